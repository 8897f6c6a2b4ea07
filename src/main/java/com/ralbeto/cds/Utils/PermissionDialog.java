/*
 * Two-button explanation dialog shown before asking for a permission: the constructor fills title,
 * hint and button labels from its arguments and wires both buttons. Each click is first reported
 * to VdsAgent, then passed to the optional OnClickListener set afterwards. Touching outside
 * doesn't close it, and the buttons don't dismiss it themselves, so the listener has to.
 */
package com.ralbeto.cds.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.R;

/**
 * 申请权限前的说明对话框
 */
public class PermissionDialog extends Dialog {
    /**
     * Null until setOnClickListener is called; clicks before then are only reported to VdsAgent.
     */
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public PermissionDialog(Context context, String title, String hint, String left, String right) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_permission);
        // Only outside touches are blocked; the dialog stays cancelable in other ways, such as the
        // back key.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.permission_title)).setText(title);
        ((TextView) findViewById(R.id.permission_hint)).setText(hint);
        Button leftButton = findViewById(R.id.permission_left);
        leftButton.setText(left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftClick();
                }
            }
        });
        Button rightButton = findViewById(R.id.permission_right);
        rightButton.setText(right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick();
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
