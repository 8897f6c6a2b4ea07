// Stand-in for pdfium's document handle (pdfium's served package is native only): what PDFBox read
// from the file.
package com.shockwave.pdfium;

import android.graphics.RectF;

import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final List<Size> pageSizes = new ArrayList<>();
    final Meta meta = new Meta();

    public static class Meta {
        String title;
        String author;
    }

    /**
     * Empty here; pdfium's bookmark carries title, page and children.
     */
    public static class Bookmark {
    }

    public static class Link {
        private RectF bounds;
        private Integer destPageIdx;
        private String uri;

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
