/*
 * Small loading dialog: a spinner and one line of text on a dark rounded panel, built in code.
 */
package com.garvobex.onesdk.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.DimensionUtil;

/**
 * 加载对话框
 */
public class SDKDialog extends Dialog {

    /**
     * The text line beside the spinner; showDialog changes its text and whether it takes up space.
     */
    private TextView messageView;

    public SDKDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp is converted once and reused both as the panel padding and as the gap between
        // spinner and text.
        int padding = DimensionUtil.dip2px(context, 16);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204/255, about 80 percent opaque dark gray.
        background.setColor(0xCC333333);
        background.setCornerRadius(DimensionUtil.dip2px(context, 8));
        content.setBackground(background);

        // The default ProgressBar style is the indeterminate spinner, sized to a 30dp square.
        ProgressBar progressBar = new ProgressBar(context);
        int size = DimensionUtil.dip2px(context, 30);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(padding, 0, 0, 0);
        content.addView(messageView);

        setContentView(content);
        // The window's own background is made transparent so only the rounded panel shows and no
        // default frame is drawn around its corners.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside taps do not dismiss it, but the back key still cancels since setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载框，msg为空时只显示进度圈
     */
    public void showDialog(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
        // While already shown, only the text changes, so repeated calls can update the message
        // without showing it again.
        if (!isShowing()) {
            show();
        }
    }
}
