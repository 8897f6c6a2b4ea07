// Stand-in for the uni-app host's file helper: the MIME type by file extension.
package io.dcloud.common.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PdrUtil {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("pdf", "application/pdf");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("txt", "text/plain");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("zip", "application/zip");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("apk", "application/vnd.android.package-archive");
    }

    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : TYPES.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
