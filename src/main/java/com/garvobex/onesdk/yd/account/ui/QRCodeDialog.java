/*
 * Shows a QR code image in a full-screen translucent dialog built from a named layout resource.
 * The dialog closes on back, on a tap outside it, or on a tap on the root outside the image area.
 * show puts the bitmap in place before showing, and dismiss clears it again.
 */
package com.garvobex.onesdk.yd.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.common.utils.ScreenUtil;

/**
 * 二维码提示dialog
 */
public class QRCodeDialog extends Dialog {
    private LinearLayout rootLinearLayout;
    /** 二维码图片 */
    private ImageView qrCodeImageView;

    private LinearLayout imageLinearLayout;

    public QRCodeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(ResourceUtil.getLayoutId(context, "jalsania_qrcode_dialog_layout"));
        rootLinearLayout = findViewById(ResourceUtil.getId(context, "bt_dialog_qr_code_root_ll"));
        rootLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        imageLinearLayout = findViewById(ResourceUtil.getId(context, "bt_dialog_qr_code_image_ll"));
        // Passing null still marks the container clickable, so taps on the image area stop here
        // and do not reach the root's cancel listener.
        imageLinearLayout.setOnClickListener(null);
        qrCodeImageView = findViewById(ResourceUtil.getId(context, "bt_dialog_qr_code_iv"));

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The navigation bar is hidden on the dialog window first; a null bitmap leaves the current
     * image, which is none after a dismiss.
     */
    public void show(Bitmap bitmap) {
        ScreenUtil.getInstance().hideNavigationBar(getWindow());
        if(bitmap != null) {
            qrCodeImageView.setImageBitmap(bitmap);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Clearing the image drops the view's hold on the bitmap, so the next show starts empty
        // unless a bitmap is passed.
        if(qrCodeImageView != null) {
            qrCodeImageView.setImageBitmap(null);
        }
        super.dismiss();
    }
}
