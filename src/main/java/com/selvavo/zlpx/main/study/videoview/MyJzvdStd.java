/*
 * Extends the JzvdStd video player with its own layout, an extra full-screen button and hooks for
 * the hosting screen. Seek end, full-screen changes, playing, pause and completion are passed on
 * to an optional OnVideoPlayListener, and touches go to an optional OnFloatLayoutTouchListener.
 * showFloatingView moves the player out of its page into a floating window run by
 * VideoFloatingLayoutManager, first recording its parent index, layout params, size and context.
 * showActivityVideoView uses those fields to put the player back, so it must follow
 * showFloatingView or gotoTinyScreen.
 */
package com.selvavo.zlpx.main.study.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.selvavo.library.base.utils.LogUtil;
import com.selvavo.zlpx.R;

public class MyJzvdStd extends JzvdStd {

    private ImageView ivFullScreen;
    private OnVideoPlayListener mOnVideoPlayListener;
    private OnFloatLayoutTouchListener mFloatLayoutTouchListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Must come after super.init, which builds the views from getLayoutId. Registering this
        // class as the click listener routes taps on the button into onClick.
        ivFullScreen = findViewById(R.id.iv_full_screen);
        ivFullScreen.setOnClickListener(this);
    }

    public interface OnFloatLayoutTouchListener {
        void onFloatLayoutTouch(View v, MotionEvent event);
    }

    public void setOnFloatLayoutTouchListener(OnFloatLayoutTouchListener listener) {
        mFloatLayoutTouchListener = listener;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mOnVideoPlayListener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        // The tiny-window back button and the custom full-screen button are handled here without
        // calling super, so the library never sees these two clicks.
        if (i == cn.jzvd.R.id.back_tiny) {
            VideoFloatingLayoutManager.getInstance().hideAndReleaseFloatingView();
        } else if (i == R.id.iv_full_screen) {
            // The button is visible only while floating. showFloatingView shows it, and this path,
            // onStateNormal and showActivityVideoView hide it.
            ivFullScreen.setVisibility(View.GONE);
            VideoFloatingLayoutManager.getInstance().hideFloatingView();
            VideoFloatingLayoutManager.getInstance().startVideoActivity();
        } else {
            super.onClick(v);
            if (i == cn.jzvd.R.id.fullscreen) {
                LogUtil.INSTANCE.e("JZVD","onClick: fullscreen button");
            } else if (i == cn.jzvd.R.id.start) {
                LogUtil.INSTANCE.e("JZVD","onClick: start button");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // super runs first so the library's gesture handling sets mChangePosition and
        // mChangeVolume before they are read at ACTION_UP.
        super.onTouch(v, event);

        // The listener receives each event that reaches this method, whatever view id it came
        // from, before the surface_container check.
        if (mFloatLayoutTouchListener != null) {
            mFloatLayoutTouchListener.onFloatLayoutTouch(v, event);
        }

        int id = v.getId();
        if (id == cn.jzvd.R.id.surface_container) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                        LogUtil.INSTANCE.e("JZVD","Touch screen seek position");
                    }

                    if (mChangeVolume) {
                        LogUtil.INSTANCE.e("JZVD","Touch screen change volume");
                    }
                    break;
            }
        }

        // Always returns false, whatever super returned.
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_video_player;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        LogUtil.INSTANCE.e("JZVD","startVideo");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        LogUtil.INSTANCE.e("JZVD","Seek position: " + seekBar.getProgress());
        // This callback and the other listener calls below fire only after the library has applied
        // the change. A null listener just skips them.
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        LogUtil.INSTANCE.e("JZVD","goto Fullscreen");
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.gotoFullscreen();
        }
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        LogUtil.INSTANCE.e("JZVD","quit Fullscreen");
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.gotoNormalScreen();
        }
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        LogUtil.INSTANCE.e("JZVD","auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        LogUtil.INSTANCE.e("JZVD","click blank");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // Returning to the normal state hides the full-screen button that is shown only while
        // floating.
        ivFullScreen.setVisibility(View.GONE);
        LogUtil.INSTANCE.e("JZVD","onStateNormal");
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        LogUtil.INSTANCE.e("JZVD","onStatePreparing");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        LogUtil.INSTANCE.e("JZVD","onStatePlaying");
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.onStatePlaying();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        LogUtil.INSTANCE.e("JZVD","onStatePause");
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.onStatePause();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        LogUtil.INSTANCE.e("JZVD","onStateError");

    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtil.INSTANCE.e("JZVD","Auto complete");
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.onStateAutoComplete();
        }
    }

    /**
     * The overrides from here through onError only delegate to JzvdStd and change nothing.
     */
    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    /**
     * Callbacks match the overrides above; the preparing and error states are not reported.
     */
    public interface OnVideoPlayListener {
        void onStopTrackingTouch(SeekBar seekBar);

        void gotoFullscreen();

        void gotoNormalScreen();

        void onStatePlaying();

        void onStateAutoComplete();

        void onStatePause();
    }

    /**
     * 显示悬浮小窗
     */
    public void showFloatingView() {

        // Nothing is floated when there is no active playback: the normal, auto-complete and error
        // states return at once.
        if (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE || state == STATE_ERROR) {
            return;
        }

        // Parent, index, layout params, size and context are read before removeView, because
        // afterwards getParent is null and the index is lost.
        ViewGroup jzvdParent = (ViewGroup) this.getParent();
        jzvdContext = jzvdParent.getContext();
        blockLayoutParams = this.getLayoutParams();
        blockIndex = jzvdParent.indexOfChild(this);
        blockWidth = this.getWidth();
        blockHeight = this.getHeight();

        jzvdParent.removeView(this);
        // setScreenTiny switches the library to tiny mode before the manager adds the view to its
        // window.
        setScreenTiny();
        ivFullScreen.setVisibility(View.VISIBLE);
        VideoFloatingLayoutManager.getInstance().addWindow(this);
        VideoFloatingLayoutManager.getInstance().showFloatingView();
    }

    /**
     * 将播放器放回页面容器，恢复为普通屏幕
     */
    public void showActivityVideoView(ViewGroup container) {

        ivFullScreen.setVisibility(View.GONE);

        // The player must no longer have a parent, because addView rejects a child that still has
        // one. The container also needs at least blockIndex children, or addView throws.
        container.addView(this, blockIndex, blockLayoutParams);
        setScreenNormal();
        // Restores the status bar, orientation and system UI through jzvdContext, the context of
        // the page the player was taken from.
        JZUtils.showStatusBar(jzvdContext);
        JZUtils.setRequestedOrientation(jzvdContext, NORMAL_ORIENTATION);
        JZUtils.showSystemUI(jzvdContext);

    }


    /**
     * 显示小窗口
     */
    public void gotoTinyScreen() {
        Log.i("JZVD", "startWindowTiny  [" + this.hashCode() + "] ");
        if (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE || state == STATE_ERROR) return;
        ViewGroup jzvdParent = (ViewGroup) this.getParent();

        jzvdContext = jzvdParent.getContext();
        blockLayoutParams = this.getLayoutParams();
        blockIndex = jzvdParent.indexOfChild(this);
        blockWidth = this.getWidth();
        blockHeight = this.getHeight();

        jzvdParent.removeView(this);

        // Unlike showFloatingView, this passes the old parent to cloneAJzvd and pushes it onto
        // CONTAINER_LIST before placing the player over the activity.
        cloneAJzvd(jzvdParent);
        CONTAINER_LIST.add(jzvdParent);
        ViewGroup vp2 = (ViewGroup) (JZUtils.scanForActivity(getContext())).getWindow().getDecorView();
        // The size is 400 by 400 pixels, not dp. Gravity RIGHT with no vertical part puts the
        // window at the top right: on a 1080-pixel-wide decor view it spans x 680 to 1080.
        final FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(400, 400);
        lp.gravity = Gravity.RIGHT;
        vp2.addView(this, lp);

        setScreenTiny();
    }
}
