/*
 * Shows a bottom payment dialog with an amount and a time, and lets the user pick one of two
 * payment rows before confirming. Tapping a row swaps the select and unselect icons and records
 * pay_type. The pay button closes the dialog and hands pay_type to the OnItemClickListener. Every
 * constructor runs initView, so the text setters work on any instance straight after construction.
 */
package com.selvavo.zlpx.order.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavo.zlpx.R;

public class PaySelectDialog extends Dialog implements View.OnClickListener {

    TextView tv_pay_amount,tv_pay_time;
    ImageView iv_select_wechat,iv_select_ali;
    Button btn_pay;
    private OnItemClickListener onItemClickListener;
    /**
     * The item_pay_ali row sets 2 and the item_pay_wechat row sets 1 in onClick. The field starts
     * at 2, so confirming without tapping a row reports 2.
     */
    int pay_type = 2;

    public PaySelectDialog(Context context) {
        super(context);
        initView(context);
    }

    public PaySelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected PaySelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_select,null);
        tv_pay_amount = contentView.findViewById(R.id.tv_pay_amount);
        tv_pay_time = contentView.findViewById(R.id.tv_pay_time);
        // The row layouts stay local because only their clicks are needed, while the icon views
        // are kept as fields to redraw the choice.
        LinearLayout item_pay_ali = contentView.findViewById(R.id.item_pay_ali);
        iv_select_ali = contentView.findViewById(R.id.iv_select_ali);
        LinearLayout item_pay_wechat = contentView.findViewById(R.id.item_pay_wechat);
        iv_select_wechat = contentView.findViewById(R.id.iv_select_wechat);
        btn_pay = contentView.findViewById(R.id.btn_pay);

        item_pay_ali.setOnClickListener(this);
        item_pay_wechat.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            //设置弹出动画
            window.setWindowAnimations(com.selvavo.library.base.R.style.DialogPayAnimation);
            //设置对话框大小
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * The amount text is shown exactly as passed in, with no formatting applied.
     */
    public void setPayAmount(String amount){
        tv_pay_amount.setText(amount);
    }

    public void setPayTime(String pay_time){
        tv_pay_time.setText(pay_time);
    }

    @Override
    public void onClick(View view) {
        // Each row click sets its own icon to select and the other to unselect, so after any tap
        // exactly one row shows as chosen.
        if(view.getId() == R.id.item_pay_ali){
            iv_select_ali.setImageResource(R.drawable.select);
            iv_select_wechat.setImageResource(R.drawable.unselect);
            pay_type = 2;
        }else if(view.getId() == R.id.item_pay_wechat){
            iv_select_wechat.setImageResource(R.drawable.select);
            iv_select_ali.setImageResource(R.drawable.unselect);
            pay_type = 1;
        }else if(view.getId() == R.id.btn_pay){
            // The dialog is dismissed before the callback runs, and even when no listener is set.
            dismiss();
            if(onItemClickListener != null){
                onItemClickListener.OnSelectItem(pay_type);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives 1 or 2, matching the row codes set in onClick.
     */
    public interface OnItemClickListener {
        void OnSelectItem(int pay_type);
    }
}
