/*
 * Shows a download progress dialog that the back key and outside touches cannot close, with a
 * percentage label that slides along the bar. Showing the dialog runs onCreate, which binds the
 * bar and label. Callers then push each new value through setProgress, which returns the dialog so
 * calls can be chained.
 */
package com.ralbeto.cds.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbeto.cds.R;

public class UpdateDialog extends Dialog{

    // 更新下载的布局
    private RelativeLayout mUpdateProgressLayout;
    // 更新下载的进度
    private ProgressBar mUpdateProgressbar;
    // 更新下载进度数字
    private TextView mUpdateDownloadNumber;

    public DialogInterface.OnClickListener onClickListener;

    /**
     * 更新下载进度
     */
    public UpdateDialog setProgress(Integer progress) {

        // The views are bound in onCreate, so calling this before the dialog has been shown throws
        // a NullPointerException.
        mUpdateProgressbar.setProgress(progress);

        // 计算数字长度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mUpdateDownloadNumber.measure(w, h);
        // Unconstrained width of the label. Its text is only updated further down, so this width
        // is that of the previous percentage string.
        int dashboardWidth = mUpdateDownloadNumber.getMeasuredWidth();

        // 计算progressBar长度
        w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mUpdateDownloadNumber.measure(w, h);
        int update_download_progressbarWidth = mUpdateProgressbar.getMeasuredWidth();

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)(mUpdateDownloadNumber.getLayoutParams());
        // leftMargin = barWidth*progress/max - labelWidth*progress/max - 15, so the label starts
        // 15 px left of the bar's start and ends with its right edge 15 px short of the bar's end.
        // Example: bar 300 px, label 40 px, max 100, progress 50 gives 150 - 20 - 15 = 115 px.
        // barWidth is the bar's last measured width.
        layoutParams.leftMargin = (int) ((update_download_progressbarWidth * ((double)progress / (double)mUpdateProgressbar.getMax()))
                - ((double) dashboardWidth * progress / mUpdateProgressbar.getMax())) - 15;
        mUpdateDownloadNumber.setLayoutParams(layoutParams);
        mUpdateDownloadNumber.setText(progress + "%");

        return this;

    }

    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        addView();
        initEvent();
    }

    private void initView() {
        mUpdateProgressLayout = findViewById(R.id.update_download_layout);
        mUpdateProgressbar = findViewById(R.id.update_download_progressbar);
        mUpdateDownloadNumber= findViewById(R.id.update_download_number);
    }

    /**
     * 获取指定的view的宽
     * @param view
     * @return
     */
    public static int getViewWidth(View view){
        // Width the view asks for under an unconstrained measure. The call replaces the view's
        // measured size until the next layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        return width;
    }

    /**
     * 获取指定的view的高
     * @param view
     * @return
     */
    public static int getViewHeight(View view){
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return height;
    }

    private void addView() {

    }

    private void initEvent() {

    }
}
