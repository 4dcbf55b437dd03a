/*
 * An immutable value object whose Builder collects settings with defaults; build copies them into
 * final fields read through the getters. The type defaults to TYPE_EMPTY, the picture id to -1 and
 * the colour flag to false, so a Builder with nothing set describes an empty page with the
 * layout's own picture. The colour only counts together with useColor, which only pageContentColor
 * sets.
 */
package com.selvavo.library.base.widget.pagestatus;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * What PageStatusView shows: the page type (IPageStatusView.TYPE_EMPTY / TYPE_ERROR /
 * TYPE_LOADING), its text and picture, and the retry button of the error page. Built with
 * {@link Builder}; unset values keep what the status layout itself shows.
 */
public class PageStatusParams {

    private final int type;
    private final View.OnClickListener listener;
    private final CharSequence btnContent;
    private final RelativeLayout.LayoutParams layoutParams;
    private final boolean isCenter;
    private final View view;
    private final CharSequence content;
    /**
     * useColor, not the colour value, tells whether a colour was given, so a colour of 0
     * (transparent) can still be applied.
     */
    private final boolean useColor;
    private final int contentColor;
    private final int picResId;

    /**
     * Copies every builder field, so later builder calls do not change an object that is already
     * built.
     */
    private PageStatusParams(Builder builder) {
        this.type = builder.type;
        this.listener = builder.listener;
        this.btnContent = builder.btnContent;
        this.layoutParams = builder.layoutParams;
        this.isCenter = builder.isCenter;
        this.view = builder.view;
        this.content = builder.content;
        this.useColor = builder.useColor;
        this.contentColor = builder.contentColor;
        this.picResId = builder.picResId;
    }

    public int getType() {
        return type;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public CharSequence getBtnContent() {
        return btnContent;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isCenter() {
        return isCenter;
    }

    public View getView() {
        return view;
    }

    public CharSequence getContent() {
        return content;
    }

    public boolean isUseColor() {
        return useColor;
    }

    public int getContentColor() {
        return contentColor;
    }

    /**
     * -1 keeps the layout's picture, -2 hides it, anything else is a drawable resource id.
     */
    public int getPicResId() {
        return picResId;
    }

    public static class Builder {
        /**
         * An unset type gives the empty page.
         */
        private int type = IPageStatusView.TYPE_EMPTY;
        private View.OnClickListener listener;
        private CharSequence btnContent;
        private RelativeLayout.LayoutParams layoutParams;
        private boolean isCenter;
        private View view;
        private CharSequence content;
        private boolean useColor;
        private int contentColor;
        /**
         * -1 keeps the layout's picture until pagePicResId is called.
         */
        private int picResId = -1;

        public Builder pageType(@IPageStatusView.Type int type) {
            this.type = type;
            return this;
        }

        public Builder pageRetryListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder pageBtnContent(CharSequence btnContent) {
            this.btnContent = btnContent;
            return this;
        }

        public Builder pageLayoutParams(RelativeLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * False (the default) lifts the default-sized page by page_status_view_upward_height.
         */
        public Builder pageCenter(boolean isCenter) {
            this.isCenter = isCenter;
            return this;
        }

        public Builder pageView(View view) {
            this.view = view;
            return this;
        }

        public Builder pageContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Sets the text colour and switches its use on.
         */
        public Builder pageContentColor(int contentColor) {
            this.contentColor = contentColor;
            this.useColor = true;
            return this;
        }

        /**
         * Accepts the -1 and -2 markers described on getPicResId as well as a drawable id.
         */
        public Builder pagePicResId(int picResId) {
            this.picResId = picResId;
            return this;
        }

        /**
         * Each call makes a new object from the current builder values, so one builder can produce
         * several variants.
         */
        public PageStatusParams build() {
            return new PageStatusParams(this);
        }
    }
}
