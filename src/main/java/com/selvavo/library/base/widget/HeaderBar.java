/*
 * Builds a title bar by first reading its styled attributes, then inflating layout_header_bar into
 * itself and binding the three child views by id, so the attributes can only be applied after
 * inflation. After construction, callers change the bar through the title setter and the left and
 * right view getters. Replacing the left view's click listener removes the default finish
 * behaviour.
 */
package com.selvavo.library.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavo.library.base.R;

/**
 * Title bar: back button on the left, title in the middle, optional text button on the right.
 * XML attributes: isShowBack (default true), titleText, rightText (the right button shows only
 * when it has text). The back button finishes the hosting Activity unless another listener is set
 * on getLeftView().
 */
public class HeaderBar extends FrameLayout {

    private ImageView mLeftIv;
    private TextView mTitleTv;
    private TextView mRightTv;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes are read into locals and the TypedArray is recycled before inflation,
        // because the views they configure do not exist yet.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar);
        boolean isShowBack = typedArray.getBoolean(R.styleable.HeaderBar_isShowBack, true);
        String titleText = typedArray.getString(R.styleable.HeaderBar_titleText);
        String rightText = typedArray.getString(R.styleable.HeaderBar_rightText);
        typedArray.recycle();

        inflate(context, R.layout.layout_header_bar, this);
        mLeftIv = findViewById(R.id.mLeftIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mRightTv = findViewById(R.id.mRightTv);

        mLeftIv.setVisibility(isShowBack ? VISIBLE : GONE);
        // A missing titleText leaves the title view's text unchanged.
        if (titleText != null) {
            mTitleTv.setText(titleText);
        }
        // Both null and empty rightText skip this branch, so the right view keeps the visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(rightText)) {
            mRightTv.setText(rightText);
            mRightTv.setVisibility(VISIBLE);
        }

        mLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() may be a wrapper such as a ContextThemeWrapper, so the Activity is
                // searched for rather than cast.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null when the chain
     * ends at a base context that is not a wrapper, as it does for a view built on the application
     * context, and the click then does nothing.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public ImageView getLeftView() {
        return mLeftIv;
    }

    public TextView getRightView() {
        return mRightTv;
    }

    public void setHeaderTitle(String title) {
        mTitleTv.setText(title);
    }
}
