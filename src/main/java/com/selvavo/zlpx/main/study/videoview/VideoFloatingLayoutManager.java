/*
 * Manages one app-wide floating video window. addWindow stores the player view, builds the overlay
 * LayoutParams once, fetches the WindowManager and installs a drag listener. showFloatingView
 * checks for overlay permission, then attaches the view, or only updates its layout if it is
 * already attached. The hide and release methods detach it. layoutParams lives on between calls,
 * so the window keeps its last position across hide and show. release and
 * hideAndReleaseFloatingView null out windowManager and mFloatingLayout, so addWindow must run
 * again before any later show has an effect. saveBundle keeps the extras that startVideoActivity
 * and getCourseId read.
 */
package com.selvavo.zlpx.main.study.videoview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.selvavo.library.base.app.ZlpxApplication;
import com.selvavo.library.base.utils.DisplayUtil;
import com.selvavo.library.base.utils.LogUtil;
import com.selvavo.zlpx.main.study.activity.StudyVideoActivity;

public class VideoFloatingLayoutManager {
    /**
     * Single shared instance, created lazily inside getInstance under the class lock.
     */
    private static VideoFloatingLayoutManager videoFloatingLayoutManager;
    private MyJzvdStd mFloatingLayout;
    /**
     * Starting offsets, read only when layoutParams is first built; updateXY's parameters shadow
     * these names, so dragging never changes these fields.
     */
    int x;
    int y;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set only by the no-argument showFloatingView and cleared by hideFloatingView;
     * showFloatingView(int) leaves it untouched.
     */
    private boolean mIsShowingFloatVideoView;
    private static String TAG = "VideoFloatingLayoutManager";
    private Bundle mSaveBundle;

    /**
     * 懒汉单例
     */
    private VideoFloatingLayoutManager() {
        x = 0;
        y = 0;
        windowManager = null;
        layoutParams = null;
        mIsShowingFloatVideoView = false;
    }

    public static VideoFloatingLayoutManager getInstance() {
        // Locking on every call ensures that only one instance is created even when threads race.
        synchronized (VideoFloatingLayoutManager.class) {
            if (videoFloatingLayoutManager == null) {
                videoFloatingLayoutManager = new VideoFloatingLayoutManager();
            }
            return videoFloatingLayoutManager;
        }
    }

    public void addWindow(MyJzvdStd floatingLayout) {
        mFloatingLayout = floatingLayout;
        // Built only on the first call; later calls reuse it and keep the last dragged position.
        // Example: a screen width of 1080 gives a 540 px wide window with a height of 540 * 3 / 4
        // = 405 px.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams(
                    DisplayUtil.INSTANCE.getScreenWidth() / 2,
                    DisplayUtil.INSTANCE.getScreenWidth() / 2 * 3 / 4,
                    x,
                    y,
                    PixelFormat.TRANSLUCENT);

            layoutParams.type = getParamsType();

            // NOT_TOUCH_MODAL lets touches outside the small window reach whatever is behind it,
            // and NOT_FOCUSABLE leaves key focus with the underlying screen.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            //设置显示的位置
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        //获取和LayoutParams对应的WindowManager
        windowManager = (WindowManager) ZlpxApplication.context.getSystemService(Context.WINDOW_SERVICE);

        //设置小窗口的初始位置等
        mFloatingLayout.setLayoutParams(layoutParams);

