/*
 * Downloads a new APK from a given URL and hands it to the system installer, driven by dialogs
 * shown on an Activity. checkUpdateInfo shows either a dismissible prompt or a forced one.
 * Accepting it opens a progress dialog, starts UpdateService and starts a background thread. That
 * thread streams the HTTP body into a file and posts progress, completion or failure to a
 * main-thread Handler, which updates the progress views and finally calls installApk. The context
 * passed in must be an Activity, because several paths cast it.
 */
package com.ralbeto.cds.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.Utils.interfaces.DialogButtonClickInterface;
import com.ralbeto.cds.Utils.interfaces.DialogUploadApkInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateApkManager {
    private Context mContext;
    private String updateMsg = null;
    private String mustUpdateMsg = null;
    private String apkUrl = null;
    private Dialog noticeDialog;
    private Dialog downloadDialog;
    String savePath = "";
    String saveFileName = "";
    private RoundProgressBar mProgressBar;
    /**
     * Set by the download dialog's cancel button on the UI thread and polled by the download loop
     * after each chunk is written; once set, the loop stops without sending DOWN_OVER, so no
     * install is started.
     */
    private boolean interceptFlag = false;
    /**
     * what codes for messages sent from the download thread to mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;
    private String updateContent;
    private boolean isForce;
    /*
     *当前值
     */
    private int progress;

    private Thread downLoadThread;
    private UpdateDialog mUpdateDialog;

    /**
     * The target path is a subfolder of the app's external downloads directory with a fixed file
     * name, so every download overwrites the same file; isForce selects which notice dialog is
     * shown.
     */
    public UpdateApkManager(Context context, String apkUrl, boolean isForce, String updateContent) {
        this.mContext = context;
        savePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "bw";
        saveFileName = savePath + File.separator + "ouyeellianjin.apk";
        this.apkUrl = apkUrl;
        this.updateMsg = "有新版本是否更新？";
        this.mustUpdateMsg = "有新版本必须更新才能使用。";
        this.updateContent = updateContent;
        this.isForce = isForce;
    }


    public void checkUpdateInfo() {
        // Skips the prompt when the Activity is finishing, since a dialog cannot be attached to a
        // window that is going away.
        if (!((Activity) mContext).isFinishing()) {
            showNoticeDialog();
        }

    }

    private void showNoticeDialog() {

        if (!isForce) {
            // Optional update: the left button starts the download and the right button only
            // closes the prompt.
            UtilDialog.showDoubleButtonUploadDialog(mContext, updateContent, "更新", "取消", "有版本更新啦", new DialogButtonClickInterface() {
                @Override
                public void singleButtonClick(Dialog dialog) {

                }

                @Override
                public void leftButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    //下载apk
                    showDownloadDialog();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            // Forced update: the single button is the only way forward, and touching outside
            // cannot close the dialog.
            final Dialog mDialog = UtilDialog.showSingleButtonUploadDialog(mContext, updateContent, "更新", "需更新才能使用", new DialogButtonClickInterface() {
                @Override
                public void singleButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    //下载apk
                    showDownloadDialog();
                }

                @Override
                public void leftButtonClick(Dialog dialog) {

                }

                @Override
                public void rightButtonClick(Dialog dialog) {

                }
            });
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Back closes the prompt and finishes the Activity, so the user cannot keep
                    // using it without updating.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        ((Activity) mContext).finish();
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Download progress dialog, shared by the cancel button, sendErrorToRn and the DOWN_OVER
     * branch.
     */
    private Dialog dialog;

    private void showDownloadDialog() {

        // The setData callback hands over the dialog's progress bar and cancel button; the bar is
        // kept so mHandler can drive it.
        dialog = UtilDialog.showUploadApkDialog(mContext, new DialogUploadApkInterface() {
            @Override
            public void setData(RoundProgressBar mRoundProgressBar, Button btnCancel) {
                mProgressBar = mRoundProgressBar;
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        dialog.dismiss();
                        interceptFlag = true;
                    }
                });
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consuming back means this dialog closes only through cancel, completion or
                // failure.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        downloadApk();
    }

    /**
     * Called from the download thread, so the toast and the dismiss are posted to the UI thread.
     */
    private void sendErrorToRn() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLongToast("下载失败！");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    //创建更新进度对话框，Activity未结束时显示
    public static UpdateDialog createUpdateDialog(Context context) {
        // The dialog is returned even when it is not shown, so callers always get a non-null
        // instance.
        UpdateDialog dialog = new UpdateDialog(context);
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return dialog;
            }
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        return dialog;
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs this manager, so the
     * manager must be created on a thread with a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    Log.e("progress.....:",progress+"");
                    UpdateReceiver.send(mContext,progress);
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(progress);
                    }
                    // The first DOWN_UPDATE only creates and shows the UpdateDialog; later updates
                    // set its progress.
                    if (mUpdateDialog == null) {
                        mUpdateDialog = createUpdateDialog(mContext);
                    } else {
                        mUpdateDialog.setProgress(progress);
                    }
                    break;

                case DOWN_OVER:
                    Log.e("progress.....:","下载完成");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    installApk(mContext, saveFileName);
                    break;
                case DOWN_FAIL:
                    // obj holds the boxed HTTP response code put there by the download thread.
                    int code = (int) msg.obj;
                    Toast toast = Toast.makeText(mContext, "更新失败，错误码：" + code, Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
                default:
                    break;
            }
        }
    };

    public void downloadApk() {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The service is started next to the thread; nothing here passes it the URL or the file.
        mContext.startService(new Intent(mContext, UpdateService.class));
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        //初始值
        int mProgress = 0;

        @Override
        public void run() {

            try {
                URL url = new URL(apkUrl);

                HttpURLConnection connt = (HttpURLConnection) url.openConnection();
                connt.connect();
                //获取文件大小
                int length = connt.getContentLength();
                //判断返回码
                int code = connt.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    //输入流
                    InputStream is = connt.getInputStream();

                    File file = new File(savePath);

                    // mkdir creates only the last folder; its parent is the directory returned by
                    // getExternalFilesDir.
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    //输出流
                    File ApkFile = new File(saveFileName);

                    FileOutputStream fos = new FileOutputStream(ApkFile);

                    int count = 0;

                    byte[] buffer = new byte[1024];

                    while (true) {
                        int numread = is.read(buffer);
                        count += numread;
                        //更新进度
                        progress = (int) (((float) count / length) * 100);

                        // A report is sent only when progress has risen by more than one point
                        // since the last one: from mProgress 3, a progress of 4 is skipped and 5
                        // is sent, giving roughly one message per two percent.
                        if (progress - mProgress > 1) {
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                            mProgress = progress;
                        }

                        //判断是否下载完成
                        if (numread <= 0) {
                            //通知handler下载完成
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }

                        // The chunk is written before the cancel check, so the file already holds
                        // the current chunk when the loop stops.
                        fos.write(buffer, 0, numread);

                        //用户点击取消就停止下载
                        if (interceptFlag) {
                            break;
                        }
                    }

                    fos.close();
                    is.close();

                } else {
                    // Any status other than 200 reports the code through mHandler and also shows
                    // the generic failure toast.
                    Message msg = new Message();
                    msg.what = DOWN_FAIL;
                    msg.obj = code;
                    mHandler.sendMessage(msg);
                    sendErrorToRn();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
                sendErrorToRn();
            } catch (IOException e) {
                e.printStackTrace();
                sendErrorToRn();
            }
        }
    };

    /**
     * url is a local file path, not a web address; if the file is missing the method returns
     * without any message.
     */
    public static void installApk(Context context, String url) {
        File apkFile = new File(url);
        if (!apkFile.exists()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // Older releases accept a plain file URI. This branch also finishes the Activity, so
            // there the context must be an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

}
