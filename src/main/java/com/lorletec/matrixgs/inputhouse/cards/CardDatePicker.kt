/*
 * Wraps a DatePicker in a card: onViewCreated finds the picker, initViewWithData or setData set
 * its date, and the getters read the date back as text. Every init call registers the card as the
 * picker's change listener. Month is zero-based in Calendar and DatePicker, so both getters add
 * one.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.util.DateUtil
import java.util.Calendar

class CardDatePicker(context: Context?, root: ViewGroup) : BaseCard(context, root), DatePicker.OnDateChangedListener {

    /**
     * Null until onViewCreated finds the picker; until then every call on it does nothing.
     */
    private var mDatePicker: DatePicker? = null

    /**
     * Only a change from the view with id datePickerStart counts; this card's picker is then
     * re-initialised to that same date.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        view?.let {
            if (view.id == R.id.datePickerStart) {
                mDatePicker?.init(year,monthOfYear,dayOfMonth,this)
            }
        }
    }

    override fun onBindLayoutId() = R.layout.card_date_picker

    override fun onViewCreated(view: View?) {
        mDatePicker = view?.findViewById(R.id.date_picker)
    }

    fun initViewWithData(){
        val calendar = Calendar.getInstance()
        mDatePicker?.init(calendar[Calendar.YEAR],calendar[Calendar.MONTH],calendar[Calendar.DAY_OF_MONTH],this)
        // Set after init; one second before now keeps today selectable while earlier days are
        // blocked.
        mDatePicker?.minDate = System.currentTimeMillis() - 1000
    }

    fun getSelectDate():String{
        // The month field is printed plus one, so a picker month of 0 shows as 1; the numbers are
        // not zero-padded.
        return "${mDatePicker?.year}年${mDatePicker?.month?.plus(1)}月${mDatePicker?.dayOfMonth}"
    }

    fun getFormatDate():String{
        // Builds an unpadded year-month-day string and lets DateUtil reformat it.
        val str = "${mDatePicker?.year}-${mDatePicker?.month?.plus(1)}-${mDatePicker?.dayOfMonth}"
        return DateUtil.dateToSdfDateString(str)
    }

    fun setData(calendar: Calendar){
        mDatePicker?.init(calendar[Calendar.YEAR],calendar[Calendar.MONTH],calendar[Calendar.DAY_OF_MONTH],this)
    }
}
