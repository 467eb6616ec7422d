/*
 * Lets the user fill in or edit a profile and manage six profile picture slots. onCreate wires the
 * picture slots, delete buttons and popups, then setQuestionair builds one row per entry of
 * question_array; each row seeds a field from AppSession and keeps that field current through a
 * listener. Submitting sends those fields through CompleteAsync and, on success, writes them back
 * to the session and opens MainActivity. A picture from the camera or gallery passes through
 * ImageRotation to the cropper, then onActivityResult compresses the crop and Upload_profile_pic
 * stores the returned URL under the slot held in pic_state. Swap and delete requests run in
 * SwapPicAsync and DeletePick, which share the fields replace_pic, main_url, replace_pic_url and
 * delete_pic_num with the listeners that start them.
 */
package com.ralnora.CompleteProfile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralnora.Communication.HttpRequest;
import com.ralnora.CustomView.MyTextView;
import com.ralnora.CustomView.MyTextViewNormal;
import com.ralnora.HomeScreen.MainActivity;
import com.ralnora.R;
import com.ralnora.Subscribe.SubscribPackages;
import com.ralnora.Utils.AppSession;
import com.ralnora.Utils.CommonFunction;
import com.ralnora.Utils.KeyboardUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * State is shared through plain fields rather than arguments: listeners, dialogs and the AsyncTask
 * subclasses below read and write the same answer fields, slot numbers and URLs. Every AsyncTask
 * here is started from the main thread, so its onPreExecute and onPostExecute run on the main
 * thread, while doInBackground does the network call or the image rotation.
 */
public class CompleteProfileActivity extends AppCompatActivity {
    /**
     * Overlay that blocks gender changes for users whose is_paid_user value is not yes. Its OK
     * button hides it and opens SubscribPackages; its cancel button only hides it.
     */
    RelativeLayout Payment_popup;
    /**
     * Row titles in display order. setQuestionair picks each row's widgets by the index i into
     * this array, so indices 3, 7 and 9 are the partner rows and 4 and 5 are the radio groups;
     * inserting or reordering an entry shifts the meaning of every branch after it. With 16
     * entries the loop runs i from 0 to 15.
     */
    String[] question_array = { "Display Name", "About", "Age", "Partner Age", "Gender", "Status", "Height",
            "Partner Height", "Weight", "Partner Weight", "Looking for", "Facebook", "Instagram", "Twitter",
            "I Speak", "Interests" };

    /**
     * Current answers, one per question. setQuestionair seeds each from AppSession, the row's
     * listener overwrites it as the user edits, CompleteAsync sends it, and on success it is saved
     * back under its session key. A session value of null stays null here; org.json's put with a
     * null value removes the key, so such a field is left out of the request.
     */
    String nick_name = "";
    String about_me = "";
    String height = "";
    String age = "";
    String status = "";
    String weight = "";
    String looking_for = "";
    String facebook = "";
    String instagram = "";
    String twitter = "";
    String gender = "";
    String i_speak = "";
    String interests = "";
    /**
     * Partner answers, sent as age_1, height_1 and weight_1 and saved as partner_age,
     * partner_height and partner_weight. Their rows are added only when the stored gender is
     * couple, but CompleteAsync sends the values whatever the gender.
     */
    String age_1 = "";
    String height_1 = "";
    String weight_1 = "";
    boolean terms_condition = false;
    /**
     * Text sizes handed to setTextSize, which reads them as scaled pixels: textsize for row
     * titles, smalltextsize for inputs and radio captions.
     */
    int textsize = 18;
    int Scale_text = 20;
    int smalltextsize = 16;
    boolean terms_cond = false;
    MyTextView submit = null;
    MyTextView prof_header = null;

    /**
     * Overlay offering camera or gallery. A tap on any picture slot shows it; a tap on the overlay
     * itself or on either choice hides it.
     */
    RelativeLayout pic_profile_option = null;
    LinearLayout main_layout = null;
    LinearLayout camera = null;
    LinearLayout gallery = null;
    /**
     * The activity itself, used as the Context for session calls, dialogs, toasts and intents. It
     * is first used inside onCreate and later callbacks, by which time the activity is attached to
     * its base context.
     */
    Context ct = CompleteProfileActivity.this;
    ImageView back_button = null;

    /**
     * Six picture slots. Slot 1 holds the main picture: a tap on any other slot uploads into slot
     * 1 while slot 1 is empty, and a long-press on a filled slot 2 to 6 offers to swap it with
     * slot 1. Each slot's URL is stored in the session under pic1 to pic6.
     */
    ImageView pic_1 = null;
    ImageView pic_2 = null;
    ImageView pic_3 = null;
    ImageView pic_4 = null;
    ImageView pic_5 = null;
    ImageView pic_6 = null;
    private String image_str = "";
    private String file_dj_path = "";
    /**
     * Request codes that onActivityResult uses to tell a camera capture (0) from a gallery pick
     * (1); the cropper's result arrives under CropImage's own code.
     */
    private int REQUEST_CAMERA = 0;
    private int SELECT_FILE = 1;
    /**
     * Uri of the cropped image. Each successful crop result writes it; the file behind it is then
     * read, compressed and overwritten in place before upload.
     */
    private Uri destination = null;
    private Bitmap photo = null;
    /**
     * Filesystem path of the cropped file. onActivityResult writes the compressed JPEG there
     * before starting Upload_profile_pic, whose background work uploads the file at this path.
     */
    String selectedImagePath = "";
    /**
     * Slot, 1 to 6, that the next picked picture goes into. A slot tap sets it; onActivityResult
     * reads it to choose the preview view, and Upload_profile_pic reads it twice, for the request
     * and again for the session key when the reply arrives, so it must keep its value in between.
     */
    int pic_state = 1;
    /**
     * Slot number sent by DeletePick; each delete button sets it just before starting the task.
     */
    int delete_pic_num = 1;
    /**
     * Swap state for SwapPicAsync. replace_pic is the long-pressed slot (2 to 6), main_url is that
     * slot's current URL, which becomes the main picture, and replace_pic_url is the current slot
     * 1 URL, which moves into the long-pressed slot.
     */
    int replace_pic = 1;
    String replace_pic_url = "";
    String main_url = "";

    /**
     * Delete buttons, one per slot. onCreate hides them all and shows one only when its slot has a
     * stored URL; a crop result shows the button of the slot just filled; a tap on a button hides
     * it again.
     */
    ImageView delete_pic1 = null;
    ImageView delete_pic3 = null;
    ImageView delete_pic2 = null;
    ImageView delete_pic4 = null;
    ImageView delete_pic6 = null;
    ImageView delete_pic5 = null;
    MyTextViewNormal payment_ok = null;
    MyTextViewNormal payment_cancel = null;
    private String fileToUploadPath = "";

    /**
     * Request codes for the single-permission requests made by click_pic and cameraPermission;
     * checkAndRequestPermissions uses code 1 instead.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int CAMERA_PERMISSION_CONSTANT = 102;
    /**
     * Sent as auth_key next to the data object in each JSON request built in this class: the
     * profile update, the picture swap and the picture removal.
     */
    private static final String AUTH_KEY = "YOUR_AUTH_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        camera = (LinearLayout) findViewById(R.id.camera);
        gallery = (LinearLayout) findViewById(R.id.gallery);
        submit = (MyTextView) findViewById(R.id.submit);
        prof_header = (MyTextView) findViewById(R.id.prof_header);
        back_button = (ImageView) findViewById(R.id.back_button);

        payment_ok = (MyTextViewNormal) findViewById(R.id.payment_ok);
        payment_cancel = (MyTextViewNormal) findViewById(R.id.payment_cancel);
        Payment_popup = (RelativeLayout) findViewById(R.id.Payment_popup);

