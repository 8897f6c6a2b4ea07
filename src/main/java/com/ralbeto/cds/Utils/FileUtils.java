/*
 * Static helpers for local files: creating a file or a chain of directories, streaming a URL into
 * a file with callbacks on a DownloadInterface, checking whether a path exists, and deleting files
 * in one directory whose names end with a given suffix. Both delete methods rely on
 * getFilesInDirectory. That method lists only regular files at the top level of the directory, so
 * subdirectories and their contents are never touched. createDir recurses upward until it finds an
 * existing parent, then creates each missing level on the way back down.
 */
package com.ralbeto.cds.Utils;

import android.util.Log;

import com.ralbeto.cds.Interface.DownloadInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static int BUFFER_ZIP = 1024;

    /**
     * Returns the File for the path whether or not creation worked: an IOException is only
     * printed, and an existing file is left as it is, since createNewFile does nothing in that
     * case.
     */
    public File createFile(String path) {
        File file=new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
       return  file;
    }

    /**
     * Reports success through SuccessInterFaceOk and returns true; a failure is reported through
     * FaildError and then FaildInterFace, and returns false.
     */
    public static boolean download(String httpUrl, String saveFile, DownloadInterface di) {
        int byteRead = 0;
        try {
            URL url = new URL(httpUrl);
            URLConnection conn = url.openConnection();
            InputStream inStream = conn.getInputStream();
            Log.e("", "文件长度 = " + conn.getContentLength());
            byte[] buffer = new byte[1024];
            OutputStream os = new FileOutputStream(saveFile);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((byteRead = inStream.read(buffer)) != -1) {
                os.write(buffer, 0, byteRead);
            }
            LogPrint.printError("文件不存在下载成功！");
            // The success callback runs before both streams are closed by the lines below.
            di.SuccessInterFaceOk(saveFile, httpUrl);

            os.close();
            inStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to the callback.
            di.FaildError(String.valueOf(e.getMessage()));
        }
        di.FaildInterFace();
        return false;
    }


    /**
     * 判断文件是否存在
     */
    public static boolean fileIsExists(String strFile) {
        // Any exception from building or checking the File counts as not existing; for example, a
        // null path throws inside the try and gives false.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static String createDir(String dirPath) {
        try {
            File dir = new File(dirPath);
            // Example: for a/b/c where only a exists, the call for c recurses with a/b; that call
            // finds a existing and makes b, and back in the first call c is made.
            if (dir.getParentFile().exists()) {
                LogPrint.printError("----- 创建文件夹" + dir.getAbsolutePath());
                dir.mkdir();
                return dir.getAbsolutePath();
            } else {
                File dir1 = new File(dir.getParentFile().getAbsolutePath());
                createDir(dir1.getAbsolutePath());
                LogPrint.printError("----- 创建文件夹" + dir.getAbsolutePath());
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the recursive branch or after an exception, and returns the path as it was
        // passed, not the absolute form that the existing-parent branch returns.
        return dirPath;
    }

    /**
     * 删除压缩文件
     */
    public static boolean deletZip(String filePath, String type) {
        List<File> files = getFilesInDirectory(filePath);
        // Starts true and is ANDed with each delete result, so one failed delete makes the result
        // false while later files are still tried; a directory with no matching files gives true.
        boolean deleted = true;
        for (File file : files) {
            String filenames = file.getName();
            LogPrint.printError("文件名：" + filenames);
            // type is matched as a plain name suffix, so "zip" matches both "a.zip" and "azip".
            if (filenames.endsWith(type)) {
                try {
                    deleted &= file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.printError("解压文件失败：" + file.getPath());
                }
            }
        }
        return deleted;
    }

    /**
     * 删除压缩文件
     */
    public static boolean deletWgt(String filePath, String type) {
        // Works like deletZip but does not log each file name.
        List<File> files = getFilesInDirectory(filePath);
        boolean deleted = true;
        for (File file : files) {
            String filenames = file.getName();
            if (filenames.endsWith(type)) {
                try {
                    deleted &= file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.printError("解压文件失败：" + file.getPath());
                }
            }
        }
        return deleted;
    }

    /**
     * 获取地址下的所有文件
     */
    public static List<File> getFilesInDirectory(String directoryPath) {
        List<File> fileList = new ArrayList<>();
        // The added trailing separator does not change which directory the File resolves to.
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath += File.separator;
        }

        File directory = new File(directoryPath);
        // A missing path or a plain file gives an empty list rather than an exception.
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                // Only regular files are kept, and subdirectories are not searched.
                if (file.isFile()) {
                    fileList.add(file);
                }
            }
        }

        return fileList;
    }




}
