/*
 * Rebuilds every tag view from the adapter whenever the adapter is set or reports a change, and
 * each rebuild also clears the selection. Selected positions are kept in a set alongside each
 * view's own selected state. A tap first runs doSelect, which enforces the max_select limit and
 * reports a copy of the set. Only then does the tap call the tag click listener, whose return
 * value is ignored.
 */
package com.selvavo.library.base.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.selvavo.library.base.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout filled by a TagAdapter. A tap on a tag toggles its selected state (attribute max_select:
 * -1 no limit, 0 none, 1 single choice that moves, n at most n), reports the selected positions to the
 * OnSelectListener, then calls the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    private final int mSelectedMax;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
        ta.recycle();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        if (adapter != null) adapter.setOnDataChangedListener(this);
        // This is called even for a null adapter, so the old tags are removed.
        onChanged();
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        removeAllViews();
        if (mTagAdapter == null) return;
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            // position is the adapter index, and it equals the child index because the tags are
            // added in order after removeAllViews. doSelect relies on this when it uses
            // getChildAt.
            tagView.setOnClickListener(v -> {
                doSelect(v, position);
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(v, position, this);
            });
            addView(tagView);
        }
    }

    private void doSelect(View child, int position) {
        if (!child.isSelected()) {
            // With a maximum of 1, a new tap moves the selection, and the previous child is
            // unselected through its stored position.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer pre = mSelectedView.iterator().next();
                getChildAt(pre).setSelected(false);
                mSelectedView.clear();
            } else if (mSelectedMax >= 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            child.setSelected(true);
            mSelectedView.add(position);
        } else {
            child.setSelected(false);
            mSelectedView.remove(position);
        }
        // A copy is passed, so the listener cannot change the internal set.
        if (mOnSelectListener != null) mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
    }
}
