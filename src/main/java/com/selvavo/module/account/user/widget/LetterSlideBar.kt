/*
 * Draws the letters in equal-height slots and maps touches to slots by the same division. The
 * highlighted slot is kept in chosen, which both touches and setShowLetter update, and setLetters
 * resets it. The callback fires with released false while the finger lands or moves to a new slot,
 * and once with true on lift or cancel.
 */
package com.selvavo.module.account.user.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.selvavo.module.account.R

/**
 * Vertical bar of index letters. Touching it reports the letter under the finger with released false;
 * lifting the finger reports it again with released true. setShowLetter highlights a letter from outside.
 */
class LetterSlideBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var letters: MutableList<String> = mutableListOf()
    /**
     * -1 means nothing is highlighted. setShowLetter also sets -1 for a letter that is not in the
     * list.
     */
    private var chosen = -1
    private var listener: ((String, Boolean) -> Unit)? = null
    private val textColor: Int
    private val chooseTextColor: Int
    private val textSize: Float
    private val hintTextSize: Float
    private val isDisplayChosenToast: Boolean
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LetterSlideBar)
        textColor = a.getColor(R.styleable.LetterSlideBar_slideBarTextColor, Color.parseColor("#656667"))
        chooseTextColor = a.getColor(R.styleable.LetterSlideBar_slideBarChooseTextColor, Color.parseColor("#1D87ED"))
        textSize = a.getDimension(R.styleable.LetterSlideBar_slideBarTextSize,
            resources.getDimension(R.dimen.slideBarTextSize))
        hintTextSize = a.getDimension(R.styleable.LetterSlideBar_slideBarHintTextSize,
            resources.getDimension(R.dimen.slideBarHintTextSize))
        isDisplayChosenToast = a.getBoolean(R.styleable.LetterSlideBar_slideBarIsDisplayChosenToast, false)
        a.recycle()
        paint.textAlign = Paint.Align.CENTER
    }

    fun setOnTouchLetterChangeListener(listener: (letter: String, released: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * The list is kept by reference, not copied.
     */
    fun setLetters(letters: MutableList<String>) {
        this.letters = letters
        chosen = -1
        invalidate()
    }

    fun setShowLetter(letter: String) {
        val index = letters.indexOf(letter)
        if (index != chosen) {
            chosen = index
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Each letter gets height / count pixels; for example, 26 letters in 520 px give 20 px
        // slots.
        val itemHeight = height.toFloat() / letters.size
        for (i in letters.indices) {
            val isChosen = i == chosen
            paint.color = if (isChosen) chooseTextColor else textColor
            // The chosen letter is drawn larger when the bar shows its own chosen hint.
            paint.textSize = if (isChosen && isDisplayChosenToast) hintTextSize else textSize
            // Centres the text in its slot. The ascent is negative, so subtracting half of descent
            // + ascent moves the baseline down from the slot middle.
            val y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letters[i], width / 2f, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return false
        // Uses the same slot mapping as onDraw; for example, y 250 of 520 px with 26 letters gives
        // index 12. Clamping keeps drags above or below the bar on the first or last letter.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // ACTION_DOWN always reports, even on the already chosen slot, while moves report
                // only when the slot changes.
                if (index != chosen || event.action == MotionEvent.ACTION_DOWN) {
                    chosen = index
                    invalidate()
                    listener?.invoke(letters[index], false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // On lift, the letter under the finger is reported again, even if it equals the
                // last one.
                listener?.invoke(letters[index], true)
            }
        }
        // Consuming every event keeps the following moves and the up event coming to this view.
        return true
    }
}
