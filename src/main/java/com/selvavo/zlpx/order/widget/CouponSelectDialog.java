/*
 * Shows a bottom dialog that lists coupons in a RecyclerView, lets at most one be chosen and
 * reports its index when OK is pressed. initView creates the adapter, and setData then supplies
 * the list and the starting selection. Row taps update select_position and push it to the adapter
 * through setCurrentIndex. onClick hands select_position to the OnItemClickListener.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter;
import com.selvavo.zlpx.R;
import com.selvavo.zlpx.order.adapter.SelectCouponListAdapter;
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectDialog extends Dialog implements View.OnClickListener {

    RecyclerView recyclerview_coupon;
    Button btn_ok;

    List<MyCouponListResp> mCouponList = new ArrayList<>();

    SelectCouponListAdapter mAdapter;

    /**
     * -1 means no coupon is selected; any other value is an adapter position.
     */
    int select_position = -1;//当前选中的优惠券索引

    private OnItemClickListener onItemClickListener;

    public CouponSelectDialog(Context context) {
        super(context);
        initView(context);
    }

    public CouponSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected CouponSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_select,null);
        recyclerview_coupon = contentView.findViewById(R.id.recyclerview_coupon);
        btn_ok = contentView.findViewById(R.id.btn_ok);

        recyclerview_coupon.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SelectCouponListAdapter(context);
        recyclerview_coupon.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<MyCouponListResp>() {
            @Override
            public void onItemClick(MyCouponListResp item, int position) {
                // Tapping the selected row again clears the selection, and tapping another row
                // moves it. For example, with 2 selected, tapping row 2 gives -1 and tapping row 0
                // gives 0.
                if (select_position == position) {
                    select_position = -1;
                }
                else {
                    select_position = position;
                }
                // The adapter gets the index on every tap so it can redraw the selection marker.
                mAdapter.setCurrentIndex(select_position);
            }
        });

        btn_ok.setOnClickListener(this);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            //设置对话框大小
            window.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding together with a MATCH_PARENT width lets the sheet span
            // the screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(com.selvavo.library.base.R.style.DialogPayAnimation);
        }
    }

    /**
     * The list reference is stored as given. The index reaches the adapter before the data, so the
     * first render of the new list already shows it. Pass -1 for no selection.
     */
    public void setData(List<MyCouponListResp> couponList,int now_select_position){
        mCouponList = couponList;
        select_position = now_select_position;
        mAdapter.setCurrentIndex(select_position);
        mAdapter.setData(mCouponList);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed only when a listener is set, so without one OK leaves it open.
        // The value passed on is -1 when nothing is selected.
        if(view.getId() == R.id.btn_ok){
            if(onItemClickListener != null){
                onItemClickListener.OnSelectItem(select_position);
                dismiss();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the selected coupon position, or -1 for none.
     */
    public interface OnItemClickListener {
        void OnSelectItem(int select_position);
    }


}
