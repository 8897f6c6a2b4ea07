/*
 * Three dialog button callbacks, each given the dialog so the handler can dismiss it.
 */
package com.ralbeto.cds.Utils.interfaces;

import android.app.Dialog;

public interface DialogButtonClickInterface {
    void singleButtonClick(Dialog dialog);

    void leftButtonClick(Dialog dialog);

    void rightButtonClick(Dialog dialog);
}
