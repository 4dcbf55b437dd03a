/*
 * Reports whether the app bar is fully collapsed or expanded. It watches its own vertical offset
 * and notifies the registered OnExpandListener objects only when the state actually flips, not on
 * every scroll step.
 */
package com.selvavo.zlpx.main.study.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandAppBarLayout extends AppBarLayout {
    /**
     * Starts as EXPANDED, so the first notification only fires on the first full collapse.
     */
    private State mCurrentState = State.EXPANDED;
    private Context mContext;
    private List<Object> listeners;

    public enum State {
        EXPANDED,//展开
        COLLAPSED//折叠
    }

    public ExpandAppBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public ExpandAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        listeners = new ArrayList<Object>();
        this.addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapsed means the offset magnitude has reached the full scroll range. Example:
                // with a range of 300, an offset of -300 gives COLLAPSED and -299 gives EXPANDED.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != State.COLLAPSED) {
                        mCurrentState = State.COLLAPSED;
                        onStateChanged();
                    }
                } else {
                    if (mCurrentState != State.EXPANDED) {
                        mCurrentState = State.EXPANDED;
                        onStateChanged();
                    }
                }
            }
        });
    }

    private void onStateChanged() {
        if (listeners == null) {
            return;
        }
        // Iterating over an array copy lets a listener add or remove listeners during its own
        // callback without breaking the loop.
        for (Object i : listeners.toArray()) {
            if (i instanceof OnExpandListener) {
                ((OnExpandListener) i).OnStatusChange(mCurrentState);
            }
        }
    }

    /**
     * A null listener is ignored; adding the same listener twice makes it get each change twice.
     */
    public void addOnExpandListener(OnExpandListener onExpandListener) {
        if (onExpandListener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<Object>();
        }
        listeners.add(onExpandListener);
    }

    public void removeOnExpandListener(OnExpandListener onExpandListener) {
        if (onExpandListener == null) {
            return;
        }
        if (listeners == null) {
            return;
        }
        // Removes one occurrence of the listener per call.
        listeners.remove(onExpandListener);
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public interface OnExpandListener {
        void OnStatusChange(State state);
    }
}
