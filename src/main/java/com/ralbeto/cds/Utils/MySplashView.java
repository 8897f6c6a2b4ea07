/*
 * Builds the splash view for the DCUniMPSDK app splash interface: a white FrameLayout holding a
 * vertical stack with a 65dp icon above a 40dp loading indicator. The icon starts as the launcher
 * image. Glide replaces it with the image stored under uni_loadImg when that value is non-empty.
 * getSplashView keeps the root in a field, so onCloseSplash can later remove that same view from
 * the container it is given.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.ralbeto.cds.R;
import com.wang.avi.AVLoadingIndicatorView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class MySplashView implements IDCUniMPAppSplashView {
    /**
     * Overwritten on every getSplashView call, so onCloseSplash removes only the most recently
     * built view.
     */
    FrameLayout splashView;
    private String UNI_LOADIMG="uni_loadImg";

    @Override
    public View getSplashView(Context context, String appId, String appName, String appIconPath) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_launcher);
        String menuIcon=GlobalProvider.getString(context,UNI_LOADIMG);
        LogPrint.print("menuIcon=="+menuIcon,Log.INFO);
        // A null or empty stored value keeps the launcher icon.
        if(menuIcon!=null&& !"".equals(menuIcon)){
            Glide.with(context).load(menuIcon).into(imageView);
        }
        LinearLayout layout0=new LinearLayout(context);
        layout0.setOrientation(LinearLayout.VERTICAL);
        // The top padding of a third of the screen height pushes the icon down; for example, on a
        // 1920-pixel-tall screen the icon starts 640 pixels from the top.
        layout0.setPadding(0,ScreenUtils.getScreenHeight(context)/3,0,ToastUtil.dip2px(context,15));
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ToastUtil.dip2px(context,65),ToastUtil.dip2px(context,65));
        layout0.setGravity(Gravity.CENTER_HORIZONTAL);
        layout0.addView(imageView,params);


        // The indicator is created with no style; its container params give it a 40dp box.
        AVLoadingIndicatorView avLoadingIndicatorView=new AVLoadingIndicatorView(context,null,0,0);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        avLoadingIndicatorView.setIndicatorColor(context.getResources().getColor(R.color.color_gray));

        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(ToastUtil.dip2px(context,40),ToastUtil.dip2px(context,40));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(avLoadingIndicatorView,params1);


        // Only the outer stack is centred horizontally in the frame; its vertical position comes
        // from the top padding above.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(layout0);
        linearLayout.addView(layout);
        splashView.addView(linearLayout, lp);
        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup containView) {
        // A null container is ignored, and removeView leaves the container unchanged if the splash
        // view was never added to it.
        if (containView != null) {
            containView.removeView(splashView);
        }
    }
}
