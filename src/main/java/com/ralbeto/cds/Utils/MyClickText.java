/*
 * Clickable text span that draws its text in the collorbg color at 14dp. When tapped, it passes
 * the click to VdsAgent and then starts WebViewActivity with an intent that carries no extras.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.Activity.webview.WebViewActivity;
import com.ralbeto.cds.R;

public class MyClickText extends ClickableSpan {
    private Context context;

    public MyClickText(Context context){
        this.context=context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.collorbg));
        // dip2px converts 14dp to pixels, because TextPaint text sizes are given in pixels.
        ds.setTextSize(ToastUtil.dip2px(context,14));
    }

    @Override
    public void onClick( View widget ) {
        VdsAgent.onClick(this, widget);
        Intent intent=new Intent(context, WebViewActivity.class);
        context.startActivity(intent);
    }
}
