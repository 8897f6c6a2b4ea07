package com.ralbeto.cds.Utils.interfaces;

import android.widget.TextView;

/**
 * Hands the implementer a TextView whose text it can then set or update.
 */
public interface DialogUploadInterface {
    void setTextView(TextView textView);
}
