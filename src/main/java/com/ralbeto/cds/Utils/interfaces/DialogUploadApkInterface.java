package com.ralbeto.cds.Utils.interfaces;

import android.widget.Button;

import com.ralbeto.cds.Utils.RoundProgressBar;

/**
 * Hands the implementer a RoundProgressBar and a cancel Button so it can drive progress and handle
 * cancelling.
 */
public interface DialogUploadApkInterface {
    void setData(RoundProgressBar mRoundProgressBar, Button btnCancel);
}
