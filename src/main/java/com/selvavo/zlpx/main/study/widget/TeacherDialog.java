/*
 * Shows a bottom-aligned dialog with a teacher portrait and a QR code image loaded from a URL.
 * Every constructor runs initView, which inflates the layout, keeps the views and makes the window
 * full width at the bottom with the shared pay-dialog animation. Callers then call
 * setSexAndQrCodeUrl, or only setQrCodeUrl, and attach their own click handling through
 * getWechatButton.
 */
package com.selvavo.zlpx.main.study.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selvavo.library.base.image.ImageHelper;
import com.selvavo.library.base.utils.ToastUtil;
import com.selvavo.zlpx.R;

public class TeacherDialog extends Dialog {
    Button btn_add;
    ImageView iv_photo,iv_qrcode;
    private Context mContext;
    /**
     * Set by setSexAndQrCodeUrl and holds the value passed by the caller.
     */
    private String mWechatNO;

    public TeacherDialog(Context context) {
        super(context);
        initView(context);
    }

    public TeacherDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected TeacherDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * Must run before any setter, because the setters use the view fields assigned here.
     */
    private void initView(Context context){
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_show_teacher,null);
        iv_photo = contentView.findViewById(R.id.iv_photo);
        iv_qrcode = contentView.findViewById(R.id.iv_qrcode);
        btn_add = contentView.findViewById(R.id.btn_add);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            //设置弹出动画
            window.setWindowAnimations(com.selvavo.library.base.R.style.DialogPayAnimation);
            //设置对话框大小
            window.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding together with a MATCH_PARENT width lets the content span
            // the whole screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setSexAndQrCodeUrl(int sex,String qrCodeUrl,String wechatNo){
        mWechatNO = wechatNo;
        // 0 and 1 pick the two teacher portraits from the account module, and any other value
        // falls back to the default head image.
        if(sex == 0){
            iv_photo.setImageResource(com.selvavo.module.account.R.drawable.my_teacher);
        }else if(sex == 1){
            iv_photo.setImageResource(com.selvavo.module.account.R.drawable.my_teacher_women);
        }else {
            iv_photo.setImageResource(R.drawable.default_head);
        }
        setQrCodeUrl(qrCodeUrl);
    }

    public void setQrCodeUrl(String url){
        // A null or empty URL skips the loader and leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.INSTANCE.loadImage(getContext(), iv_qrcode, url);
        }
    }

    //复制微信号
    private void copyWechatNo(String wechatNo){
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, wechatNo));
        ToastUtil.INSTANCE.showShort(mContext,"微信号已复制到剪贴板");
    }

    /**
     * The dialog sets no click listener on this button itself, so callers attach one through this
     * getter.
     */
    public Button getWechatButton(){
        return btn_add;
    }

}
