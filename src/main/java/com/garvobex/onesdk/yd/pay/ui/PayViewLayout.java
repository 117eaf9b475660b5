/*
 * Builds the payment screen: it inflates a layout, lists the payment channels in a ListView and
 * reshapes the form whenever a channel is chosen. The constructor binds every view and then
 * selects the first channel, so payChannels must hold at least one entry or getItem(0) fails. Each
 * selection shows or hides the bank and card panels by paymentId, shows the amount divided by 100,
 * and rebinds the confirm button. That button sends the current channel, card number, password,
 * face value and operator to the OnConfirmListener. The host gets the root through getPayView.
 */
package com.garvobex.onesdk.yd.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.yd.pay.activity.PayActivity;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class PayViewLayout {
    private Context context;
    private View payView;
    private OnConfirmListener onConfirmListener;

    /**
     * Shared with ChannelAdapter; list positions index this list, and the clicked position picks
     * the channel.
     */
    private ArrayList<PayChannelInfo> payChannels;
    private ListView lvChannel;
    private TextView tvMoney;
    private TextView tvChargeDesc;
    private LinearLayout llBankCharge;
    private LinearLayout llCardCharge;
    private EditText edtBankNum;
    private EditText edtCardNum;
    private EditText edtCardPass;
    private RelativeLayout rlCardMoney;
    private RelativeLayout rlCardType;
    private TextView tvCardMoney;
    private TextView tvConfirm;
    private TextView tvCardType;
    private ImageView ivBack;

    private ChannelAdapter adapter;

    /**
     * Created on first use and then kept, so their selected positions survive later channel
     * switches and are read when confirm is pressed.
     */
    private ChooseDialog moneyDialog;
    private ChooseDialog typeDialog;

    /**
     * Its money field is read on every channel selection and rewritten as an integer string.
     */
    private GameChargeData gameChargeData;

    /**
     * Matched against PayChannelInfo.paymentId in channelSelect; any other id leaves the panels
     * and the confirm text as they were.
     */
    public static final int BANK_CHANNEL = 0;
    public static final int ALI_PAY_CHANNEL = 1;
    public static final int SHENG_PAY_CHANNEL = 2;
    public static final int WECHAT_PAY_CHANNEL = 3;
    public static final int RECHARGE_CARD_CHANNEL = 4;
    public static final int ALI_APP_PAY_CHANNEL = 5;

    public View getPayView(){
        return payView;
    }

    /**
     * All views are looked up by resource name through ResourceUtil, so the layout must define
     * each of these ids or the later setText and listener calls throw.
     */
    public PayViewLayout(Context context, ArrayList<PayChannelInfo> payChannels,GameChargeData gameChargeData) {
        this.context = context;
        this.payChannels = payChannels;
        this.gameChargeData = gameChargeData;
        // Inflated with no parent; the caller attaches the result itself.
        payView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"jalsania_pay_layout"),null);
        lvChannel = payView.findViewById(ResourceUtil.getId(context,"lvChannel"));
        tvMoney = payView.findViewById(ResourceUtil.getId(context,"tvMoney"));
        tvChargeDesc = payView.findViewById(ResourceUtil.getId(context,"tvDesc"));
        llBankCharge = payView.findViewById(ResourceUtil.getId(context,"llBankCharge"));
        llCardCharge = payView.findViewById(ResourceUtil.getId(context,"llCardCharge"));
        edtBankNum = payView.findViewById(ResourceUtil.getId(context,"edtBankNum"));
        edtCardNum = payView.findViewById(ResourceUtil.getId(context,"edtCardNum"));
        edtCardPass = payView.findViewById(ResourceUtil.getId(context,"edtCardPass"));
        rlCardMoney = payView.findViewById(ResourceUtil.getId(context,"rlCardMoney"));
        rlCardType = payView.findViewById(ResourceUtil.getId(context,"rlCardType"));
        tvCardMoney = payView.findViewById(ResourceUtil.getId(context,"tvCardMoney"));
        tvConfirm = payView.findViewById(ResourceUtil.getId(context,"tvConfirm"));
        tvCardType = payView.findViewById(ResourceUtil.getId(context,"tvCardType"));
        ivBack = payView.findViewById(ResourceUtil.getId(context,"ivBack"));
        initPayChannels();
    }

    /**
     * The back button, channel list and initial selection are wired here, after every field has
     * been bound.
     */
    private void initPayChannels() {
        ivBack.setOnClickListener(onClickListener);
        adapter = new ChannelAdapter(context,payChannels);
        lvChannel.setAdapter(adapter);
        lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelected(i);
                channelSelect(adapter.getItem(i));
            }
        });
        // Highlights row 0 and applies its form, so the screen never opens without a channel.
        adapter.setSelected(0);
        channelSelect(adapter.getItem(0));
    }

    /**
     * Called on every list click, so confirm and card listeners are replaced each time, and each
     * new closure captures the newly chosen channel.
     */
    private void channelSelect(final PayChannelInfo payChannelInfo) {
        switch (payChannelInfo.paymentId) {
            case BANK_CHANNEL:{
                tvConfirm.setText("下一步");
                llCardCharge.setVisibility(View.GONE);
                llBankCharge.setVisibility(View.VISIBLE);
                break;
            }
            case ALI_PAY_CHANNEL:{
                tvConfirm.setText("去支付宝支付");
                llCardCharge.setVisibility(View.GONE);
                llBankCharge.setVisibility(View.GONE);
                break;
            }
            case SHENG_PAY_CHANNEL:{
                tvConfirm.setText("去盛付通支付");
                llCardCharge.setVisibility(View.GONE);
                llBankCharge.setVisibility(View.GONE);
                break;
            }
            case WECHAT_PAY_CHANNEL:{
                tvConfirm.setText("去微信支付");
                llCardCharge.setVisibility(View.GONE);
                llBankCharge.setVisibility(View.GONE);
                break;
            }
            case RECHARGE_CARD_CHANNEL:{
                tvConfirm.setText("立即支付");
                llCardCharge.setVisibility(View.VISIBLE);
                llBankCharge.setVisibility(View.GONE);
                // Face values come from this channel's getMoneyItems with the "元" suffix added.
                // Because the dialog is built only once, its items stay those of the first card
                // channel that opened it.
                rlCardMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(moneyDialog == null){
                            String[] moneyItems = new String[payChannelInfo.getMoneyItems().length];
                            for(int i = 0; i < payChannelInfo.getMoneyItems().length; i++){
                                moneyItems[i] = payChannelInfo.getMoneyItems()[i] + "元";
                            }
                            moneyDialog = new ChooseDialog(context,moneyItems,"选择充值卡面值");
                        }
                        // The listener is reset on each open; the pick is only copied into
                        // tvCardMoney, and the confirm handler reads the dialog position instead.
                        moneyDialog.setOnItemSelectedListener(new ChooseDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(String content) {
                                tvCardMoney.setText(content);
                            }
                        });
                        moneyDialog.show();
                    }
                });

                rlCardType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(typeDialog == null){
                            String[] operators = new String[]{"移动","联通","电信"};
                            typeDialog = new ChooseDialog(context,operators,"选择运营商");
                        }
                        typeDialog.setOnItemSelectedListener(new ChooseDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(String content) {
                                tvCardType.setText(content);
                            }
                        });
                        typeDialog.show();
                    }
                });
                break;
            }
            case ALI_APP_PAY_CHANNEL:{
                tvConfirm.setText("去支付宝支付");
                llCardCharge.setVisibility(View.GONE);
                llBankCharge.setVisibility(View.GONE);
                break;
            }
        }
        // Money is treated as an amount in hundredths. For example, "1050" shows as 10.5. Dividing
        // by 100 always terminates, so divide without a scale cannot throw here.
        BigDecimal moneyDecimal = new BigDecimal(gameChargeData.money);
        String displayMoney = moneyDecimal.divide(new BigDecimal("100")).toString();
        tvMoney.setText(displayMoney);
        // Stores the value truncated to an int, never the divided one, so repeated selections do
        // not shrink it. "1050" stays "1050", while "10.7" becomes "10".
        gameChargeData.money = String.valueOf(moneyDecimal.intValue());
        tvChargeDesc.setText(payChannelInfo.description);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickability is turned off only while the listener runs synchronously inside
                // this handler.
                tvConfirm.setClickable(false);
                if(onConfirmListener != null){
                    String cardMoney = "";
                    // A position of -1 means no face value was chosen, and the card money is then
                    // sent as an empty string.
                    if(moneyDialog != null && moneyDialog.getSelectedPos() != -1){
                        cardMoney += payChannelInfo.getMoneyItems()[moneyDialog.getSelectedPos()];
                    }
                    // The operator is sent 1-based: positions 0 to 2 become 1 to 3, and -1 is sent
                    // if the dialog was never opened. A reported -1 from an opened dialog becomes
                    // 0.
                    onConfirmListener.onConfirm(payChannelInfo,
                            edtCardNum.getText().toString(),
                            edtCardPass.getText().toString(),
                            cardMoney,
                            typeDialog == null ? -1 : typeDialog.getSelectedPos() + 1);
                }
                tvConfirm.setClickable(true);
            }
        });
    }

    /**
     * Registered only on ivBack; it assumes the context is a PayActivity, and the cast throws for
     * any other context.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == ResourceUtil.getId(context,"ivBack")){
                ((PayActivity)context).onBackPressed();
            }
        }
    };

    /**
     * Card fields are passed for every channel, so non-card channels receive whatever is in the
     * edit texts.
     */
    public interface OnConfirmListener {
        void onConfirm(PayChannelInfo payChannelInfo, String cardNum, String cardPass, String cardMoney, int cardType);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Renders one row per channel and marks the row at posSelected; it does not handle clicks
     * itself.
     */
    class ChannelAdapter extends BaseAdapter{
        private ArrayList<PayChannelInfo> payChannels;
        private Context context;
        /**
         * Starts at 0 to match the initial selection made in initPayChannels.
         */
        private int posSelected = 0;

        public ChannelAdapter(Context context, ArrayList<PayChannelInfo> payChannels) {
            this.context = context;
            this.payChannels = payChannels;
        }

        @Override
        public int getCount() {
            if(payChannels == null){
                return 0;
            }
            return payChannels.size();
        }

        @Override
        public PayChannelInfo getItem(int i) {
            return payChannels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row and its ViewHolder when there is one, so each call must set both
         * text and selection state to overwrite stale values.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if(view == null){
                view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"item_channel_layout"),viewGroup,false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            holder.tvChannel.setText(payChannels.get(i).paymentName);

            // The selected row shows its indicator and the green_dark text color; the others hide
            // the indicator with INVISIBLE, so row width stays the same.
            if(posSelected == i){
                holder.view.setVisibility(View.VISIBLE);
                holder.tvChannel.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,"green_dark")));
            }else{
                holder.view.setVisibility(View.INVISIBLE);
                holder.tvChannel.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,"text_56")));
            }
            return view;
        }


        /**
         * notifyDataSetChanged makes the list redraw so only the new position is highlighted.
         */
        public void setSelected(int i){
            this.posSelected = i;
            notifyDataSetChanged();
        }

        class ViewHolder{
            private View view;
            private TextView tvChannel;
            public ViewHolder(View view) {
                this.view = view.findViewById(ResourceUtil.getId(context,"view"));
                this.tvChannel = view.findViewById(ResourceUtil.getId(context,"tvChannel"));
            }
        }
    }
}
