/*
 * Shows a prompt dialog with no title bar, a message and two buttons whose texts come from the
 * constructor. Clicks go to optional confirm and cancel callbacks, and the dialog never dismisses
 * itself on click, so the callbacks must do it. A back press or a touch outside still closes it.
 * setBtnVisible can remove either button, and setDialogSize sizes the window as fractions of the
 * display.
 */
package com.garvobex.onesdk.yd.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.ResourceUtil;

public class TipsDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private View contentView;
    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvCancel;

    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;

    public TipsDialog(Context context,String content,String confirmText,String cancelText) {
        super(context);
        this.context = context;
        // The no-title feature is requested before initView calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(content,confirmText,cancelText);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    private void initView(String content,String confirmText,String cancelText) {
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"jalsania_tips_dialog_layout"),null);
        this.setContentView(contentView);
        tvContent = findViewById(ResourceUtil.getId(context,"tvContent"));
        tvConfirm = findViewById(ResourceUtil.getId(context,"tvConfirm"));
        tvCancel = findViewById(ResourceUtil.getId(context,"tvCancel"));

        tvContent.setText(content);
        tvConfirm.setText(confirmText);
        tvCancel.setText(cancelText);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * GONE rather than INVISIBLE, so the remaining button can take the freed space in the layout.
     */
    public void setBtnVisible(boolean confirm,boolean cancel){
        if(confirm){
            tvConfirm.setVisibility(View.VISIBLE);
        }else{
            tvConfirm.setVisibility(View.GONE);
        }

        if(cancel){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns only when a confirm listener exists; otherwise control falls through to the
        // cancel check, which fails because the ids differ, and nothing happens.
        if(view.getId() == tvConfirm.getId()){
            if(onConfirmListener!=null){
                onConfirmListener.onConfirm();
                return;
            }
        }

        if(view.getId() == tvCancel.getId()){
            if(onCancelListener!=null){
                onCancelListener.onCancel();
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
    }

    /**
     * The fractions are taken of the current display size. For example, widthRatio = 0.8 on a
     * 1080-pixel-wide display gives 864 pixels, truncated by the int cast.
     */
    public void setDialogSize(float widthRatio,float heightRatio){
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (display.getWidth() * widthRatio);
        params.height = (int) (display.getHeight() * heightRatio);
        getWindow().setAttributes(params);
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }

    public interface OnCancelListener{
        public void onCancel();
    }
}
