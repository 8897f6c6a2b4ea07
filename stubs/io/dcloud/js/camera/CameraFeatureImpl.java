// Stand-in for the uni-app host's camera feature, as far as its capture-result listener (first commit) reaches it.
package io.dcloud.js.camera;

import java.io.File;

public class CameraFeatureImpl {
    /** A capture whose transcoding failed leaves no half-made file behind. */
    void a(boolean transcoding, String targetPath) {
        if (transcoding) {
            new File(targetPath).delete();
        }
    }
}
