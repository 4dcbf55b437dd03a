/*
 * Stand-in for the AlertView library (com.bigkoo.alertview), written for this app: a small Dialog
 * with the title, the message and one button per text. Buttons are numbered in order, destructive
 * texts first, then the others (0, 1, ...); the cancel button is -1. A press calls the listener, then
 * dismisses. Style.Alert sits centred, Style.ActionSheet at the bottom with cancel last.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's AlertView, which puts its own animated views over an activity's content,
 * this shows a plain Dialog built in code, so any Context works and no enter or exit animation
 * runs.
 */
public class AlertView {
    public enum Style { ActionSheet, Alert }

    public static final int CANCELPOSITION = -1;
    private final String title, msg, cancel;
    private final String[] destructive, others;
    private final Context context;
    private final Style style;
    private final OnItemClickListener listener;
    private Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.destructive = destructive == null ? new String[0] : destructive;
        this.others = others == null ? new String[0] : others;
        this.context = context;
        this.style = style == null ? Style.Alert : style;
        this.listener = listener;
    }

    private TextView text(String s, float sp, int color) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private void button(LinearLayout box, String s, int color, final int position) {
        TextView b = text(s, 16, color);
        b.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(AlertView.this, position);
            dismiss();
        });
        box.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the dialog (nothing without a context). */
    public void show() {
        if (context == null || isShowing()) return;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (title != null) box.addView(text(title, 18, Color.BLACK));
        if (msg != null) box.addView(text(msg, 14, Color.DKGRAY));
        if (cancel != null && style == Style.Alert) button(box, cancel, Color.GRAY, CANCELPOSITION);
        int position = 0;
        for (String s : destructive) button(box, s, Color.RED, position++);
        for (String s : others) button(box, s, 0xFF007AFF, position++);
        if (cancel != null && style == Style.ActionSheet) button(box, cancel, Color.GRAY, CANCELPOSITION);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        Window w = dialog.getWindow();
        if (w != null && style == Style.ActionSheet) w.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
