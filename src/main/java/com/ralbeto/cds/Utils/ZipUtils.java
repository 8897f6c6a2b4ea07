/*
 * Extracts every entry of a zip file under an output directory, keeping the entry paths.
 */
package com.ralbeto.cds.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压zip到指定目录
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        byte[] buffer = new byte[FileUtils.BUFFER_ZIP];
        while ((zipEntry = inZip.getNextEntry()) != null) {
            // Entry names are resolved against the output directory, so a/b.txt lands in
            // outPath/a/b.txt.
            File file = new File(outPathString, zipEntry.getName());
            if (zipEntry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent folders are created because an archive may list files without their directory
            // entries.
            file.getParentFile().mkdirs();
            // An existing file with the same name is overwritten.
            FileOutputStream out = new FileOutputStream(file);
            int len;
            // read returns -1 at the end of the current entry, so this loop copies one entry only.
            while ((len = inZip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
        }
        inZip.close();
    }
}
