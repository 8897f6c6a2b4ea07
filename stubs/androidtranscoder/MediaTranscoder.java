// Stand-in for the video transcoder that the uni-app host bundles (not served by any registry): it
// copies the video unchanged and reports completion.
package androidtranscoder;

import androidtranscoder.format.MediaFormatStrategyPresets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaTranscoder {
    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    public interface Listener {
        void onTranscodeCompleted();

        void onTranscodeFailed(Exception exception);
    }

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public void transcodeVideo(String inPath, String outPath, MediaFormatStrategyPresets strategy, Listener listener) throws IOException {
        File in = new File(inPath);
        if (!in.isFile()) {
            throw new FileNotFoundException(inPath);
        }
        if (!in.getAbsolutePath().equals(new File(outPath).getAbsolutePath())) {
            // Copies without re-encoding and calls back synchronously, unlike the real transcoder.
            Files.copy(in.toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        listener.onTranscodeCompleted();
    }
}
