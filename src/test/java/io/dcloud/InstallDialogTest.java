/*
 * Checks the install progress dialog. A callback on b$d shows it. Progress passed to
 * WebViewFactory's installListener appears as a percentage in the dialog's first content child.
 * WebViewFactory's otherCallBack then dismisses it.
 */
package io.dcloud;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import io.dcloud.common.adapter.ui.webview.WebViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallDialogTest {
    @Test
    public void installProgressShowsInDialogUntilOtherCallbackClosesIt() {
        // The callback is invoked with code 0 and a null payload, and that alone must show the
        // dialog.
        new b$d(Robolectric.setupActivity(b.class), null).onCallBack(0, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        WebViewFactory.installListener.onProgress(42);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // A progress of 42 is shown as "42%" in the first child of the dialog's content view.
        assertEquals("42%", ((TextView) content.getChildAt(0)).getText().toString());
        WebViewFactory.otherCallBack.onCallBack(0, null);
        assertFalse(dialog.isShowing());
    }
}
