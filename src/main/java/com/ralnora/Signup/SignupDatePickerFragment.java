package com.ralnora.Signup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date of birth picker of FirstSignupActivity; the chosen day goes to its saveAndLoadDate.
 */
public class SignupDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date. Calendar months are 0-based, as the dialog expects.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // A date of birth cannot lie in the future.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dialog;
    }

    /**
     * Only a FirstSignupActivity may host this dialog, because the result is cast to it.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() drops the time of day. For example, (2000, 0, 15) gives 15 January 2000,
        // 00:00:00.000, local time.
        c.clear();
        c.set(year, month, dayOfMonth);
        ((FirstSignupActivity) getActivity()).saveAndLoadDate(c.getTime());
    }
}
