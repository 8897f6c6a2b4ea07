/*
 * Static builders for the app's dialogs; most create a Dialog themed with R.style.dialog and
 * inflate their own layout. Each method casts the Context to Activity to check isFinishing before
 * showing, so callers must pass an Activity, and hideLaunchImage needs a MainActivity. Button
 * dialogs report clicks through DialogButtonClickInterface, passing the Dialog itself. The
 * single-button dialogs dismiss themselves after the callback, while the two-button dialog leaves
 * dismissing to its callbacks. The upload dialogs instead hand their views to an interface that
 * drives them. showLaunchImage and hideLaunchImage work as a pair on one caller-owned dialog.
 */
package com.ralbeto.cds.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.interfaces.DialogButtonClickInterface;
import com.ralbeto.cds.Utils.interfaces.DialogUploadApkInterface;
import com.ralbeto.cds.Utils.interfaces.DialogUploadInterface;

import java.util.Timer;
import java.util.TimerTask;

public class UtilDialog {

    /**
     * 左右两个按钮带标题的对话框
     *
     * @param context
     * @param content
     * @param LeftButton
     * @param RightButton
     * @param title
     */
    public static void showDoubleButtonUploadDialog(final Context context, String content, String LeftButton, String RightButton, String title, final DialogButtonClickInterface dialogButtonClickInterface) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_double_button_upload_layout);
        TextView dialog_content_id = dialog.findViewById(R.id.dialog_content_id);
        TextView dialog_title_id = dialog.findViewById(R.id.dialog_title_id);
        // Only a null title hides the title view.
        dialog_title_id.setText(title);
        if (title == null) {
            dialog_title_id.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dialog_title_id, View.GONE);
        }
        dialog_content_id.setText(content);
        Button dialog_left_button_id = dialog.findViewById(R.id.dialog_left_button_id);
        dialog_left_button_id.setText(LeftButton);
        Button dialog_right_button_id = dialog.findViewById(R.id.dialog_right_button_id);
        dialog_right_button_id.setText(RightButton);
        // Neither button dismisses the dialog. The callbacks receive it and must close it
        // themselves, and with a null callback the buttons do nothing.
        dialog_left_button_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (dialogButtonClickInterface != null) {
                    dialogButtonClickInterface.leftButtonClick(dialog);
                }
            }
        });
        dialog_right_button_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (dialogButtonClickInterface != null) {
                    dialogButtonClickInterface.rightButtonClick(dialog);
                }
            }
        });
        // Showing is deferred 500 ms and the dialog is not returned, so callers cannot keep or
        // dismiss it except through the callbacks. The activity is checked again when the runnable
        // fires, since it may have finished or been destroyed in the meantime.
        if (!((Activity) context).isFinishing()) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, normally the main thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dialog.show();
                        VdsAgent.showDialog(dialog);
                    }
                }
            };
            // If the activity is already finishing at call time, nothing is posted and the built
            // dialog is never shown.
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * 仅仅不带标题的单个按钮的对话框
     *
     * @param context
     * @param content
     * @param Button
     */
    public static Dialog showSingleButtonNoTitleDialog(final Context context, String content, String Button, final DialogButtonClickInterface dialogButtonClickInterface) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_single_button_no_title_layout);
        TextView dialog_content_id = dialog.findViewById(R.id.dialog_content_id);
        dialog_content_id.setText(content);
        Button dialog_single_button_id = dialog.findViewById(R.id.dialog_single_button_id);
        dialog_single_button_id.setText(Button);
        dialog_single_button_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (dialogButtonClickInterface != null) {
                    dialogButtonClickInterface.singleButtonClick(dialog);
                }
                // Dismissal follows the callback, so the callback still sees the dialog showing.
                // It is skipped once the activity is finishing.
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is returned even when it was not shown because the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    /**
     * 单个按钮带标题的对话框
     *
     * @param context
     * @param content
     * @param Button
     * @param title
     * @param dialogButtonClickInterface
     */
    public static Dialog showCenterDialog(final Context context, String content, String Button,
                                            String title, final DialogButtonClickInterface dialogButtonClickInterface) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_single_button_upload_layout);
        TextView dialog_content_id = dialog.findViewById(R.id.dialog_content_id);
        TextView dialog_title_id = dialog.findViewById(R.id.dialog_title_id);
        dialog_title_id.setText(title);
        dialog_content_id.setText(content);
        // The content is set but then hidden. showSingleButtonUploadDialog uses the same layout,
        // but here only the title and button remain visible.
        dialog_content_id.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(dialog_content_id, View.GONE);
        Button dialog_single_button_id = dialog.findViewById(R.id.dialog_single_button_id);
        dialog_single_button_id.setText(Button);
        dialog_single_button_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (dialogButtonClickInterface != null) {
                    dialogButtonClickInterface.singleButtonClick(dialog);
                }
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    /**
     * 单个按钮带标题的对话框
     *
     * @param context
     * @param content
     * @param Button
     * @param title
     * @param dialogButtonClickInterface
     */
    public static Dialog showSingleButtonUploadDialog(final Context context, String content, String Button,
                                                      String title, final DialogButtonClickInterface dialogButtonClickInterface) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_single_button_upload_layout);
        TextView dialog_content_id = dialog.findViewById(R.id.dialog_content_id);
        TextView dialog_title_id = dialog.findViewById(R.id.dialog_title_id);
        dialog_title_id.setText(title);
        dialog_content_id.setText(content);
        Button dialog_single_button_id = dialog.findViewById(R.id.dialog_single_button_id);
        dialog_single_button_id.setText(Button);
        dialog_single_button_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (dialogButtonClickInterface != null) {
                    dialogButtonClickInterface.singleButtonClick(dialog);
                }
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    public static Dialog showUploadDialog(Context context, DialogUploadInterface uploadInterface) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_upload_loading_layout);
        TextView textView = dialog.findViewById(R.id.dialog_upload_tv_id);
        // The TextView is handed over before showing so the caller can change its text afterwards;
        // uploadInterface must not be null.
        uploadInterface.setTextView(textView);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    public static Dialog showUploadApkDialog(Context context, DialogUploadApkInterface uploadApkInterface) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_upload_apk_layout);
        RoundProgressBar dialog_upload_progressbar_id = dialog.findViewById(R.id.roundProgressBar);
        Button dialog_single_button_id = dialog.findViewById(R.id.dialog_single_button_id);
        // The progress bar and button likewise go to the interface. No listener is attached here,
        // so the button does only what that interface sets up.
        uploadApkInterface.setData(dialog_upload_progressbar_id, dialog_single_button_id);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    public static Dialog showLoadingDialog(Context context) {
        // Has no buttons or callback, so the caller keeps the returned dialog to dismiss it.
        Dialog dialog = new Dialog(context, R.style.loadingDialog);
        dialog.setContentView(R.layout.dialog_loading_layout);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    public static void showLaunchImage(Context context, Dialog dialog) {
        // Reuses the caller's dialog, replacing its content view with the launch image layout.
        // hideLaunchImage takes the same dialog to close it.
        dialog.setContentView(R.layout.layout_launch_image);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    public static void hideLaunchImage(final Context context, final Dialog dialog) {
        // A new Timer is created on every call; it ends its thread once the task has run.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The task runs on the Timer's own thread rather than the main thread, and
                // Dialog.dismiss can be called from any thread. context is cast to MainActivity,
                // and the dialog stays open if that activity is already finishing.
                if (context != null && !((MainActivity) context).isFinishing()) {
                    dialog.dismiss();
                }
            }
        };
        // The delay is 5000 ms from this call, regardless of when showLaunchImage ran.
        timer.schedule(timerTask, 5000);
    }
}
