// Stand-in for the uni-app host: the transcode listener of a capture, closes the dialog and answers
// the JS callback with the output's path, or an error.
package io.dcloud.js.camera;

import android.app.Dialog;

import androidtranscoder.MediaTranscoder;

import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.JSUtil;

class CameraFeatureImpl$b$a$a implements MediaTranscoder.Listener {
    private final CameraFeatureImpl$b$a outer;
    private final Dialog dialog;

    CameraFeatureImpl$b$a$a(CameraFeatureImpl$b$a outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onTranscodeCompleted() {
        dialog.dismiss();
        CameraFeatureImpl$b request = outer.this$1;
        JSUtil.execCallback(request.val$c, request.val$d, request.val$b.convert2RelPath(outer.outputPath), JSUtil.OK, false, false);
    }

    @Override
    public void onTranscodeFailed(Exception exception) {
        dialog.dismiss();
        CameraFeatureImpl$b request = outer.this$1;
        JSUtil.execCallback(request.val$c, request.val$d, DOMException.toJSON(-99, exception.getMessage()), JSUtil.ERROR, true, false);
    }
}
