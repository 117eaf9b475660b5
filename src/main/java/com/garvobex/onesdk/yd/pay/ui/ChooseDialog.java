/*
 * Shows a list of amount strings as a four-column grid under a tip line, in a title-less dialog
 * sized to a share of the screen. Tapping a cell calls the registered listener with that cell's
 * text, marks the cell as selected and dismisses the dialog. The selection is stored in the
 * adapter, so getSelectedPos and setSelected read and change it between showings. The layout is
 * built in code; only one color and one drawable are looked up by name.
 */
package com.garvobex.onesdk.yd.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.DimensionUtil;
import com.garvobex.onesdk.common.utils.ResourceUtil;

/**
 * 选择充值金额Dialog
 */

public class ChooseDialog extends Dialog {
    private String[] items;

    public ChooseDialog(Context context, String[] items,String tips) {
        super(context);
        // items must be stored before getChooseGridView runs below, since the adapter is built
        // from it.
        this.items = items;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        TextView tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER_HORIZONTAL);
        tipText.setTextColor(Color.parseColor("#323232"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tipText.setText(tips);
        tipText.setPadding(DimensionUtil.dip2px(getContext(), 10), DimensionUtil.dip2px(getContext(), 10), DimensionUtil.dip2px(getContext(), 10), DimensionUtil.dip2px(getContext(), 10));
        linearLayout.addView(tipText);
        // Building the grid also creates the adapter field, so the selection methods work only
        // after this constructor has finished.
        linearLayout.addView(getChooseGridView());
        linearLayout.setPadding(DimensionUtil.dip2px(getContext(), 10), 0, DimensionUtil.dip2px(getContext(), 10), 0);

        // Android requires the window feature to be requested before setContentView, so these two
        // calls cannot change places.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(linearLayout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The dialog gets 70% of the screen width and 50% of its height. On a 1080 by 1920 screen
        // that is 756 by 960 pixels.
        setDialogSize(0.7f, 0.5f);
    }

    public void setDialogSize(float widthRatio, float heightRatio) {

        Display display = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (display.getWidth() * widthRatio); // 宽度按比例设置为屏幕宽度
        params.height = (int) (display.getHeight() * heightRatio); // 高度按比例设置为屏幕高度


        getWindow().setAttributes(params); // 设置生效
    }

    private GridView getChooseGridView() {
        GridView gridView = new GridView(getContext());
        // A transparent selector hides the default highlight, because the adapter draws the
        // selection with its own colors.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(DimensionUtil.dip2px(getContext(), 4));
        gridView.setVerticalSpacing(DimensionUtil.dip2px(getContext(), 4));
        adapter = new ChooseAdapter(getContext(), items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener is optional. It is told about the choice before the cell is marked
                // and the dialog closes.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(adapter.getItem(i));
                }
                adapter.setSelected(i);
                dismiss();
            }
        });
        return gridView;
    }

    private OnItemSelectedListener onItemSelectedListener;
    private ChooseAdapter adapter;

    public int getSelectedPos() {
        return adapter.getSelectedPos();
    }

    public void setSelected(int pos) {
        adapter.setSelected(pos);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String info);
    }

    /**
     * Holds the strings and the selected position. A position of -1 means nothing is selected, so
     * no cell is highlighted.
     */
    class ChooseAdapter extends BaseAdapter {
        private Context context;
        private String[] datas;
        private int posSelected = -1;


        public ChooseAdapter(Context context, String[] datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null array shows an empty grid instead of failing.
            return datas == null ? 0 : datas.length;
        }

        @Override
        public String getItem(int i) {
            // Throws on an index outside the array, so it relies on the grid passing valid
            // positions.
            return datas[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new TextView is built on every call and convertView is never reused, so each
            // cell's colors are set from scratch.
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(datas[i]);
            textView.setPadding(DimensionUtil.dip2px(context, 12), DimensionUtil.dip2px(context, 12), DimensionUtil.dip2px(context, 12), DimensionUtil.dip2px(context, 12));
            if (i == posSelected) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundColor(context.getResources().getColor(ResourceUtil.getColorId(context, "green_dark")));
            } else {
                textView.setTextColor(Color.parseColor("#565656"));
                textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "money_item_selector"));
            }
            return textView;
        }

        public void setSelected(int pos) {
            this.posSelected = pos;
            // Redraws the grid so the new highlight shows at once. A position outside the list
            // leaves no cell highlighted.
            notifyDataSetChanged();
        }

        public int getSelectedPos() {
            return posSelected;
        }
    }
}
