/*
 * Downloads one URL on a background thread into a subfolder of the app's external cache directory,
 * and reports start, progress, failure and success through a DownloadInterface. Callers set the
 * type and the output names before execute. The type picks the subfolder (1 download, 2
 * downloadZip, 3 downloadPdf) and also decides what onPostExecute passes to SuccessInterFaceOk.
 * doInBackground publishes progress as a percent string, which onProgressUpdate parses back into a
 * double on the main thread.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbeto.cds.Interface.DownloadInterface;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyLoadAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private String outFileName="";
    /**
     * Read only for type 2, where it is appended to the path passed as the second success
     * argument.
     */
    private String outFileNameMain;
    private File rootDie;
    private int Type=1;
    private DownloadInterface downloadInterface;
    public MyLoadAsyncTask(Context context,DownloadInterface downloadInterface) {
        this.context = context;
        rootDie = this.context.getExternalCacheDir();
        this.downloadInterface=downloadInterface;
        LogPrint.printError("路径："+rootDie.getPath());
    }

    public void setType(int type){
        this.Type=type;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }
    public void setOutFileNameMain(String outFileNameMain) {
        this.outFileNameMain = outFileNameMain;
    }


    @Override
    protected String doInBackground(String... strings) {
        // 连接 url
        try {
            // Only the first argument is read, so execute must be given at least one URL.
            URL url = new URL(strings[0]);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");

            httpURLConnection.connect();
            //获取文件总大小
            int totalSize = httpURLConnection.getContentLength();

            //已下载大小
            int downloadSize = 0;

            InputStream inputStream = httpURLConnection.getInputStream();

            //下载进行中...
           String calssName = "";
            // Any type other than 1, 2 or 3 leaves the subfolder name empty, so the file goes
            // straight under the cache directory and onPostExecute reports no success.
            if (Type == 1) {
                calssName = "download";
            } else if (Type == 2) {
                calssName = "downloadZip";
            } else if (Type == 3) {
                calssName = "downloadPdf";
            }
            // The subfolder is not created here, so it must already exist; otherwise
            // FileOutputStream throws and the IOException is sent to FaildError.
            File resultFile = new File(rootDie + "/" + calssName + "/",outFileName );
            //连接文件输出流
            FileOutputStream fileOutputStream = new FileOutputStream(resultFile);
            int read;
            byte[] buffer = new byte[1024 * 1024];
            // The loop continues while read returns more than 0, and the -1 at the end of the
            // stream stops it.
            while ((read = inputStream.read(buffer)) > 0) {
                //写入文件
                downloadSize = downloadSize + read;
                // Percent is computed in integer arithmetic: 5 MB downloaded out of 10 MB gives "50".
                // If the content length is unknown (-1) the value goes negative, and if it is 0
                // this divides by zero.
                publishProgress(downloadSize * 100L / totalSize + "");

                fileOutputStream.write(buffer, 0, read);
            }

            //关闭流
            inputStream.close();

            fileOutputStream.flush();
            fileOutputStream.close();
            return resultFile.getPath();


        } catch (MalformedURLException e) {
            e.printStackTrace();
            // FaildError is called here on the background thread, unlike the other callbacks,
            // which run on the main thread.
            downloadInterface.FaildError(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            downloadInterface.FaildError(e.toString());
        }

        // A failed download, already reported through FaildError, gives null.
        return null;



    }



    /**
     * 后台任务在运行之前，这里可以操作Ui，这个方法在主线程中运行
     */
    @Override
    protected void onPreExecute() {
        LogPrint.printError("预处理UI线程");
        // startDownload therefore runs before doInBackground starts.
        downloadInterface.startDownload();
        super.onPreExecute();
    }



    /**
     * 这里进行结果处理，这个方法在主线程中运行
     *
     * @param s the result of the operation computed by {@link #doInBackground}.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        LogPrint.printError("处理完了：" + s);
        if (s == null) {
            return;
        }
        // Types 1 and 3 report the full file path. Type 2 reports the downloadZip folder together
        // with a target path built from the SDK's app base path, a fixed folder name and
        // outFileNameMain.
        if (Type == 1) {
            downloadInterface.SuccessInterFaceOk(rootDie + "/download/" + outFileName, "");
        } else if (Type == 2) {
            downloadInterface.SuccessInterFaceOk(rootDie + "/downloadZip/", DCUniMPSDK.getInstance().getAppBasePath(context) + "__UNI__CA61A29/www/downloadZip/" + outFileNameMain);
        } else if (Type == 3) {
            downloadInterface.SuccessInterFaceOk(rootDie + "/downloadPdf/" + outFileName, "");
        }
    }


    /**
     * 这个方法可以得到后台任务进行的程度，在主线程中运行
     *
     * @param values 后台任务返回的程度数据
     */
    @Override
    protected void onProgressUpdate(String... values) {
        LogPrint.printError("进度条：" + values[0]);
        // Values arrive as whole-number strings such as "50", which parseDouble turns into 50.0.
        downloadInterface.onProgress(Double.parseDouble(values[0]));
    }
}
