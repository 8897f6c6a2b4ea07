// Stand-in for pdfium's renderer (its served package holds only native libraries): the page count,
// page sizes and meta come from the file through PDFBox; a page is drawn as a plain white sheet.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    private final int mDensityDpi;

    public PdfiumCore(Context context) {
        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return newDocument(bytes.toByteArray(), password);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        try (PDDocument pd = password == null ? PDDocument.load(data) : PDDocument.load(data, password)) {
            for (PDPage page : pd.getPages()) {
                PDRectangle box = page.getMediaBox();
                boolean turned = page.getRotation() % 180 != 0;
                int width = (int) (box.getWidth() * mDensityDpi / 72);
                int height = (int) (box.getHeight() * mDensityDpi / 72);
                document.pageSizes.add(turned ? new Size(height, width) : new Size(width, height));
            }
            PDDocumentInformation info = pd.getDocumentInformation();
            document.meta.title = info.getTitle();
            document.meta.author = info.getAuthor();
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // This stub returns the page index itself, whereas pdfium opens the page and returns a
        // native handle.
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes.get(index);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    /**
     * This stub always returns an empty outline, whereas pdfium reads the document's bookmarks.
     */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return doc.meta;
    }

    /**
     * No links are read here, whereas pdfium returns the page's link annotations.
     */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /**
     * The rotate argument is ignored here, unlike pdfium, which applies it when mapping.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        Size page = doc.pageSizes.get(pageIndex);
        float sx = (float) sizeX / page.getWidth();
        float sy = (float) sizeY / page.getHeight();
        return new RectF(startX + coords.left * sx, startY + (page.getHeight() - coords.top) * sy,
                startX + coords.right * sx, startY + (page.getHeight() - coords.bottom) * sy);
    }

    public void closeDocument(PdfDocument doc) {
        doc.pageSizes.clear();
    }
}
