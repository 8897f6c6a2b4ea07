/*
 * Writes a blank three-page PDF named test.pdf into the external cache using PDFBox, then starts
 * the PDF activity and waits until its viewer reports three pages, which shows the page count is
 * taken from that file.
 */
package com.ralbeto.cds;

import static org.junit.Assert.assertEquals;

import com.github.barteksc.pdfviewer.PDFView;
import com.ralbeto.cds.Activity.PDFActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class PDFActivityTest extends AppTestBase {
    @Test
    public void showsTestPdfWithPagesCountedFromFile() throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            document.save(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "test.pdf"));
        }
        PDFView view = start(Robolectric.buildActivity(PDFActivity.class)).get().findViewById(R.id.pdfView);
        // The count is polled rather than read at once, because the viewer fills it in after
        // loading the file.
        await(() -> view.getPageCount() == 3);
        assertEquals(3, view.getPageCount());
    }
}
