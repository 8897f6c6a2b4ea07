/*
 * Shows a dialog that neither the back key nor an outside touch can close, announcing a new app
 * version. onCreate binds the four views and wires btn_next to leftButtonClick and btn_updata to
 * rightButtonClick of the interface given to the constructor. With a null interface neither button
 * does anything, not even dismiss. setAppVersionInfo fills the version label and notes from a JSON
 * string and reads views bound in onCreate, so the dialog must be shown before it is called.
 */
package com.ralbeto.cds.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.Entity.GetVersion;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.interfaces.DialogUploadAppInterface;

import java.util.List;

public class UpdateAppDialog extends Dialog{

    private Button btn_next;
    private Button btn_updata;
    private TextView tv_version;
    private TextView tv_content;

    public DialogUploadAppInterface dialogUploadAppInterface;

    public UpdateAppDialog(Context context, DialogUploadAppInterface dialogUploadAppInterface) {
        super(context, R.style.dialog);
        this.dialogUploadAppInterface = dialogUploadAppInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        addView();
        initEvent();
    }

    private void addView() {

    }

    private void initEvent() {
        if (btn_next != null) {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The callback runs before dismiss here, whereas the update button dismisses
                    // first and then calls back.
                    if (dialogUploadAppInterface != null) {
                        dialogUploadAppInterface.leftButtonClick();
                        dismiss();
                    }

                }
            });
        }

        if (btn_updata != null) {
            btn_updata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    //更新
                    if (dialogUploadAppInterface != null) {
                        // Dismissed before rightButtonClick, so the callback runs with the dialog
                        // already closed.
                        dismiss();
                        dialogUploadAppInterface.rightButtonClick();

                    }

                }
            });
        }
    }

    public void setAppVersionInfo(String data) {
        // Only the first DataBean of the parsed GetVersion is used. A null or empty list leaves a
        // newly constructed DataBean, whose defaults then drive the button and labels. tv_version
        // is written without a null check, so a call before onCreate throws.
        GetVersion getVersion = JSON.parseObject(data, GetVersion.class);
        List<GetVersion.DataBean> getdata = getVersion.getData();
        GetVersion.DataBean dataBean = new GetVersion.DataBean();
        if (getVersion.getData() != null && getVersion.getData().size() > 0) {
            dataBean = getdata.get(0);
        }
        // Only the exact string "1" hides btn_next. Any other value, null included, makes it
        // visible again, so a later call can undo an earlier hide.
        if ("1".equals(dataBean.getIsForceUpdate())) {
            if (btn_next != null) {
                btn_next.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(btn_next, View.GONE);
            }
        } else {
            if (btn_next != null) {
                btn_next.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(btn_next, View.VISIBLE);
            }
        }
        tv_version.setText("V" + dataBean.getVersion());
        // A missing or empty explain leaves the content as it is.
        if (!TextUtils.isEmpty(dataBean.getExplain())) {
            String explain = dataBean.getExplain();
            // 去掉末尾的转义换行符 "\n"
            if (dataBean.getExplain().endsWith("\\n")) {
                explain = dataBean.getExplain().substring (0, dataBean.getExplain().length() - 2);
            }
            tv_content.setText(explain.replace("\\n", "\n"));
        }

    }

    private void initView() {
        btn_next = findViewById(R.id.btn_next);
        btn_updata = findViewById(R.id.btn_updata);
        tv_version = findViewById(R.id.tv_version);
        tv_content = findViewById(R.id.tv_content);
    }

    /**
     * 获取指定的view的宽
     * @param view
     * @return
     */
    public static int getViewWidth(View view){
        // UNSPECIFIED specs give the width the view asks for with no parent limit, not its
        // laid-out width. The call also replaces the view's measured size until the next layout
        // pass.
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
        // Same unconstrained measure as getViewWidth, returning the height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return height;
    }
}