        //添加触碰监听,处理拖动
        mFloatingLayout.setOnFloatLayoutTouchListener(new MyJzvdStd.OnFloatLayoutTouchListener() {
            float lastX, lastY;
            float changeX, changeY;
            int newX, newY;

            @Override
            public void onFloatLayoutTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = ev.getRawX();
                        lastY = ev.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //手指移动的时候更新小悬浮窗的位置
                        changeX = ev.getRawX() - lastX;
                        changeY = ev.getRawY() - lastY;
                        // With RIGHT gravity, x counts inward from the right edge, so a finger
                        // moving right must lower x; y is an offset from the vertical centre, so
                        // it adds. Example: x = 100 and a 30 px move to the right gives newX = 70,
                        // and the window shifts 30 px right.
                        newX = (int) (layoutParams.x - changeX);
                        newY = (int) (layoutParams.y + changeY);
                        updateXY(newX, newY);
                        // The reference point is reset after each move so that every event applies
                        // only its own small delta.
                        lastX = ev.getRawX();
                        lastY = ev.getRawY();
                        break;
                }
            }
        });
    }


    /**
     * Writes into the shared layoutParams and pushes them to the WindowManager, so addWindow must
     * already have set windowManager and the view must be attached.
     */
    public void updateXY(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(mFloatingLayout, layoutParams);
    }

    private int getParamsType() {
        // API 26 and up uses the application overlay type. API 24 and 25, plus one named device
        // model on API 23, use the system alert type. Everything else, including other API 23
        // devices, falls back to the toast type.
        return Build.VERSION.SDK_INT >= 26 ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                Build.MODEL.equalsIgnoreCase("OPPO A57")
                        && Build.VERSION.SDK_INT == 23
                        || Build.VERSION.SDK_INT > 23 ?
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
                        WindowManager.LayoutParams.TYPE_TOAST;
    }


    /**
     * Any exception from removeView, for example when the view is not attached, is printed rather
     * than thrown; unlike release, this leaves both fields set.
     */
    public void destroy() {
        try {
            if (windowManager != null) {
                windowManager.removeView(mFloatingLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * A y of 0 means "keep the current vertical offset", so this method cannot move the window
     * back to the exact centre. It quietly does nothing without overlay permission or after a
     * release.
     */
    public void showFloatingView(int y) {
        if (!canShowAlertWindow(ZlpxApplication.context)) {
            return;
        }
        if (windowManager == null || mFloatingLayout == null) {
            return;
        }

        if (y != 0) {
            layoutParams.y = y;
        }
        // An unattached view is added; an attached one is only relaid out, because adding it twice
        // is not allowed.
        if (mFloatingLayout.getParent() == null) {
            LogUtil.INSTANCE.e(TAG, "addView");
            windowManager.addView(mFloatingLayout, layoutParams);
        } else {
            LogUtil.INSTANCE.e(TAG, "updateViewLayout");
            windowManager.updateViewLayout(mFloatingLayout, layoutParams);
        }
    }


    /**
     * Uses the same rule that 0 keeps the current y. When the view is detached, the new y is only
     * stored and takes effect on the next show.
     */
    public void setFloatingPosition(int y) {
        if (y != 0) {
            layoutParams.y = y;
        }
        if (mFloatingLayout.getParent() != null) {
            windowManager.updateViewLayout(mFloatingLayout, layoutParams);
        }
    }

    public Boolean isShowFloatVideoView() {
        return mIsShowingFloatVideoView;
    }

    public void showFloatingView() {
        mIsShowingFloatVideoView = true;
        showFloatingView(0);
    }

    /**
     * The flag is cleared even when the early return below is taken. The drag listener is removed
     * here, and addWindow installs a new one.
     */
    public void hideFloatingView() {
        mIsShowingFloatVideoView = false;
        if (windowManager == null || mFloatingLayout == null || mFloatingLayout.getParent() == null) {
            return;
        }
        mFloatingLayout.setOnFloatLayoutTouchListener(null);
        windowManager.removeView(mFloatingLayout);
    }

    /**
     * Also stops every Jzvd player and drops both references, so later show calls return early
     * until addWindow runs again.
     */
    public void hideAndReleaseFloatingView() {
        hideFloatingView();
        Jzvd.releaseAllVideos();
        windowManager = null;
        mFloatingLayout = null;
    }

    /**
     * Reopens the study video screen with the saved bundle. NEW_TASK is needed because the start
     * comes from the application context rather than an activity.
     */
    public void startVideoActivity() {

        Intent mStudyVideoActivityintent = new Intent(ZlpxApplication.context, StudyVideoActivity.class);
        mStudyVideoActivityintent.putExtra("data", mSaveBundle);
        mStudyVideoActivityintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and UPDATE_CURRENT, an existing matching pending intent gets this
        // call's extras, and the intent is sent straight away.
        PendingIntent pendingIntent = PendingIntent.getActivity(ZlpxApplication.context, 0,
                mStudyVideoActivityintent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // Cancellation is rethrown unchecked, so it surfaces as a crash instead of being
            // ignored.
            throw new RuntimeException(e);
        }
    }

    public Jzvd getVideoView() {
        return mFloatingLayout;
    }

    public void saveBundle(Bundle bundle) {
        mSaveBundle = bundle;
    }

    /**
     * 获取当前浮窗播放的视频课id
     */
    public int getCourseId() {
        // getInt returns 0 when the key is absent, so -1 only means that no bundle was saved.
        if (mSaveBundle != null) {
            return mSaveBundle.getInt("courseId");
        }

        return -1;
    }

    /**
     * Detaches and forgets the view like hideAndReleaseFloatingView, but does not stop the
     * players, clear the showing flag or remove the touch listener.
     */
    public void release() {
        if (windowManager != null && mFloatingLayout != null && mFloatingLayout.getParent() != null) {
            windowManager.removeView(mFloatingLayout);
        }
        windowManager = null;
        mFloatingLayout = null;
    }


    /**
     * Below API 23 the overlay permission is granted at install, so the check only applies from
     * API 23 on.
     */
    public boolean canShowAlertWindow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }
}
