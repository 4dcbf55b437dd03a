/*
 * A loading dialog whose image runs a frame animation. The private constructor leaves create as
 * the only way to build it, and showLoading and hideLoading keep the dialog's visibility and the
 * animation in step.
 */
package com.selvavo.library.base.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import com.selvavo.library.base.R

class ProgressLoading private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Set only in create, from the background of iv_loading.
     */
    private var animDrawable: AnimationDrawable? = null

    fun showLoading() {
        // The dialog is shown first and then the animation starts.
        super.show()
        animDrawable?.start()
    }

    fun hideLoading() {
        super.dismiss()
        animDrawable?.stop()
    }

    companion object {
        fun create(context: Context): ProgressLoading {
            val mDialog = ProgressLoading(context, R.style.LightProgressDialog)
            mDialog.setContentView(R.layout.progress_dialog)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(false)
            // 此处可以设置dialog显示的位置
            mDialog.window?.attributes?.gravity = Gravity.CENTER
            // 背景变暗程度，取值0-1
            mDialog.window?.attributes?.dimAmount = 0.2f
            // Assigning the attributes back is what makes the window apply the gravity and dim
            // changed above.
            mDialog.window?.attributes = mDialog.window?.attributes
            val img = mDialog.findViewById<ImageView>(R.id.iv_loading)
            // The cast throws if the view's background is not an AnimationDrawable.
            mDialog.animDrawable = img.background as AnimationDrawable
            return mDialog
        }

    }
}
