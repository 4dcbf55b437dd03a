/*
 * Shows a date dialog that opens on today and blocks earlier days, then hands the chosen date to
 * the callback given to setPickerListener, with the month counted from 1.
 */
package com.selvavo.library.base.widget

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import java.util.Calendar

/**
 * 日期选择器
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Null until setPickerListener is called; with no listener a selection is only logged.
     */
    private var pickerListener: ((year: Int, month: Int, dayOfMonth: Int) -> Unit)? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Year, month and day are read before c is moved back to midnight, so the dialog opens on
        // today's date.
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        // Passing the fragment itself as the listener is what routes the user's choice into
        // onDateSet.
        val datePickerDialog = DatePickerDialog(requireContext(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day)
        // The minimum is the start of today, so days before today cannot be picked.
        datePickerDialog.datePicker.minDate = c.apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // 隐藏日期选择器内部的第三个子视图
        val viewPart1 = datePickerDialog.datePicker.getChildAt(0) as? ViewGroup
        // The safe casts make the chain null if the layout differs, so nothing is hidden and
        // nothing throws.
        val viewPart2 = viewPart1?.getChildAt(0) as? ViewGroup
        viewPart2?.getChildAt(2)?.visibility = View.GONE
        return datePickerDialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        LogUtils.d("$year,${month},$dayOfMonth")
        // DatePicker months run from 0, so picking March arrives as 2 and is passed on as 3; the
        // log above shows the raw 2.
        pickerListener?.invoke(year, month + 1, dayOfMonth)
    }

    fun setPickerListener(listener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        pickerListener = listener
    }

}
