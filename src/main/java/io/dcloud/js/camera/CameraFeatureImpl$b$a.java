/*
 * Handles the activity result of a camera request. When the result matches, it makes sure the file
 * exists at the target path, copying it from the returned content uri if needed. It then either
 * transcodes that file to the output path behind a dialog or reports the output path straight to
 * the script callback. Each failure is reported with JSUtil.execCallback, and the listener
 * unregisters itself once the matching result has been handled.
 */
package io.dcloud.js.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidtranscoder.MediaTranscoder;
import androidtranscoder.format.MediaFormatStrategyPresets;

import com.growingio.android.sdk.autoburry.VdsAgent;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.adapter.io.DHFile;
import io.dcloud.common.adapter.util.ContentUriUtil;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.io.IOException;

class CameraFeatureImpl$b$a implements ISysEventListener {
    final CameraFeatureImpl$b this$1;
    final String targetPath;
    final a.a_2 options;
    final String outputPath;
    CameraFeatureImpl$b$a( CameraFeatureImpl$b request, String targetPath, a.a_2 options, String outputPath ) {
        super();
        this.this$1 = request;
        this.targetPath = targetPath;
        this.options = options;
        this.outputPath = outputPath;
    }

    @Override
    public boolean onExecute( ISysEventListener.SysEventType pEventType, Object pArgs ) {
        // The casts run before the event type is checked, so every event is read as an array of
        // request code, result code and result intent.
        Object[] args = (Object[]) pArgs;
        int requestCode = (Integer) args[0];
        int resultCode = (Integer) args[1];
        // Any other event, or any other request code, is ignored and leaves the listener
        // registered.
        if ( ( pEventType == ISysEventListener.SysEventType.onActivityResult ) && ( requestCode == a.b ) ) {
            // Any result other than RESULT_OK reports an error.
            if ( resultCode == Activity.RESULT_OK ) {
                File targetFile = new File( this.targetPath );
                // The result was not written to the target path, so copy it from the returned content uri
                if ( !targetFile.exists() ) {
                    // The source path comes from the data uri of the returned intent, and only a
                    // copy result of 1 counts as success.
                    int result = DHFile.copyFile( ContentUriUtil.getImageAbsolutePath( this.this$1.val$b.getActivity(), ( (Intent) args[2] )
                                    .getData() ),
                            this.targetPath );
                    if ( result != 1 ) {
                        JSUtil.execCallback( this.this$1.val$c, this.this$1.val$d, null, JSUtil.ERROR, false, false );
                        // This early return skips the unregister call at the end, so the listener
                        // is removed here instead.
                        this.this$1.val$b.unregisterSysEventListener( this, pEventType );
                        return false;
                    }
                }

                Dialog dialog = null;

                try {
                    // When options.h is set, the dialog stays open during transcoding and is
                    // handed to the transcoder's listener.
                    if ( this.options.h ) {
                        dialog = b.a( this.this$1.val$c.getContext() );
                        dialog.show();
                        VdsAgent.showDialog( dialog );
                        MediaTranscoder.getInstance()
                                .transcodeVideo( this.targetPath, this.outputPath, MediaFormatStrategyPresets.createAndroid720pStrategy( 2, 1.0D ),
                                        new CameraFeatureImpl$b$a$a( this, dialog ) );
                    } else {
                        // Without transcoding, the output path is turned into a relative path and
                        // returned as the success result.
                        String retJson = this.this$1.val$b.convert2RelPath( this.outputPath );
                        JSUtil.execCallback( this.this$1.val$c, this.this$1.val$d, retJson, JSUtil.OK, false, false );
                    }
                } catch ( IOException ex ) {
                    // The dialog is still null if the exception came before it was created.
                    if ( null != dialog ) {
                        dialog.dismiss();
                    }

                    this.this$1.this$0.a( this.options.h, this.targetPath );
                    // The error code is -99 plus the exception message, and this is the only call
                    // that passes true as the fifth argument.
                    String errMsg = DOMException.toJSON( -99, ex.getMessage() );
                    JSUtil.execCallback( this.this$1.val$c, this.this$1.val$d, errMsg, JSUtil.ERROR, true, false );
                }
            } else {
                JSUtil.execCallback( this.this$1.val$c, this.this$1.val$d, null, JSUtil.ERROR, false, false );
            }

            // Runs on both the success path and the failure path of the matching request.
            this.this$1.val$b.unregisterSysEventListener( this, pEventType );
        }

        // Returns false for every event.
        return false;
    }

}
