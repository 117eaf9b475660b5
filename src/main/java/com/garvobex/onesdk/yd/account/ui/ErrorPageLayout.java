/*
 * Builds a full-size error view holding one centred text view, 22 sp and cyan, that asks the user
 * to tap to refresh. The tap runs whatever listener the two-argument constructor received.
 */
package com.garvobex.onesdk.yd.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 出错时的布局，只有一个提示点击刷新的textview
 */
public class ErrorPageLayout extends LinearLayout {

    private Context mCtx;
    private View.OnClickListener clickLinstener;


    public ErrorPageLayout(Context context,View.OnClickListener clickLinstener ) {
        super(context);
        this.clickLinstener = clickLinstener;
        init(context);
    }

    public ErrorPageLayout(Context context) {
        super(context);
        init(context);
    }

    public ErrorPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Reads clickLinstener, so it must run after that field is set; the one-argument and
     * AttributeSet constructors leave it null, so the text gets no click handler.
     */
    private void init(Context context) {
        TextView textView = new TextView(context);
        textView.setText("网络出错 登录出问题啦，点击刷新");
        textView.setTextSize(22);
        textView.setTextColor(Color.CYAN);
        textView.setOnClickListener(this.clickLinstener);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        addView(textView, layoutParams);
    }

}
