/*
 * Displays "test.pdf" from the app's external cache directory with the AndroidPdfViewer library.
 * It opens at the first page, fits each page by both width and height, spaces pages 10 dp apart
 * and shows a scroll handle. The activity itself receives page-change and page-error callbacks,
 * which are logged, and the load-complete callback, which does nothing.
 */
package com.ralbeto.cds.Activity;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.ralbeto.cds.Framwork.BaseActivity;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.LogPrint;

import java.io.File;

public class PDFActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    PDFView pdfView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_activity);
        pdfView = findViewById(R.id.pdfView);
        // The path is fixed, so another document has to be written to this file before the screen
        // opens.
        File file = new File(getExternalCacheDir().getPath() + "/test" + ".pdf");

        pdfView.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }


    @Override
    public void onPageChanged(int page, int pageCount) {
        LogPrint.printError("当前页数：" + page);
    }

    /**
     * The page count is delivered here but not used.
     */
    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onPageError(int page, Throwable t) {
        LogPrint.printError("Cannot load page " + page);
    }
}
