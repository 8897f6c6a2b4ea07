/*
 * Template activity: onCreate keeps the activity in mContext, sets the layout the subclass names,
 * then calls the subclass's init.
 */
package com.ralbeto.cds.Activity.webview;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // 布局之前调用，子类可在此设置窗口属性
        setContentView(getContentViewLayoutResId());
        // init runs after setContentView, so findViewById works inside it.
        init(savedInstanceState);
    }

    public abstract int getContentViewLayoutResId();

    public abstract void init(Bundle savedInstanceState);
}
