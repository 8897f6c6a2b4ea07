// Stand-in for the uni-app host's camera options: the capture request code and a request's options
// (h: transcode the video after capture).
package io.dcloud.js.camera;

public class a {
    public static final int b = 11;

    public static class a_2 {
        public boolean h;
    }
}