        // Subscription prompt: OK hides the overlay before opening SubscribPackages, so the
        // overlay is gone when the user comes back to this screen.
        payment_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Payment_popup.setVisibility(View.GONE);
                Intent it = new Intent(ct, SubscribPackages.class);
                startActivity(it);

            }
        });

        payment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Payment_popup.setVisibility(View.GONE);
            }
        });

        pic_1 = (ImageView) findViewById(R.id.pic_1);
        pic_2 = (ImageView) findViewById(R.id.pic_2);
        pic_3 = (ImageView) findViewById(R.id.pic_3);
        pic_4 = (ImageView) findViewById(R.id.pic_4);
        pic_5 = (ImageView) findViewById(R.id.pic_5);
        pic_6 = (ImageView) findViewById(R.id.pic_6);

        // A long-press on a filled slot prepares a swap with slot 1 and asks for confirmation. For
        // example, with pic1 = A and pic2 = B, the fields become replace_pic 2, main_url B and
        // replace_pic_url A; confirming makes B the main picture and moves A into slot 2. A press
        // on an empty slot changes nothing.
        pic_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String update_url = AppSession.getValue(ct, "pic2");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    replace_pic = 2;
                    main_url = update_url;
                    replace_pic_url = AppSession.getValue(ct, "pic1");
                    showDialog();
                }

                // Returning true consumes the long press, so the plain click listener on the same
                // view does not also fire.
                return true;
            }
        });
        // Slots 3 to 6 repeat the same set-up with their own number and session key. Each reads
        // the slot 1 URL at the moment of the press, not when the dialog is confirmed.
        pic_3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String update_url = AppSession.getValue(ct, "pic3");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {

                    replace_pic = 3;
                    main_url = update_url;
                    replace_pic_url = AppSession.getValue(ct, "pic1");
                    showDialog();
                }

                return true;
            }
        });
        pic_4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String update_url = AppSession.getValue(ct, "pic4");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    replace_pic = 4;
                    main_url = update_url;
                    replace_pic_url = AppSession.getValue(ct, "pic1");
                    showDialog();
                }

                return true;
            }
        });
        pic_5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String update_url = AppSession.getValue(ct, "pic5");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {

                    replace_pic = 5;
                    replace_pic_url = AppSession.getValue(ct, "pic1");
                    main_url = update_url;
                    showDialog();
                }

                return true;
            }
        });
        pic_6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String update_url = AppSession.getValue(ct, "pic6");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {

                    replace_pic = 6;
                    main_url = update_url;
                    replace_pic_url = AppSession.getValue(ct, "pic1");
                    showDialog();
                }

                return true;
            }
        });

        delete_pic1 = (ImageView) findViewById(R.id.delete_pic1);
        delete_pic2 = (ImageView) findViewById(R.id.delete_pic2);
        delete_pic3 = (ImageView) findViewById(R.id.delete_pic3);
        delete_pic4 = (ImageView) findViewById(R.id.delete_pic4);
        delete_pic5 = (ImageView) findViewById(R.id.delete_pic5);
        delete_pic6 = (ImageView) findViewById(R.id.delete_pic6);

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(vmPolicy);

        delete_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DeletePick reads this shared field in doInBackground, so the slot number has to
                // be set before the task is started.
                delete_pic_num = 1;

                // The server call runs in the background, while the local slot is cleared and the
                // view reset right away. The UI does not wait for the server reply; DeletePick
                // reports a failure when the reply comes.
                DeletePick del_pic = new DeletePick();
                del_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // With pic1 blank, taps on slots 2 to 6 fall back to slot 1 again, so the next
                // picked picture refills the main slot.
                AppSession.save(ct, "pic1", "");
                delete_pic1.setVisibility(View.GONE);
                pic_1.setImageResource(R.drawable.defualt_profile);

            }
        });

        // Slots 2 to 6 follow the same order as slot 1: record the number, start the server call,
        // then clear the session key and reset the view.
        delete_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_pic_num = 2;
                DeletePick del_pic = new DeletePick();
                del_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppSession.save(ct, "pic2", "");

                delete_pic2.setVisibility(View.GONE);
                pic_2.setImageResource(R.drawable.defualt_profile);
            }
        });
        delete_pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_pic_num = 3;

                DeletePick del_pic = new DeletePick();
                del_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppSession.save(ct, "pic3", "");
                delete_pic3.setVisibility(View.GONE);
                pic_3.setImageResource(R.drawable.defualt_profile);
            }
        });
        delete_pic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_pic_num = 4;

                DeletePick del_pic = new DeletePick();
                del_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppSession.save(ct, "pic4", "");

                delete_pic4.setVisibility(View.GONE);
                pic_4.setImageResource(R.drawable.defualt_profile);
            }
        });
        delete_pic5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                delete_pic_num = 5;

                DeletePick del_pic = new DeletePick();
                del_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppSession.save(ct, "pic5", "");
                delete_pic5.setVisibility(View.GONE);
                pic_5.setImageResource(R.drawable.defualt_profile);


            }
        });
        delete_pic6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_pic_num = 6;

                DeletePick del_pic = new DeletePick();
                del_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppSession.save(ct, "pic6", "");
                delete_pic6.setVisibility(View.GONE);
                pic_6.setImageResource(R.drawable.defualt_profile);


            }
        });

        // All delete buttons start hidden; the block below reveals only those whose slot has a
        // stored URL.
        delete_pic1.setVisibility(View.GONE);
        delete_pic2.setVisibility(View.GONE);
        delete_pic3.setVisibility(View.GONE);
        delete_pic4.setVisibility(View.GONE);
        delete_pic5.setVisibility(View.GONE);
        delete_pic6.setVisibility(View.GONE);

        // Each filled slot is loaded by Glide from its stored URL, showing the default picture
        // until the load finishes; a slot whose session value is null or empty keeps the layout's
        // image. An exception in this block skips the slots after it.
        try {

            String update_url = AppSession.getValue(CompleteProfileActivity.this, "pic1");
            if (update_url != null && !update_url.equalsIgnoreCase("")) {

                Glide.with(CompleteProfileActivity.this).load(update_url)
                        .placeholder(R.drawable.defualt_profile)
                        .into(pic_1);

                delete_pic1.setVisibility(View.VISIBLE);
            }

            update_url = AppSession.getValue(CompleteProfileActivity.this, "pic2");
            if (update_url != null && !update_url.equalsIgnoreCase("")) {

                Glide.with(CompleteProfileActivity.this).load(update_url)
                        .placeholder(R.drawable.defualt_profile)
                        .into(pic_2);

                delete_pic2.setVisibility(View.VISIBLE);

            }

            update_url = AppSession.getValue(CompleteProfileActivity.this, "pic3");
            if (update_url != null && !update_url.equalsIgnoreCase("")) {

                Glide.with(CompleteProfileActivity.this).load(update_url)
                        .placeholder(R.drawable.defualt_profile)
                        .into(pic_3);

                delete_pic3.setVisibility(View.VISIBLE);
            }

            update_url = AppSession.getValue(CompleteProfileActivity.this, "pic4");
            if (update_url != null && !update_url.equalsIgnoreCase("")) {

                Glide.with(CompleteProfileActivity.this).load(update_url)
                        .placeholder(R.drawable.defualt_profile)
                        .into(pic_4);

                delete_pic4.setVisibility(View.VISIBLE);
            }
            update_url = AppSession.getValue(CompleteProfileActivity.this, "pic5");
            if (update_url != null && !update_url.equalsIgnoreCase("")) {

                Glide.with(CompleteProfileActivity.this).load(update_url)
                        .placeholder(R.drawable.defualt_profile)
                        .into(pic_5);

                delete_pic5.setVisibility(View.VISIBLE);
            }
            update_url = AppSession.getValue(CompleteProfileActivity.this, "pic6");
            if (update_url != null && !update_url.equalsIgnoreCase("")) {

                Glide.with(CompleteProfileActivity.this).load(update_url)
                        .placeholder(R.drawable.defualt_profile)
                        .into(pic_6);

                delete_pic6.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Slot 1 is the only slot whose tap always targets itself; taps on the other slots fall
        // back to it.
        pic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_state = 1;
                pic_profile_option.setVisibility(View.VISIBLE);
            }
        });

        // A tap chooses the target slot and opens the camera or gallery choice. While pic1 is
        // empty the picture goes to slot 1 instead: tapping slot 2 with no main picture sets
        // pic_state to 1, so both the upload and the preview land in slot 1.
        pic_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String update_url = AppSession.getValue(ct, "pic1");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    pic_state = 2;
                } else {
                    pic_state = 1;
                }

                pic_profile_option.setVisibility(View.VISIBLE);

            }
        });
        // Slots 3 to 6 use the same rule as slot 2.
        pic_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String update_url = AppSession.getValue(ct, "pic1");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    pic_state = 3;
                } else {
                    pic_state = 1;
                }

                pic_profile_option.setVisibility(View.VISIBLE);

            }
        });
        pic_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String update_url = AppSession.getValue(ct, "pic1");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    pic_state = 4;
                } else {
                    pic_state = 1;
                }

                pic_profile_option.setVisibility(View.VISIBLE);

            }
        });
        pic_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String update_url = AppSession.getValue(ct, "pic1");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    pic_state = 5;
                } else {
                    pic_state = 1;
                }

                pic_profile_option.setVisibility(View.VISIBLE);

            }
        });
        pic_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String update_url = AppSession.getValue(ct, "pic1");

                if (update_url != null && !update_url.equalsIgnoreCase("")) {
                    pic_state = 6;
                } else {
                    pic_state = 1;
                }

                pic_profile_option.setVisibility(View.VISIBLE);

            }
        });

        // Both choices hide the overlay first, then start the capture or the pick, whose result
        // returns in onActivityResult.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_profile_option.setVisibility(View.GONE);
                click_pic();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_profile_option.setVisibility(View.GONE);

                galleryIntent();
            }
        });

        // Looked up after the slot tap listeners that show it; those listeners read the field only
        // when clicked, and by then it is set.
        pic_profile_option = (RelativeLayout) findViewById(R.id.pic_profile_option);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Submit sends the current field values as they are; no field is checked for content
        // before the request.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        pic_profile_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic_profile_option.setVisibility(View.GONE);
            }
        });

        // Right after verification the flag is reset to no and the header keeps the layout's
        // title. On other visits a stored user_name marks an existing profile, and the header
        // reads Edit Profile.
        String is_verified = AppSession.getValue(ct, "is_verified");

        if (is_verified != null && is_verified.equalsIgnoreCase("yes")) {
            AppSession.save(ct, "is_verified", "no");
        } else {

            nick_name = AppSession.getValue(ct, "user_name");
            if (nick_name != null && !nick_name.equalsIgnoreCase("")) {
                prof_header.setText("Edit Profile");
            }
        }
        // Asks up front for whichever of camera, write storage and read storage access is missing,
        // in one request.
        checkAndRequestPermissions();

        // Built last; setQuestionair fills main_layout, which is found at the start of onCreate.
        setQuestionair();
    }

    /**
     * Any image app may answer through the chooser; the picked content Uri comes back under
     * SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Camera path gate, storage first. Without write access this tap only requests that
     * permission; with it, cameraPermission checks camera access next. A capture starts only when
     * both permissions are already granted at the time of the tap.
     */
    private void click_pic() {
        if ((ActivityCompat.checkSelfPermission(ct, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
        } else {
            cameraPermission();
        }
    }

    /**
     * Second gate: requests the camera permission if it is missing, otherwise starts the capture.
     */
    private void cameraPermission() {
        if (ActivityCompat.checkSelfPermission(ct, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CONSTANT);
        } else {
            scanFish();
        }
    }

    private File sdImageMainDirectory;
    private Uri outputFileUri;

    /**
     * Prepares a file under the external storage root and asks a camera app to write the full-size
     * photo into it. The name is Echo_ followed by System.currentTimeMillis() and .png, so each
     * capture gets a new file.
     */
    private void scanFish() {
        //use standard intent to capture an image
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Echo" + File.separator);
        // Creates the Echo folder and any missing parents; an existing folder is left as it is.
        file.mkdirs();
        sdImageMainDirectory = new File(file, "Echo_" + System.currentTimeMillis() + ".png");
        // Kept in a field because the photo is found through this Uri, not through the result
        // intent; onActivityResult reads the file back from it.
        outputFileUri = Uri.fromFile(sdImageMainDirectory);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, REQUEST_CAMERA);


    }


    private View focus;


    /**
     * Hides the soft keyboard from main_layout, then starts CompleteAsync, which shows a progress
     * dialog while the request runs.
     */
    private void validate() {
        KeyboardUtil.hideKeyBoard(main_layout, ct);
        CompleteAsync complete = new CompleteAsync();
        complete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds the form from scratch: main_layout is emptied, then each question gets a
     * RelativeLayout holding a title and an input below it, chosen by index. Each finished row is
     * appended with a spacer above and a gray divider below, except partner rows for a gender
     * other than couple.
     */
    private void setQuestionair() {
        // A single try covers the whole loop: an exception in any row stops it, and the rows after
        // it are not added.
        try {
            main_layout.removeAllViews();
            // Sizes below are fractions of this width. If it returns 1080, titles get 21 of side
            // padding and 30 above and below (1080/50 and 1080/35 with integer division), inputs
            // get 36 above and below (1080/30), radio icons are 108 square (1080/10), spacers are
            // 27 tall (1080/40) and dividers 3 (1080/300).
            int screen_width = CommonFunction.getScreenWidth();
            for (int i = 0; i < question_array.length; i++) {

                RelativeLayout linear_lay = new RelativeLayout(CompleteProfileActivity.this);
                linear_lay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Display name row: an editable single line.
                if (i == 0) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(getResources().getColor(R.color.white));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    // RelativeLayout treats an anchor id of 0 as no anchor, so title ids start at
                    // i + 1 and the input's BELOW rule can point at the title. The input gets i +
                    // 2, the same number the next row's title uses; that only matters within one
                    // row, because each row has its own RelativeLayout.
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setHint("Nick Name");
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));

                    // Seeds the name from user_name; a non-empty claim_username then replaces it
                    // in both the field and the input.
                    nick_name = AppSession.getValue(ct, "user_name");
                    if (nick_name != null) {
                        text_area.setText(nick_name);
                    }

                    String claim_name = AppSession.getValue(ct, "claim_username");
                    if (claim_name != null && !claim_name.equalsIgnoreCase("")) {

                        nick_name = claim_name;
                        text_area.setText(nick_name);
                    }

                    text_area.setId(i + 2);

                    // Copies the trimmed text into nick_name after every edit; typing "  Sam "
                    // stores "Sam" while the input keeps the spaces.
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                nick_name = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 1) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("About");

                    // The About row works like the name row and is seeded from about_me.
                    about_me = AppSession.getValue(ct, "about_me");
                    if (about_me != null) {
                        text_area.setText(about_me);
                    }

                    text_area.setId(i + 2);

                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                about_me = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 2) {
                    // Age row: the value sits in a plain TextView, not an editable input. It shows
                    // user_age or, when that is missing or 0, an age worked out from the stored
                    // dob.
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    TextView text_area = new TextView(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Age");
                    text_area.setId(i + 2);

                    try {
                        age = AppSession.getValue(ct, "user_age");
                        // A stored 0 counts as missing, so the age is recomputed from dob.
                        if (age != null && !age.equalsIgnoreCase("") && !age.equalsIgnoreCase("0")) {
                            text_area.setText(age);
                        } else {


                            // The shifted date is printed as yyyy-MM-dd so it can be split into
                            // year, month and day below.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String dob = AppSession.getValue(ct, "dob");

                            // shift the stored date of birth by the local time zone offset
                            TimeZone tz = Calendar.getInstance().getTimeZone();
                            // The offset is the zone's standard offset plus its daylight-saving
                            // amount when daylight saving is in effect now. In a zone five and a
                            // half hours ahead with no daylight saving it is 19,800,000 ms.
                            int offset = tz.getRawOffset();
                            if (tz.inDaylightTime(new Date())) {
                                offset = offset + tz.getDSTSavings();
                            }

                            Calendar cal_1 = Calendar.getInstance();
                            cal_1.setTime(CommonFunction.StringTodate(dob));
                            long date_update = cal_1.getTimeInMillis();

                            // SimpleDateFormat prints the shifted instant in the device's default
                            // zone.
                            Date date = new Date(date_update + offset);
                            age = date.toString();
                            age = format.format(date);
                            Calendar c = Calendar.getInstance();
                            int cur_year_1 = c.get(Calendar.YEAR);
                            int cur_month_1 = c.get(Calendar.MONTH);
                            // Calendar.MONTH counts from 0, so one is added before comparing with
                            // the 1-based month from the formatted text.
                            cur_month_1 = cur_month_1 + 1;
                            int cur_day_1 = c.get(Calendar.DAY_OF_MONTH);

                            String age_arr[] = age.split("-");
                            // Starts from the difference in years and subtracts one when this
                            // year's birthday is still ahead. If the years differ by 30, the
                            // current month is 3 and the birth month 7, the age is 29; in the
                            // birth month itself, a birth day of 20 against a current day of 15
                            // also gives 29.
                            cur_year_1 = cur_year_1 - Integer.parseInt(age_arr[0]);
                            int month = Integer.parseInt(age_arr[1]);
                            int day = Integer.parseInt(age_arr[2]);

                            if (cur_month_1 < month || (cur_month_1 == month && day > cur_day_1)) {
                                cur_year_1 = cur_year_1 - 1;
                            }

                            age = cur_year_1 + "";
                            text_area.setText(age);
                            // The computed age is stored as user_age, so the next build shows it
                            // from the first branch.
                            AppSession.save(ct, "user_age", age);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    final Calendar myCalendar = Calendar.getInstance();

                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            age = sdf.format(myCalendar.getTime());


                            Calendar c = Calendar.getInstance();
                            int cur_year_1 = c.get(Calendar.YEAR);
                            int cur_month_1 = c.get(Calendar.MONTH);
                            cur_month_1 = cur_month_1 + 1;
                            int cur_day_1 = c.get(Calendar.DAY_OF_MONTH);

                            String age_arr[] = age.split("/");
                            cur_year_1 = cur_year_1 - Integer.parseInt(age_arr[2]);
                            int month = Integer.parseInt(age_arr[0]);
                            int day = Integer.parseInt(age_arr[1]);

                            if (cur_month_1 < month || (cur_month_1 == month && day > cur_day_1)) {
                                cur_year_1 = cur_year_1 - 1;
                            }

                            age = cur_year_1 + "";


                            text_area.setText(age);
                        }

                    };

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 3) {
                    // Partner age row: a TextView that opens a date picker when tapped and shows
                    // the age worked out from the picked birth date.
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    TextView text_area = new TextView(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Partner Age");
                    text_area.setId(i + 2);

                    // Seeded from partner_age; a picked date replaces both the shown text and
                    // age_1.
                    age_1 = AppSession.getValue(ct, "partner_age");
                    if (age_1 != null) {
                        text_area.setText(age_1);
                    }

                    final Calendar myCalendar = Calendar.getInstance();

                    // Formats the pick as MM/dd/yyyy in Locale.US so the parts are ASCII digits
                    // that Integer.parseInt can read, then applies the same birthday rule as the
                    // age row, with index 2 as the year, 0 as the month and 1 as the day.
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            age_1 = sdf.format(myCalendar.getTime());


                            Calendar c = Calendar.getInstance();
                            int cur_year_1 = c.get(Calendar.YEAR);
                            int cur_month_1 = c.get(Calendar.MONTH);
                            cur_month_1 = cur_month_1 + 1;
                            int cur_day_1 = c.get(Calendar.DAY_OF_MONTH);

                            String age_arr[] = age_1.split("/");
                            cur_year_1 = cur_year_1 - Integer.parseInt(age_arr[2]);
                            int month = Integer.parseInt(age_arr[0]);
                            int day = Integer.parseInt(age_arr[1]);

                            if (cur_month_1 < month || (cur_month_1 == month && day > cur_day_1)) {
                                cur_year_1 = cur_year_1 - 1;
                            }

                            age_1 = cur_year_1 + "";


                            text_area.setText(age_1);
                        }

                    };

                    // A new dialog is built on each tap, starting from myCalendar, which holds the
                    // last picked date or the time the row was built.
                    text_area.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickerDialog dp = new DatePickerDialog(ct, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH));

                            Calendar c = Calendar.getInstance();
                            int mYear = c.get(Calendar.YEAR);
                            int mMonth = c.get(Calendar.MONTH);
                            int mDay = c.get(Calendar.DAY_OF_MONTH);


                            Calendar c1 = Calendar.getInstance();
                            // The latest selectable date is today minus 18 years, so no birth date
                            // that makes the partner younger than 18 can be picked.
                            c1.set(mYear - 18, mMonth, mDay);
                            dp.getDatePicker().setMaxDate(c1.getTimeInMillis());


                            dp.show();
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 4) {

                    // Gender row: three image buttons acting as one radio group.
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    LinearLayout radio_button_lay = new LinearLayout(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    radio_button_lay.setOrientation(LinearLayout.VERTICAL);
                    radio_button_lay.setLayoutParams(liparams);
                    radio_button_lay.setBackgroundColor(getResources().getColor(R.color.white));

                    // Holds the three buttons so a click can reset all of them before marking the
                    // chosen one.
                    final List<ImageView> radio_box = new ArrayList<>();

                    for (int k = 0; k < 3; k++) {

                        LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        final LinearLayout horizontal_lay = new LinearLayout(ct);
                        horizontal_lay.setOrientation(LinearLayout.HORIZONTAL);
                        horizontal_lay.setLayoutParams(liparams);

                        LinearLayout.LayoutParams check_lid = new LinearLayout.LayoutParams(screen_width / 10, screen_width / 10);
                        check_lid.setMargins(screen_width / 400, screen_width / 100, 0, 0);
                        check_lid.gravity = Gravity.CENTER_VERTICAL;
                        final ImageView imag_but = new ImageView(ct);
                        imag_but.setPadding(screen_width / 50, screen_width / 50, screen_width / 50, screen_width / 50);
                        imag_but.setLayoutParams(check_lid);
                        // The tag records row and option, for example 4#2 for Couple; the click
                        // handler reads the option after the #.
                        imag_but.setTag(i + "#" + k);
                        imag_but.setImageResource(R.drawable.gender_unsel_radio);

                        // Marks the stored choice; the comparison ignores case, so a stored Male
                        // or male both select option 0.
                        gender = AppSession.getValue(ct, "gender");
                        if (gender != null && gender.equalsIgnoreCase("male") && k == 0) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        } else if (gender != null && gender.equalsIgnoreCase("female") && k == 1) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        } else if (gender != null && gender.equalsIgnoreCase("couple") && k == 2) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        }

                        imag_but.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // Only a paid user, with is_paid_user yes, may change gender;
                                    // anyone else gets the subscription overlay, and the marks and
                                    // the gender field stay as they were.
                                    String is_paid_user = AppSession.getValue(ct, "is_paid_user");

                                    if (is_paid_user != null && is_paid_user.equalsIgnoreCase("yes")) {


                                        // The option number after # selects the value sent: 0 is
                                        // Male, 1 Female, 2 Couple.
                                        String gender_id = (String) v.getTag();
                                        String[] ans_arr = gender_id.split("#");
                                        int id = Integer.parseInt(ans_arr[1]);
                                        if (id == 0) {
                                            gender = "Male";
                                        } else if (id == 1) {
                                            gender = "Female";
                                        } else if (id == 2) {
                                            gender = "Couple";
                                        }

                                        // Every button in the group is reset before the clicked
                                        // one is marked, so one of the three stays marked.
                                        for (int tu = 0; tu < radio_box.size(); tu++) {

                                            radio_box.get(tu).setImageResource(R.drawable.gender_unsel_radio);
                                        }


                                        ((ImageView) v).setImageResource(R.drawable.gender_sel_radio);

                                    } else {
                                        Payment_popup.setVisibility(View.VISIBLE);

                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        radio_box.add(imag_but);

                        LinearLayout.LayoutParams check_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        check_params.gravity = Gravity.CENTER_VERTICAL;

                        TextView check_text = new TextView(ct);
                        check_text.setLayoutParams(check_params);
                        check_text.setTextSize(smalltextsize);
                        check_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                        check_text.setTextColor(getResources().getColor(R.color.black));
                        check_text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                        if (k == 0) {

                            check_text.setText("Male");
                        } else if (k == 1) {
                            check_text.setText("Female");
                        } else if (k == 2) {
                            check_text.setText("Couple");
                        }

                        horizontal_lay.addView(imag_but);
                        horizontal_lay.addView(check_text);
                        radio_button_lay.addView(horizontal_lay);

                    }


                    linear_lay.addView(about_display);
                    linear_lay.addView(radio_button_lay);

                } else if (i == 5) {

                    // Status row: five image buttons tagged 5#0 to 5#4; unlike gender, changing it
                    // needs no paid account.
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    LinearLayout radio_button_lay = new LinearLayout(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    radio_button_lay.setOrientation(LinearLayout.VERTICAL);
                    radio_button_lay.setLayoutParams(liparams);
                    radio_button_lay.setBackgroundColor(getResources().getColor(R.color.white));

                    final List<ImageView> radio_box = new ArrayList<>();

                    for (int k = 0; k < 5; k++) {

                        LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        final LinearLayout horizontal_lay = new LinearLayout(ct);
                        horizontal_lay.setOrientation(LinearLayout.HORIZONTAL);
                        horizontal_lay.setLayoutParams(liparams);

                        LinearLayout.LayoutParams check_lid = new LinearLayout.LayoutParams(screen_width / 10, screen_width / 10);
                        check_lid.setMargins(screen_width / 400, screen_width / 100, 0, 0);
                        check_lid.gravity = Gravity.CENTER_VERTICAL;
                        final ImageView imag_but = new ImageView(ct);
                        imag_but.setPadding(screen_width / 50, screen_width / 50, screen_width / 50, screen_width / 50);
                        imag_but.setLayoutParams(check_lid);
                        imag_but.setTag(i + "#" + k);
                        imag_but.setImageResource(R.drawable.gender_unsel_radio);

                        // Seeds from merital_status, the same key CompleteAsync sends and saves.
                        status = AppSession.getValue(ct, "merital_status");
                        if (status != null && status.equalsIgnoreCase("single") && k == 0) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        } else if (status != null && status.equalsIgnoreCase("married") && k == 1) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        } else if (status != null && status.equalsIgnoreCase("divorced") && k == 2) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        } else if (status != null && status.equalsIgnoreCase("separated") && k == 3) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        } else if (status != null && status.equalsIgnoreCase("other") && k == 4) {

                            imag_but.setImageResource(R.drawable.gender_sel_radio);
                        }

                        // Sets status to the capitalised option name, for example 5#3 gives
                        // Separated, and moves the mark to the clicked button.
                        imag_but.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String gender_id = (String) v.getTag();
                                    String[] ans_arr = gender_id.split("#");
                                    int id = Integer.parseInt(ans_arr[1]);
                                    if (id == 0) {
                                        status = "Single";
                                    } else if (id == 1) {
                                        status = "Married";
                                    } else if (id == 2) {
                                        status = "Divorced";
                                    } else if (id == 3) {
                                        status = "Separated";
                                    } else if (id == 4) {
                                        status = "Other";
                                    }

                                    for (int tu = 0; tu < radio_box.size(); tu++) {

                                        radio_box.get(tu).setImageResource(R.drawable.gender_unsel_radio);
                                    }


                                    ((ImageView) v).setImageResource(R.drawable.gender_sel_radio);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        radio_box.add(imag_but);

                        LinearLayout.LayoutParams check_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        check_params.gravity = Gravity.CENTER_VERTICAL;

                        TextView check_text = new TextView(ct);
                        check_text.setLayoutParams(check_params);
                        check_text.setTextSize(smalltextsize);
                        check_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                        check_text.setTextColor(getResources().getColor(R.color.black));
                        check_text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                        if (k == 0) {

                            check_text.setText("Single");
                        } else if (k == 1) {
                            check_text.setText("Married");
                        } else if (k == 2) {
                            check_text.setText("Divorced");
                        } else if (k == 3) {
                            check_text.setText("Separated");
                        } else if (k == 4) {
                            check_text.setText("Other");
                        }

                        horizontal_lay.addView(imag_but);
                        horizontal_lay.addView(check_text);
                        radio_button_lay.addView(horizontal_lay);

                    }


                    linear_lay.addView(about_display);
                    linear_lay.addView(radio_button_lay);

                } else if (i == 6) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Height");

                    // Height row: free single-line text seeded from height; nothing checks its
                    // format.
                    height = AppSession.getValue(ct, "height");
                    if (height != null) {
                        text_area.setText(height);
                    }

                    text_area.setId(i + 2);
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                height = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 7) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Partner Height");

                    // Partner height, built like the height row; setQuestionair adds the row to
                    // the screen only for couples.
                    height_1 = AppSession.getValue(ct, "partner_height");
                    if (height_1 != null) {
                        text_area.setText(height_1);
                    }

                    text_area.setId(i + 2);
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                height_1 = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 8) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    // TYPE_CLASS_TEXT keeps a text keyboard, so weight is free text rather than a
                    // number.
                    text_area.setInputType(InputType.TYPE_CLASS_TEXT);
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Weight");

                    weight = AppSession.getValue(ct, "weight");
                    if (weight != null) {
                        text_area.setText(weight);
                    }


                    text_area.setId(i + 2);
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                weight = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 9) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setInputType(InputType.TYPE_CLASS_TEXT);
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Partner Weight");

                    // Partner weight, built like the weight row and seeded from partner_weight.
                    weight_1 = AppSession.getValue(ct, "partner_weight");
                    if (weight_1 != null) {
                        text_area.setText(weight_1);
                    }


                    text_area.setId(i + 2);
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                weight_1 = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 10) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setInputType(InputType.TYPE_CLASS_TEXT);
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint("Looking for");

                    // Looking for row: free single-line text seeded from looking_for.
                    looking_for = AppSession.getValue(ct, "looking_for");
                    if (looking_for != null) {
                        text_area.setText(looking_for);
                    }


                    text_area.setId(i + 2);
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                looking_for = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);
                } else if (i == 11) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setId(i + 2);
                    // Unlike the single-line rows, the Facebook input has no setSingleLine, so its
                    // text can wrap and starts at the top left.
                    text_area.setGravity(Gravity.TOP | Gravity.START);
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setTextColor(getResources().getColor(R.color.black));

                    text_area.setHint(question_array[i]);

                    facebook = AppSession.getValue(ct, "facebook");
                    if (facebook != null) {
                        text_area.setText(facebook);
                    }


                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                facebook = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 12) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setId(i + 2);
                    text_area.setGravity(Gravity.TOP | Gravity.START);
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setTextColor(getResources().getColor(R.color.black));

                    text_area.setHint(question_array[i]);

                    // The Instagram and Twitter rows repeat the Facebook layout, each with its own
                    // field and session key.
                    instagram = AppSession.getValue(ct, "instagram");
                    if (instagram != null) {
                        text_area.setText(instagram);
                    }


                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                instagram = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 13) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setId(i + 2);
                    text_area.setGravity(Gravity.TOP | Gravity.START);
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setTextColor(getResources().getColor(R.color.black));

                    text_area.setHint(question_array[i]);

                    twitter = AppSession.getValue(ct, "twitter");
                    if (twitter != null) {
                        text_area.setText(twitter);
                    }


                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                twitter = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);
                } else if (i == 14) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    // The hint English is only sample text shown while the input is empty; the
                    // value comes from i_speak.
                    text_area.setHint("English");
                    i_speak = AppSession.getValue(ct, "i_speak");
                    if (i_speak != null) {
                        text_area.setText(i_speak);
                    }

                    text_area.setId(i + 2);
                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                i_speak = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);

                } else if (i == 15) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(getResources().getColor(R.color.white));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    final EditText text_area = new EditText(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    text_area.setLayoutParams(liparams);
                    text_area.setPadding(screen_width / 50, screen_width / 30, screen_width / 50, screen_width / 30);
                    text_area.setTextSize(smalltextsize);
                    text_area.setSingleLine();
                    text_area.setBackgroundColor(getResources().getColor(R.color.white));
                    text_area.setTextColor(getResources().getColor(R.color.black));
                    text_area.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    text_area.setHint(question_array[i]);
                    text_area.setId(i + 2);
                    // Seeded from interests; CompleteAsync sends this value as interest.
                    interests = AppSession.getValue(ct, "interests");
                    if (interests != null) {
                        text_area.setText(interests);
                    }

                    text_area.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                interests = text_area.getText().toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    linear_lay.addView(about_display);
                    linear_lay.addView(text_area);
                } else if (i == 16) {
                    TextView about_display = new TextView(CompleteProfileActivity.this);
                    about_display.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    about_display.setPadding(screen_width / 50, screen_width / 35, screen_width / 50, screen_width / 35);
                    about_display.setTextSize(textsize);
                    about_display.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaTexItalict.ttf"));
                    about_display.setText(question_array[i]);
                    about_display.setBackgroundColor(Color.parseColor("#ffffff"));
                    about_display.setTextColor(getResources().getColor(R.color.black));
                    about_display.setId(i + 1);

                    LinearLayout radio_button_lay = new LinearLayout(CompleteProfileActivity.this);
                    RelativeLayout.LayoutParams liparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    liparams.addRule(RelativeLayout.BELOW, about_display.getId());
                    radio_button_lay.setOrientation(LinearLayout.VERTICAL);
                    radio_button_lay.setLayoutParams(liparams);
                    radio_button_lay.setBackgroundColor(getResources().getColor(R.color.white));


                    final List<ImageView> check_box = new ArrayList<>();

                    final List<Boolean> check_box_value = new ArrayList<>();


                    LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final LinearLayout horizontal_lay = new LinearLayout(ct);
                    horizontal_lay.setOrientation(LinearLayout.HORIZONTAL);
                    horizontal_lay.setLayoutParams(liparams);

                    LinearLayout.LayoutParams check_lid = new LinearLayout.LayoutParams(screen_width / 12, screen_width / 12);
                    check_lid.setMargins(screen_width / 400, 0, 0, 0);
                    check_lid.gravity = Gravity.TOP;
                    final ImageView imag_but = new ImageView(ct);
                    imag_but.setLayoutParams(check_lid);
                    imag_but.setId(i + 2);
                    imag_but.setPadding(screen_width / 100, screen_width / 100, screen_width / 100, screen_width / 100);
                    imag_but.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ImageView checker = (ImageView) v;
                                if (check_box_value.get(0)) {

                                    check_box_value.set(0, false);
                                    terms_condition = false;
                                    checker.setImageResource(R.drawable.unchecked);

                                } else {
                                    check_box_value.set(0, true);
                                    terms_condition = true;
                                    checker.setImageResource(R.drawable.checked);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    check_box.add(imag_but);

                    imag_but.setImageResource(R.drawable.unchecked);
                    check_box_value.add(false);


                    String term_of_use = AppSession.getValue(ct, "term_of_use");
                    if (term_of_use != null && term_of_use.equalsIgnoreCase("yes")) {
                        terms_condition = true;
                        check_box_value.add(true);
                    }


                    LinearLayout.LayoutParams check_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    check_params.gravity = Gravity.CENTER_VERTICAL;

                    TextView check_text = new TextView(ct);
                    check_text.setLayoutParams(check_params);
                    check_text.setTextSize(smalltextsize);
                    check_text.setPadding(screen_width / 100, screen_width / 100, screen_width / 100, screen_width / 50);
                    check_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ArnoiaText.ttf"));
                    check_text.setTextColor(getResources().getColor(R.color.dark_gray));
                    check_text.setText("I agree to email from " + "Licker");

                    horizontal_lay.addView(imag_but);
                    horizontal_lay.addView(check_text);
                    radio_button_lay.addView(horizontal_lay);

                    linear_lay.addView(about_display);
                    linear_lay.addView(radio_button_lay);

                }

                // The first row and every non-partner row are added the same way: a spacer, the
                // row, then a gray divider.
                if (i == 0) {

                    TextView spaces = new TextView(CompleteProfileActivity.this);
                    spaces.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_width / 40));
                    main_layout.addView(spaces);
                    main_layout.addView(linear_lay);


                    TextView grey_space = new TextView(CompleteProfileActivity.this);
                    grey_space.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_width / 300));
                    grey_space.setBackgroundColor(getResources().getColor(R.color.gray));
                    main_layout.addView(grey_space);


                } else if (i == 3 || i == 7 || i == 9) {

                    // partner fields are shown only for couples
                    gender = AppSession.getValue(ct, "gender");
                    // The field is reassigned from the session here, so picking Couple on this
                    // screen does not add the partner rows until the form is built again after a
                    // successful save.
                    if (gender != null && gender.equalsIgnoreCase("couple")) {
                        TextView spaces = new TextView(CompleteProfileActivity.this);
                        spaces.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_width / 40));
                        main_layout.addView(spaces);
                        main_layout.addView(linear_lay);


                        TextView grey_space = new TextView(CompleteProfileActivity.this);
                        grey_space.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_width / 300));
                        grey_space.setBackgroundColor(getResources().getColor(R.color.gray));
                        main_layout.addView(grey_space);
                    }


                } else {

                    TextView spaces = new TextView(CompleteProfileActivity.this);
                    spaces.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_width / 40));
                    main_layout.addView(spaces);
                    main_layout.addView(linear_lay);

                    TextView grey_space = new TextView(CompleteProfileActivity.this);
                    grey_space.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_width / 300));
                    grey_space.setBackgroundColor(getResources().getColor(R.color.gray));
                    main_layout.addView(grey_space);

                }

            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Handles three results: a gallery pick and a camera capture both lead to ImageRotation and
     * the cropper, and the cropper's result is compressed, uploaded and previewed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful captures or picks go on; the crop check further down runs outside this
        // test, since the cropper reports its outcome through its own result code.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {


                // The dialog covers a one-second delay, run by a Handler on the main thread,
                // before the gallery result is read; ImageRotation's onPostExecute cancels a
                // progress dialog once it finishes.
                CommonFunction.showProgressDialog(ct, "Loading");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // data is the method parameter captured by the Runnable and read when the
                        // delay ends.
                        onSelectFromGalleryResult(data);
                    }

                }, 1000);



            } else if (requestCode == REQUEST_CAMERA) {

                try {
                    fileToUploadPath = outputFileUri.toString();
                    fileToUploadPath = fileToUploadPath.replace ("file://", "");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;

                    try {

                        // Decodes the full photo from that file; BitmapFactory returns null when
                        // the file cannot be decoded.
                        Bitmap photo = BitmapFactory.decodeFile(fileToUploadPath);

                        // ImageRotation reads the photo's EXIF orientation in the background, then
                        // opens the cropper on outputFileUri.
                        ImageRotation image_str = new ImageRotation(photo, outputFileUri);
                        image_str.execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }catch(Exception e){
                    e.printStackTrace();
                }



            }
        }
        // The image cropper answers with its own request code. Only a successful crop is
        // uploaded: after a cancel or failure, destination still holds the previous crop.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                destination = result.getUri();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
            try {
                if (resultCode == RESULT_OK && destination != null) {

                    // The cropper's output is a local file, so the Uri path is the file path that
                    // the upload reads.
                    selectedImagePath = destination.getPath();

                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            destination);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // 800 by 960 keeps the cropper's 20:24 ratio (800/960 = 20/24), so a crop at
                    // that ratio is resized without distortion. JPEG quality 25 then gives a small
                    // file to upload.
                    Bitmap bitmap = Bitmap.createScaledBitmap(photo, 800, 960, true);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    // The compressed bytes replace the cropped file in place. This finishes before
                    // the upload starts, so the background task uploads the small JPEG.
                    FileOutputStream fos = new FileOutputStream(selectedImagePath);
                    fos.write(byteArray);
                    fos.close();

                    Upload_profile_pic up_pic = new Upload_profile_pic();
                    up_pic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The preview uses the full decoded crop, not the 800 by 960 copy, and it
                    // appears with its delete button before the server answers.
                    if (pic_state == 1) {
                        pic_1.setImageBitmap(photo);
                        delete_pic1.setVisibility(View.VISIBLE);

                    }
                    if (pic_state == 2) {
                        pic_2.setImageBitmap(photo);
                        delete_pic2.setVisibility(View.VISIBLE);

                    }
                    if (pic_state == 3) {
                        pic_3.setImageBitmap(photo);
                        delete_pic3.setVisibility(View.VISIBLE);

                    }
                    if (pic_state == 4) {
                        pic_4.setImageBitmap(photo);
                        delete_pic4.setVisibility(View.VISIBLE);

                    }
                    if (pic_state == 5) {
                        pic_5.setImageBitmap(photo);
                        delete_pic5.setVisibility(View.VISIBLE);

                    }
                    if (pic_state == 6) {
                        pic_6.setImageBitmap(photo);
                        delete_pic6.setVisibility(View.VISIBLE);

                    }

                } else {
                    photo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the picked image as a bitmap and starts rotation and cropping from its Uri; a null
     * intent or a read failure stops here.
     */
    private void onSelectFromGalleryResult(Intent data) {

        if (data != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                Uri mImageUri = data.getData();
                ImageRotation image_str = new ImageRotation(bitmap, mImageUri);
                image_str.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs between picking and cropping: shows a progress dialog, works out the image's EXIF
     * rotation off the main thread, then opens the cropper on the Uri it was given.
     */
    public class ImageRotation extends AsyncTask<String, String, String> {

        Bitmap bitmap;
        Uri mImageUri;
        Bitmap rotate_photo;

        public ImageRotation(Bitmap mbitmap, Uri mURI) {
            mImageUri = mURI;
            bitmap = mbitmap;
        }

        @Override
        protected void onPreExecute() {
            CommonFunction.showProgressDialog(ct, "Loading");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Path lookup, EXIF read and rotation run here. Any failure, such as a Uri with no
                // file path or a null bitmap, is caught and leaves rotate_photo null; the cropper
                // still starts afterwards.
                rotate_photo = rotateImage(
                        bitmap,
                        getCameraPhotoOrientation(getRealPathFromURI(CompleteProfileActivity.this,
                                mImageUri)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The cropper is opened with guidelines and a 20:24 frame; its result comes back
                // to onActivityResult under CropImage's request code.
                CropImage.activity(mImageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(20, 24)
                        .start(CompleteProfileActivity.this);


                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog is dismissed whether or not the cropper started.
            CommonFunction.cancelProgressDialog();

        }

    }

    /**
     * Rotates source clockwise by angle degrees into a new bitmap. For 90 or 270 the width and
     * height swap: a 4000 by 3000 image becomes 3000 by 4000.
     */
    public Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Scaling to the same size gives a bitmap of identical dimensions, which the rotation then
        // uses as its input.
        Bitmap small = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);
        return Bitmap.createBitmap(small, 0, 0, small.getWidth(), small.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees. Only the four plain cases are recognised; mirrored
     * or undefined values, a missing tag (read as 0) and any read error all give 0.
     */
    private int getCameraPhotoOrientation(String path) {
        int rotate = 0;
        try {
            File file = new File(path);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Asks the content resolver for the DATA column of the Uri and returns the first row's value.
     * A null cursor or a missing column throws out of this method; the finally block closes any
     * cursor that was opened.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sends every answer field to the server as one profile update and, on success, copies them
     * into the session and moves on to MainActivity.
     */
    private class CompleteAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(CompleteProfileActivity.this, "Updating Profile...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject data = new JSONObject();
                JSONObject payloadJSON = new JSONObject();
                // The request is completeProfile holding the answers, plus auth_key; userid comes
                // from the session id. Some names differ from the session keys: about_me is sent
                // as about, looking_for as lookingfor and interests as interest.
                data.put("userid", AppSession.getValue(ct, "id"));
                data.put("display_name", nick_name);
                data.put("about", about_me);
                data.put("age", age);
                data.put("height", height);
                data.put("weight", weight);
                data.put("merital_status", status);
                data.put("lookingfor", looking_for);
                data.put("instagram", instagram);
                data.put("twitter", twitter);
                data.put("facebook", facebook);
                data.put("i_speak", i_speak);
                data.put("interest", interests);
                data.put("age_1", age_1);
                data.put("height_1", height_1);
                data.put("weight_1", weight_1);
                data.put("gender", gender);

                payloadJSON.put("completeProfile", data);
                payloadJSON.put("auth_key", AUTH_KEY);
                // The raw reply text is kept in response for onPostExecute; after an exception it
                // stays empty.
                response = req.CompleteProfile(payloadJSON.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // This local status hides the activity's status field, which is why the marital
                // status below is read through CompleteProfileActivity.this.
                String status = "";
                String message = "";
                // Only a reply that parses as a JSON object is handled; any other JSON value is
                // ignored, and an empty reply makes JSONTokener throw, which the catch absorbs
                // after the dialog has closed.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonResult = new JSONObject(response);
                    if (jsonResult.has("status")) {
                        status = jsonResult.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        if (jsonResult.has("message")) {
                            message = jsonResult.getString("message");
                        }
                        // The session is written only after the server reports success, so a
                        // failed request leaves the stored profile unchanged.
                        AppSession.save(ct, "user_name", nick_name);
                        AppSession.save(ct, "about_me", about_me);
                        AppSession.save(ct, "user_age", age);
                        // The field, not the local reply status, holds the chosen marital status
                        // such as Married.
                        AppSession.save(ct, "merital_status", CompleteProfileActivity.this.status);
                        AppSession.save(ct, "height", height);
                        AppSession.save(ct, "weight", weight);
                        AppSession.save(ct, "looking_for", looking_for);

                        AppSession.save(ct, "facebook", facebook);
                        AppSession.save(ct, "twitter", twitter);
                        AppSession.save(ct, "instagram", instagram);
                        AppSession.save(ct, "i_speak", i_speak);
                        AppSession.save(ct, "interests", interests);
                        AppSession.save(ct, "gender", gender);
                        AppSession.save(ct, "partner_age", age_1);
                        AppSession.save(ct, "partner_weight", weight_1);
                        AppSession.save(ct, "partner_height", height_1);

                        // MainActivity opens and this screen finishes, so back does not return
                        // here; the message toast follows.
                        Intent it = new Intent(ct, MainActivity.class);
                        startActivity(it);
                        finish();
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    } else {
                        // On failure the server's message is shown, or an empty toast if it sent
                        // none, and the screen stays open for another try.
                        if (jsonResult.has("message")) {
                            message = jsonResult.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uploads the file at selectedImagePath into slot pic_state and, on success, stores the
     * returned URL under that slot's session key.
     */
    private class Upload_profile_pic extends AsyncTask<String, String, Bitmap> {

        ProgressDialog pDialog;

        String messages = "";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            CommonFunction.showProgressDialog(ct, "Uploading...");
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {

                String userid = AppSession.getValue(ct, "id");

                HttpRequest httpRequest = new HttpRequest(ct);
                // Upload_pic gets the user id, the slot number as text (slot 3 becomes "3") and
                // the file path; its reply text is parsed in onPostExecute.
                messages = httpRequest.Upload_pic(userid, pic_state + "", selectedImagePath);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            CommonFunction.cancelProgressDialog();
            try {
                CommonFunction.cancelProgressDialog();
                String status = "";
                String message = "";
                String image_url = "";
                if (new JSONTokener(messages).nextValue() instanceof JSONObject) {
                    JSONObject jsonResult = new JSONObject(messages);
                    if (jsonResult.has("status")) {
                        status = jsonResult.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        // A successful reply carries its text under msg, a failed one under
                        // message.
                        if (jsonResult.has("msg")) {
                            message = jsonResult.getString("msg");
                        }

                        if (jsonResult.has("image_url")) {
                            image_url = jsonResult.getString("image_url");
                        }
                        // The session key is chosen from pic_state as it is when the reply
                        // arrives; an empty or missing image_url stores nothing, although the
                        // preview is already shown.
                        if (image_url != null && !image_url.equalsIgnoreCase("")) {

                            if (pic_state == 1) {
                                AppSession.save(ct, "pic1", image_url);

                            } else if (pic_state == 2) {
                                AppSession.save(ct, "pic2", image_url);
                            } else if (pic_state == 3) {
                                AppSession.save(ct, "pic3", image_url);
                            } else if (pic_state == 4) {
                                AppSession.save(ct, "pic4", image_url);
                            } else if (pic_state == 5) {
                                AppSession.save(ct, "pic5", image_url);
                            } else if (pic_state == 6) {
                                AppSession.save(ct, "pic6", image_url);
                            }

                        }

                        Toast.makeText(CompleteProfileActivity.this, message, Toast.LENGTH_LONG).show();

                    } else {
                        if (jsonResult.has("message")) {
                            message = jsonResult.getString("message");
                        }
                        Toast.makeText(CompleteProfileActivity.this, message, Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    /**
     * Collects the camera, write storage and read storage permissions not yet granted and asks for
     * them together under request code 1. Returns true only when all three were already granted,
     * false when a request was made.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission0 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();


        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writePermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (writePermission0 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Confirmation for the swap prepared by a long-press: Yes starts SwapPicAsync with the current
     * replace_pic, main_url and replace_pic_url; No closes with no change.
     */
    private void showDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
            builder.setIcon(R.drawable.header_logo);
            builder.setTitle("RALNORA");

            builder.setMessage("Do you want to set as main picture?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();


                            try {
                                SwapPicAsync swap = new SwapPicAsync();
                                swap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog nativealert = builder.create();

            // A touch outside the dialog does not close it, so it ends through a button or the
            // back key.
            nativealert.setCanceledOnTouchOutside(false);
            nativealert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to make main_url the main picture and to move the old main picture URL into
     * slot replace_pic.
     */
    private class SwapPicAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Reporting...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest req = new HttpRequest(CompleteProfileActivity.this);
                JSONObject data = new JSONObject();
                JSONObject payloadJSON = new JSONObject();

                // The payload is data holding userid, pic1, replace_pic and replace_pic_url, plus
                // auth_key. With replace_pic 3 the slot is sent as pic3.
                data.put("userid", AppSession.getValue(ct, "id"));
                data.put("pic1", main_url);
                data.put("replace_pic", "pic" + replace_pic);
                data.put("replace_pic_url", replace_pic_url);


                payloadJSON.put("data", data);
                payloadJSON.put("auth_key", AUTH_KEY);
                response = req.SwapMainPic(payloadJSON.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            CommonFunction.cancelProgressDialog();
            // Local slots are swapped and the screen is reopened only when the server confirms the
            // swap; otherwise its message, or the network error, is shown. The restart reloads
            // every slot from the session.
            try {
                JSONObject reply = new JSONObject(response);
                if (!reply.optString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(ct, reply.optString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Mirrors the server swap in the session: the chosen URL becomes pic1 and the old main
            // URL goes to the long-pressed slot.
            AppSession.save(ct, "pic1", main_url);

            if (replace_pic == 2) {
                AppSession.save(ct, "pic2", replace_pic_url);
            } else if (replace_pic == 3) {
                AppSession.save(ct, "pic3", replace_pic_url);
            } else if (replace_pic == 4) {
                AppSession.save(ct, "pic4", replace_pic_url);
            } else if (replace_pic == 5) {
                AppSession.save(ct, "pic5", replace_pic_url);
            } else if (replace_pic == 6) {
                AppSession.save(ct, "pic6", replace_pic_url);
            }
            Intent it = new Intent(ct, CompleteProfileActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * Sends the removal of slot delete_pic_num to the server. A failed removal is reported; the
     * caller has already cleared the local slot.
     */
    private class DeletePick extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Reporting...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest req = new HttpRequest(CompleteProfileActivity.this);
                JSONObject data = new JSONObject();
                JSONObject payloadJSON = new JSONObject();

                data.put("userid", AppSession.getValue(ct, "id"));
                // The slot number goes in as a JSON number, not text, under profile_pic inside
                // profiledata.
                data.put("profile_pic", delete_pic_num);


                payloadJSON.put("profiledata", data);
                payloadJSON.put("auth_key", AUTH_KEY);
                response = req.removeProfilePic(payloadJSON.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            CommonFunction.cancelProgressDialog();
            try {
                // An empty reply, or one that is not a JSON object, throws here and the network
                // error text is shown; a parsed reply without success shows its message.
                JSONObject reply = new JSONObject(response);
                if (!reply.optString("status").equalsIgnoreCase("success"))
                    Toast.makeText(ct, reply.optString("message"), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(ct, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        }
    }

}
