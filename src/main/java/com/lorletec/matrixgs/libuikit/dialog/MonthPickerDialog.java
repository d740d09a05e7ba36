/*
 * Wraps a DatePicker from its own layout in an AlertDialog with confirm and cancel buttons; the
 * date is read only when confirm is pressed.
 */
package com.lorletec.matrixgs.libuikit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.lorletec.matrixgs.R;

/**
 * Picks a year and a month (the day column is hidden); the listener hears the date on confirm.
 */
public class MonthPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /**
         * Months are zero-based, as in DatePicker; the day is still passed, at its initial value
         * when its column is hidden.
         */
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
    }

    public MonthPickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_month_picker, null);
        final DatePicker picker = view.findViewById(R.id.date_picker);
        picker.init(year, monthOfYear, dayOfMonth, null);
        // The day column is found by its platform id; if the picker has no such view, the lookup
        // gives null and the column stays visible.
        View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Clearing focus first commits a value still being typed into a column.
                    picker.clearFocus();
                    listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        // With a null listener, cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (DialogInterface.OnClickListener) null);
    }
}
