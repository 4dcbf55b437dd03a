/*
 * Overlays a page with an empty, error or loading state built from PageStatusParams.
 * setPageStatusParams stores the params and dispatches on their type to a show method. The first
 * time a state is shown, that method inflates its layout or adopts a supplied view, then caches
 * the root and its inner widgets. Every show makes that state the only visible child and applies
 * text, color, picture and retry settings. Every helper reads the stored params, so they must be
 * set before any state is shown.
 */
package com.selvavo.library.base.widget.pagestatus;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavo.library.base.R;

public class PageStatusView extends RelativeLayout implements IPageStatusView {

    /**
     * Layout to inflate for each state; an XML attribute overrides the library default.
     */
    private int mEmptyViewResId;
    private int mErrorViewResId;
    private int mLoadingViewResId;
    /**
     * State roots stay null until that state is first shown, then are cached and reused, so later
     * params only change text, color and picture.
     */
    private View mRootEmpty;
    private View mRootError;
    private View mRootLoading;
    private TextView mTvEmpty;
    private TextView mTvLoadingContent;
    private TextView mTvErrorTips;
    private TextView mTvErrorRetry;
    private ImageView mIvEmpty;
    private ImageView mIvError;
    /**
     * Last params passed in; all helpers read it, so it is assigned before any show method runs.
     */
    private PageStatusParams mData;
    private LayoutInflater mInflater;

    public PageStatusView(Context context) {
        this(context, null);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PageStatusView);
        mEmptyViewResId = typedArray.getResourceId(R.styleable.PageStatusView_emptyView, R.layout.layout_page_status_empty);
        mErrorViewResId = typedArray.getResourceId(R.styleable.PageStatusView_errorView, R.layout.layout_page_status_error);
        mLoadingViewResId = typedArray.getResourceId(R.styleable.PageStatusView_loadingView, R.layout.layout_page_status_loading);
        typedArray.recycle();

        mInflater = LayoutInflater.from(getContext());

        // Clickable so touches on the overlay are consumed here instead of reaching views behind
        // it.
        this.setClickable(true);
    }

    @Override
    public void setPageStatusParams(PageStatusParams data) {
        // Null is ignored and the current state stays on screen.
        if (data == null) {
            return;
        }

        mData = data;

        switch (mData.getType()) {
            case TYPE_EMPTY:
                showEmpty();
                break;
            case TYPE_ERROR:
                showError();
                break;
            case TYPE_LOADING:
                showLoading();
                break;
            // Any unknown type code falls back to the empty state.
            default:
                showEmpty();
        }
    }

    /**
     * Children are matched by id, so each state root needs its own id for only that state to show.
     */
    private void showViewById(int id) {
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(child.getId() == id ? VISIBLE : GONE);
        }
    }

    private void showEmpty() {
        // findViewById searches this whole subtree, so the widgets are found inside the root just
        // added; they may be null if a custom layout lacks those ids, which the setters tolerate.
        if (mRootEmpty == null) {
            mRootEmpty = initStatusView(mEmptyViewResId);
            mTvEmpty = findViewById(R.id.page_empty_content_view);
            mIvEmpty = findViewById(R.id.page_empty_picture_view);
        }

        // 显示对应界面
        showViewById(mRootEmpty.getId());

        // 设置提示文本
        setContent(mTvEmpty);

        // 设置文字颜色
        setContentColor(mTvEmpty);

        setContentPic(mIvEmpty);
    }

    private void showError() {
        if (mRootError == null) {
            mRootError = initStatusView(mErrorViewResId);
            mTvErrorRetry = findViewById(R.id.page_error_retry_view);
            mIvError = findViewById(R.id.page_error_picture_view);
            mTvErrorTips = findViewById(R.id.page_error_content_view);
        }

        // 显示对应界面
        showViewById(mRootError.getId());

        // 设置提示文本
        setContent(mTvErrorTips);

        // 设置文字颜色
        setContentColor(mTvErrorTips);

        // 设置提示文本可见性
        setContentViewVisibility(mTvErrorTips);

        // 设置配图
        setContentPic(mIvError);

        // Listener and button text are only set when given, so a later call without them keeps the
        // earlier ones.
        if (mTvErrorRetry != null) {
            if (mData.getListener() != null) {
                mTvErrorRetry.setOnClickListener(mData.getListener());
            }

            if (!TextUtils.isEmpty(mData.getBtnContent())) {
                mTvErrorRetry.setText(mData.getBtnContent());
            }
        }
    }

    private void showLoading() {
        if (mRootLoading == null) {
            mRootLoading = initStatusView(mLoadingViewResId);
            mTvLoadingContent = findViewById(R.id.page_loading_content_view);
        }

        // 显示对应界面
        showViewById(mRootLoading.getId());

        // 设置提示文本
        setContent(mTvLoadingContent);

        // 设置文字颜色
        setContentColor(mTvLoadingContent);
    }

    /**
     * UI
     */
    private View initStatusView(int layoutId) {
        RelativeLayout.LayoutParams layoutParams;
        // Params and a custom view from mData only matter on the first show of a state, when its
        // root is created.
        if (mData.getLayoutParams() == null) {
            layoutParams = getDefaultLayoutParams();
        } else {
            layoutParams = mData.getLayoutParams();
        }

        // 设置中心点
        setCenter(layoutParams, mData.isCenter());

        View view;
        if (mData.getView() == null) {
            view = mInflater.inflate(layoutId, this, false);
        } else {
            view = mData.getView();
        }
        // Index 0 draws the status view beneath the existing children. A custom view already
        // added for another status is reused as it is.
        if (view.getParent() != this) this.addView(view, 0, layoutParams);

        return view;
    }

    /**
     * Empty content leaves whatever text the layout or a previous call put there.
     */
    private void setContent(TextView textView) {
        if (textView != null && !TextUtils.isEmpty(mData.getContent())) {
            textView.setText(mData.getContent());
        }
    }

    private void setContentColor(TextView textView) {
        if (textView != null && mData.isUseColor()) {
            textView.setTextColor(mData.getContentColor());
        }
    }

    private void setContentViewVisibility(View view) {
        if (view != null) {
            // The error tip is hidden whenever no content is given, even if its layout has default
            // text.
            view.setVisibility(TextUtils.isEmpty(mData.getContent()) ? GONE : VISIBLE);
        }
    }

    private void setContentPic(ImageView imageView) {
        // -1 leaves the picture as it is, -2 hides it, and any other value is used as a drawable
        // resource id.
        if (imageView != null && mData.getPicResId() != -1) {
            if (mData.getPicResId() == -2) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setImageResource(mData.getPicResId());
            }
        }
    }

    public void setMarginTop(int margin) {
    }

    /**
     * 页面的中心点是否偏上
     */
    private void setCenter(RelativeLayout.LayoutParams layoutParams, boolean isCenter) {
        // 使用自定义的params
        if (mData.getLayoutParams() != null) {
            return;
        }

        // With default MATCH_PARENT params, a bottom margin shortens the state view, so content
        // centered in it moves up by half the margin; a 100px dimension lifts it 50px.
        layoutParams.setMargins(0, 0, 0, isCenter ? 0 : (int) getContext().getResources().getDimension(R.dimen.page_status_view_upward_height));
    }

    /**
     * dp -> px
     */
    private int dp2px(int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
    }

    /**
     * 默认的LayoutParams
     */
    private RelativeLayout.LayoutParams getDefaultLayoutParams() {
        // A new instance per call, so the margin set by setCenter never carries over to another
        // state.
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

}
