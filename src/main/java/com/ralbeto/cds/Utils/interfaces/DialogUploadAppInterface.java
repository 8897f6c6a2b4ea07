package com.ralbeto.cds.Utils.interfaces;

/**
 * Two callbacks with no arguments, one for a dialog's left button and one for its right.
 */
public interface DialogUploadAppInterface {
    void leftButtonClick();

    void rightButtonClick();
}
