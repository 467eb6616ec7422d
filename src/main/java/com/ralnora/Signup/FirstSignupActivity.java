/*
 * Runs the first signup screen, collecting a display name, a gender choice and a date of birth.
 * Three image views act as a single-choice group by swapping selected and unselected drawables and
 * setting gender. Tapping the date field hides the keyboard and shows SignupDatePickerFragment.
 * The chosen date arrives through saveAndLoadDate, which fills dateofbirth and stores the computed
 * age. The next button calls check_Validation, which saves name, birth date and gender to
 * AppSession and opens SignupActivity.
 */
package com.ralnora.Signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.R;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.KeyboardUtil;

import java.util.Calendar;
import java.util.Date;

public class FirstSignupActivity extends AppCompatActivity {
    ImageView cross = null;
    MyTextViewNormal date_obirth;
    EditText edt_display_name = null;
    String dateofbirth = "";
    String age = "";
    /**
     * Keeps its initial value until a gender image is tapped, so submitting without tapping saves
     * this default.
     */
    String gender = "male";
    String display_name;
    ImageView male_gender_radio = null;
    ImageView female_gender_radio = null;
    ImageView other_gender_radio = null;
    Context ct = FirstSignupActivity.this;
    MyTextViewNormal next_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_signup);
        edt_display_name = (EditText) findViewById(R.id.edt_display_name);
        date_obirth = (MyTextViewNormal) findViewById(R.id.date_obirth);
        next_button = (MyTextViewNormal) findViewById(R.id.next_button);
        female_gender_radio = (ImageView) findViewById(R.id.female_gender_radio);
        other_gender_radio = (ImageView) findViewById(R.id.other_gender_radio);
        male_gender_radio = (ImageView) findViewById(R.id.male_gender_radio);
        male_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_gender_radio.setImageResource(R.drawable.gender_sel_radio);
                female_gender_radio.setImageResource(R.drawable.gender_unsel_radio);
                other_gender_radio.setImageResource(R.drawable.gender_unsel_radio);
                // Each handler marks its own image selected and clears the other two, so only one
                // appears chosen at a time.
                gender = "Male";
            }
        });
        female_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_gender_radio.setImageResource(R.drawable.gender_unsel_radio);
                other_gender_radio.setImageResource(R.drawable.gender_unsel_radio);
                female_gender_radio.setImageResource(R.drawable.gender_sel_radio);
                gender = "Female";
            }
        });
        other_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_gender_radio.setImageResource(R.drawable.gender_unsel_radio);
                female_gender_radio.setImageResource(R.drawable.gender_unsel_radio);
                other_gender_radio.setImageResource(R.drawable.gender_sel_radio);
                // The third option stores "couple" as its gender value.
                gender = "couple";
            }
        });
        cross = (ImageView) findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_Validation();
            }
        });

        date_obirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the keyboard first keeps it from covering the date picker dialog.
                KeyboardUtil.hideKeyBoard(edt_display_name,FirstSignupActivity.this);
                showDatePickerDialog();
            }
        });

    }

    public void showDatePickerDialog() {
        SignupDatePickerFragment datePicker = new SignupDatePickerFragment();
        datePicker.show(FirstSignupActivity.this.getSupportFragmentManager(), "DATE_PICKER");
    }

    /**
     * Shows the picked date as dd/MM/yyyy, keeps a yyyy-MM-dd copy in dateofbirth, and saves the
     * age in whole years under "user_age".
     */
    public void saveAndLoadDate(Date s) {
        try {

            Calendar c = Calendar.getInstance();
            c.setTime(s);
            c = Calendar.getInstance();
            // age briefly holds the display string, so its parts can be split on "/" below before
            // it is overwritten with the numeric age.
            age = DateFormat.format("dd/MM/yyyy", s).toString();
            date_obirth.setText(age);
            // check_Validation blocks moving on until this field is non-empty, so a date must be
            // picked through this method.
            dateofbirth = DateFormat.format("yyyy-MM-dd", s).toString();
            Calendar today = Calendar.getInstance();
            int yeartoday = today.get(Calendar.YEAR);
            int monthtoday = today.get(Calendar.MONTH) + 1;
            int datetoday = today.get(Calendar.DAY_OF_MONTH);
            String[] parts = age.split("/");

            int yearuserdob = Integer.parseInt(parts[2]);
            int monthuserdob = Integer.parseInt(parts[1]);
            int dateuserdob = Integer.parseInt(parts[0]);
            // The year difference is reduced by one if this year's birthday is still ahead. For
            // example, with years 24 apart, today day 15 of month 3 and birthday day 20 of month
            // 3, months are equal and 20 > 15, giving 23.
            int userage = yeartoday - yearuserdob;
            // Birthday not yet reached this year
            if (monthtoday < monthuserdob
                    || (monthtoday == monthuserdob && dateuserdob > datetoday)) {
                userage = userage - 1;
            }
            age = userage + "";
            AppSession.save(ct, "user_age", age);
        } catch (Exception d) {
            d.printStackTrace();
        }


    }


    /**
     * Checks run in order, and only the first failure is shown as a toast. An empty name is
     * reported before a missing date.
     */
    private void check_Validation() {
        display_name = edt_display_name.getText().toString();

        if (display_name == null || display_name.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter your display name", Toast.LENGTH_SHORT).show();
        } else if (dateofbirth == null || dateofbirth.equalsIgnoreCase("")) {
            Toast.makeText(this, getResources().getString(R.string.dob_validation), Toast.LENGTH_SHORT).show();
        } else {
            dateofbirth = dateofbirth.trim();
            AppSession.save(ct, "user_name", display_name);
            AppSession.save(ct, "dob", dateofbirth);
            AppSession.save(ct, "gender", gender);
            // This activity is not finished, so pressing back from SignupActivity returns here
            // with the entered values still shown.
            Intent done_intent = new Intent(this, SignupActivity.class);
            startActivity(done_intent);

        }


    }

}
