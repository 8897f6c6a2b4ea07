/*
 * Callbacks for a download: start, progress, success with saved path and source URL, and failure
 * with or without a message.
 */
package com.ralbeto.cds.Interface;

/**
 * 下载回调
 */
public interface DownloadInterface {
    void startDownload();

    void SuccessInterFaceOk(String savePath, String fileUrl);

    void FaildError(String error);

    void onProgress(double progress);

    void FaildInterFace();
}
