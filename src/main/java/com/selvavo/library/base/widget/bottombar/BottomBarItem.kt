/*
 * A vertical icon-over-text tab that inflates item_bottom_bar into itself and reads its styled
 * attributes once into immutable fields. From then on it only switches between the normal and
 * selected icon and text colour through setStatus. BottomBarLayout calls setStatus on every
 * visible item whenever the selection changes, and the item starts in the normal state.
 */
package com.selvavo.library.base.widget.bottombar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvavo.library.base.R

/**
 * One tab of [BottomBarLayout]: an icon over a text (item_bottom_bar), switched between the
 * normal and the selected icon and text colour.
 */
class BottomBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconNormal: Int
    private val iconSelected: Int
    private val textColorNormal: Int
    private val textColorSelected: Int
    private val imageView: ImageView
    private val textView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.item_bottom_bar, this)
        imageView = findViewById(R.id.iv_icon)
        textView = findViewById(R.id.tv_text)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem)
        // A missing iconNormal gives resource id 0, and setImageResource(0) then shows no image.
        iconNormal = ta.getResourceId(R.styleable.BottomBarItem_iconNormal, 0)
        // Without iconSelected the normal icon is reused, so selection then changes only the text
        // colour.
        iconSelected = ta.getResourceId(R.styleable.BottomBarItem_iconSelected, iconNormal)
        textColorNormal = ta.getColor(R.styleable.BottomBarItem_textColorNormal, Color.GRAY)
        textColorSelected = ta.getColor(R.styleable.BottomBarItem_textColorSelected, Color.BLUE)
        textView.text = ta.getText(R.styleable.BottomBarItem_itemText)
        // The text size is overridden only when the attribute is set. getDimension returns pixels,
        // hence COMPLEX_UNIT_PX.
        if (ta.hasValue(R.styleable.BottomBarItem_itemTextSize)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.BottomBarItem_itemTextSize, 0f))
        }
        val lp = imageView.layoutParams as LayoutParams
        // The icon size falls back to the width and height that item_bottom_bar gives the icon.
        lp.width = ta.getDimensionPixelSize(R.styleable.BottomBarItem_iconWidth, lp.width)
        lp.height = ta.getDimensionPixelSize(R.styleable.BottomBarItem_iconHeight, lp.height)
        (textView.layoutParams as LayoutParams).topMargin =
            ta.getDimensionPixelSize(R.styleable.BottomBarItem_itemMarginTop, 0)
        ta.recycle()
        setStatus(false)
    }

    fun setStatus(selected: Boolean) {
        imageView.setImageResource(if (selected) iconSelected else iconNormal)
        textView.setTextColor(if (selected) textColorSelected else textColorNormal)
    }
}
