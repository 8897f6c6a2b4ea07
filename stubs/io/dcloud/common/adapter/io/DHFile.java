// Stand-in for the uni-app host's file helper: copies a file, 1 on success, -1 on failure.
package io.dcloud.common.adapter.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DHFile {
    public static int copyFile(String from, String to) {
        if (from == null || to == null) {
            return -1;
        }
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }
}
