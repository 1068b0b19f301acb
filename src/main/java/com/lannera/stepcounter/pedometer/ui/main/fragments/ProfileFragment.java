/*
 * Shows and edits the signed-in user's profile: gender, birth date, weight, target weight, height
 * and photo. Values are kept in StepCountSharedPreference and mirrored to Firestore. onCreateView
 * runs inIt, widgetInIt, setOnclick and setValue in that order, because setValue needs both the
 * preference instance and the bound views. Each row click opens a dialog whose confirm handler
 * stores the new value and then calls writeNewUser, which rebuilds the whole user document from
 * preferences. Photos come from the camera or a content picker; they are scaled, circle-cropped,
 * PNG-encoded and uploaded to Firebase Storage, and the resulting download URL is saved back into
 * the profile.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lannera.stepcounter.pedometer.CustomComponents.CircleTransform;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the gallery picker. The camera uses 100, and onActivityResult sends every
     * request code other than 100 down the gallery path.
     */
    public static final int PICK_IMAGE = 1;

    private ImageView img_profile;
    /**
     * Labels filled from preferences by setValue and refreshed by the dialog confirm handlers and
     * by writeNewUser.
     */
    private TextView txt_Gender, txt_birthdate, txt_weight, txt_set_length,txt_set_target_weight,txt_name_Profile;
    /**
     * Clickable rows whose ids onClick dispatches on; each row opens the matching editor dialog.
     */
    private LinearLayout ll_Gender, ll_Birthdate, ll_weight, ll_set_length,ll_Set_Target_Weigth;

    private FirebaseFirestore firestore;
    private FirebaseAuth mFirebaseAuth;

    /**
     * Holds the birth date chosen in the date picker; mDateSetListener writes it and updateDisplay
     * formats it.
     */
    private Calendar dateSelected = Calendar.getInstance();
    private StepCountSharedPreference stepCountSharedPreference;

    /**
     * Seed values for DatePickerDialog. pMonth is zero-based, as Calendar and DatePicker expect.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * Changed only by the height picker wheel listeners, so a confirm without moving a wheel saves
     * whatever value was last held (0 at first).
     */
    private int height_cm, height_ft, height_in;
    private int SET_LENGTH;
    /**
     * Holds the stored gender code in setValue (1 means male), but genderSet reuses it as the
     * dialog's checked index (0 male, 1 female).
     */
    private int genderID = 0;

    private FirebaseStorage storage;
    private StorageReference storageReference;

    /**
     * URI of the most recently picked or captured image.
     */
    private Uri fileUri;

    /**
     * Per-user Storage folder named by the auth uid. It stays null when nobody is signed in, and
     * uploadImage then does nothing.
     */
    private StorageReference Folder_Reference;

    private Bitmap resultBitmap = null;
    /**
     * PNG bytes of the last processed photo, handed to uploadImage.
     */
    private byte[] byteArrayImage = null;
    /**
     * displayName holds the name shown in txt_name_Profile. PhotoUrl is the stored
     * download URL used for the avatar.
     */
    private String displayName = "", PhotoUrl = "";
    /**
     * Download URL of the photo uploaded by this fragment instance. It is empty until an upload
     * succeeds here; writeNewUser sends the stored "photo_url".
     */
    private String strProfile_FirebaseUrl = "";

    /**
     * Day/month/year pattern used by updateDisplay, e.g. 5 March 1990 formats as "05/03/1990".
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd/MM/yyyy");
    /**
     * Shared by every number-picker dialog. The OK and Cancel handlers dismiss whichever dialog
     * was created last, so only one picker is expected to be open at a time.
     */
    private AlertDialog dialog;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * The two parameters are ignored and the arguments bundle stays empty.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_profile, container, false);



        // Order matters: inIt creates the preference and Firebase handles, widgetInIt binds views,
        // and only then can listeners be attached and values shown.
        inIt();
        widgetInIt(v);
        setOnclick();
        setValue();
        return v;


    }



    /**
     * Obtains the preference singleton and the Firebase Storage, Firestore and Auth instances used
     * by every later step.
     */
    private void inIt() {

        stepCountSharedPreference = StepCountSharedPreference.getInstance(getActivity());
        // Storage is opened on an explicit bucket URL, and all uploads go under its root
        // reference.
        storage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com/");
        storageReference = storage.getReference();
        firestore = FirebaseFirestore.getInstance();
        mFirebaseAuth = FirebaseAuth.getInstance();

        // getUid is null when signed out; Folder_Reference then stays null and photo uploads are
        // skipped.
        if (mFirebaseAuth.getUid() != null) {
            Folder_Reference = storageReference.child(mFirebaseAuth.getUid());
        }

    }


    /**
     * Looks up every label, row and the avatar image in the inflated layout. It must run before
     * setOnclick and setValue, which dereference these fields.
     */
    private void widgetInIt(View v) {


        txt_Gender = v.findViewById(R.id.txt_setting_gender);
        txt_birthdate = v.findViewById(R.id.txt_setting_birthdate);
        txt_weight = v.findViewById(R.id.txt_setting_weight);
        txt_set_length = v.findViewById(R.id.txt_setting_set_length);
        txt_set_target_weight = v.findViewById(R.id.txt_set_target_weight);
        txt_name_Profile = v.findViewById(R.id.txt_name_Profile);

        ll_Gender = v.findViewById(R.id.ll_Gender_Setting);
        ll_Birthdate = v.findViewById(R.id.ll_Birthdate_Setting);
        ll_set_length = v.findViewById(R.id.ll_Set_Length_Setting);
        ll_weight = v.findViewById(R.id.ll_Weight_Setting);
        ll_Set_Target_Weigth = v.findViewById(R.id.ll_Set_Target_Weigth);

        img_profile = v.findViewById(R.id.img_profile);



    }

    /**
     * Routes all row clicks and the avatar click to this fragment's onClick.
     */
    private void setOnclick() {

        ll_Birthdate.setOnClickListener(this);
        ll_Gender.setOnClickListener(this);
        ll_weight.setOnClickListener(this);
        ll_set_length.setOnClickListener(this);
        ll_Set_Target_Weigth.setOnClickListener(this);

        img_profile.setOnClickListener(this);
    }

    /**
     * Fills the screen from preferences: birth date picker seed, height, weights, gender, display
     * name and avatar.
     */
    private void setValue() {


        try {
            // The key is spelled "birtdate" and must match exactly wherever it is read or written.
            // The parser splits the stored "dd/MM/yyyy" on '/', e.g. "15/03/1990" gives pDay 15,
            // pMonth 2, pYear 1990; any parsing exception is logged by the catch below, and the p
            // fields keep their previous values.
            String birthDate = stepCountSharedPreference.getString("birtdate");
            if (birthDate != null && !TextUtils.isEmpty(birthDate)) {

                String tempDate;
                Log.e("Selected Date:", birthDate);
                tempDate = birthDate;
                Log.e("Temp Date:", tempDate);
                pDay = Integer.parseInt(tempDate.substring(0, tempDate.indexOf('/')));
                tempDate = tempDate.substring(tempDate.indexOf('/') + 1);
                Log.e("Temp Date:", tempDate);
                pMonth = Integer.parseInt(tempDate.substring(0, tempDate.indexOf('/')));
                // Stored months count from 1, while DatePickerDialog counts from 0.
                pMonth = pMonth- 1;

                tempDate = tempDate.substring(tempDate.indexOf('/') + 1);
                Log.e("Temp Date:", tempDate);
                pYear = Integer.parseInt(tempDate);


            } else {
                // With no stored date, the picker opens on 1 January 1991; month 0 is January.
                pYear = 1991;
                pMonth = 0;
                pDay = 1;
            }


        } catch (Exception e) {


            Log.e("Exception Profile:", "" + e.toString());

        }


        String strBirthDate = stepCountSharedPreference.getString("birtdate");
        // Weights are read in whatever unit the user picked; the label suffix below follows the
        // unit flag.
        double dbWeightLong = stepCountSharedPreference.getDouble_to_Long("weight",0.0);
        double  dbTargetWeightLong = stepCountSharedPreference.getDouble_to_Long("target_weight",0.0);
        String strLength = "";

        // A step_length_unit of 1 means centimetres; anything else, including an unset 0, falls to
        // feet and inches. The metric value is cast to double, so 170 shows as "170.0 cm".
        if (stepCountSharedPreference.getInt("step_length_unit") == 1) {
            // METRIC

            strLength = String.valueOf(
                    (double) stepCountSharedPreference.getInt("height_cm"))
                    + " cm";


        } else {
            // IMPERIAL
            int inch = stepCountSharedPreference.getInt("height_in");
            int feet = stepCountSharedPreference.getInt("height_ft");
            // Feet and inches are shown as e.g. 5'9" for feet 5 and inches 9.
            strLength = feet    + "'" + inch + "\"";
        }


        genderID = stepCountSharedPreference.getInt("gender");


        try {
            // The key is spelled "targrt_weight_unit", the same spelling used by the target picker
            // and writeNewUser. A value of 2 means pounds; any other value is labelled kg.
            if(stepCountSharedPreference.getInt("targrt_weight_unit") == 2) {
                txt_set_target_weight.setText(dbTargetWeightLong + " lb");
            }else {
                txt_set_target_weight.setText(dbTargetWeightLong + " kg");

            }


            if (stepCountSharedPreference.getInt("weight_unit") == 2){
                // IMPERIAL
                txt_weight.setText(dbWeightLong + " lb");
            }else {
                // METRIC
                txt_weight.setText(dbWeightLong + " kg");
            }



            txt_set_length.setText("" + strLength);
            txt_birthdate.setText("" + strBirthDate);


            // Code 1 shows Male; 2 or an unset 0 shows Female.
            if (genderID == 1) {
                txt_Gender.setText("Male");

            } else {
                txt_Gender.setText("Female");
            }
        } catch (Exception e) {
        }


        // Assumes a signed-in user, since getCurrentUser() is dereferenced directly. When the
        // display name is empty or null, the part of the email before '@' is used instead and also
        // saved as the auth display name.
        displayName = mFirebaseAuth.getCurrentUser().getDisplayName();
        if (!TextUtils.isEmpty(displayName)) {
            if (displayName != null && !displayName.equalsIgnoreCase("")) {

            } else {
               String Email_address = mFirebaseAuth.getCurrentUser().getEmail();
               String name =  Email_address.substring(0,Email_address.indexOf("@"));
               // Saves the derived name to the auth profile asynchronously; setting displayName lets
               // this screen show it right away.
               Update_Display_name(name);
                displayName = name;
            }
        }else {
            String Email_address = mFirebaseAuth.getCurrentUser().getEmail();
            String name =  Email_address.substring(0,Email_address.indexOf("@"));
            Update_Display_name(name);
            displayName = name;
        }

        // Stored by uploadImage once a photo's download URL is known.
        PhotoUrl = stepCountSharedPreference.getString("photo_url");


        // The gender code picks the fallback avatar: 1 gives the male drawable, any other value
        // the female one.
        int my_gender_profile = StepCountSharedPreference.mStepCountSharedPreference.getInt("gender");

        // This local shadows the field of the same name; both come from
        // FirebaseAuth.getInstance().
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        if (mFirebaseAuth.getCurrentUser() != null) {

            if (!TextUtils.isEmpty(PhotoUrl)) {
                // Loads the stored URL with Glide, circle-cropped into the avatar view.
                Glide.with(getActivity()).load(PhotoUrl).apply(RequestOptions.circleCropTransform()).into(img_profile);
            } else {
                if (my_gender_profile == 1) {
                    img_profile.setImageResource(R.drawable.male);
                } else {
                    img_profile.setImageResource(R.drawable.female);
                }
            }

        } else {
            if (my_gender_profile == 1) {
                img_profile.setImageResource(R.drawable.male);
            } else {
                img_profile.setImageResource(R.drawable.female);
            }
        }


        txt_name_Profile.setText(displayName);




    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. A switch on R.id values compiles only where those ids are
        // constant expressions.
        switch (view.getId()) {

            case R.id.ll_Gender_Setting: {
                genderSet();
            }


            break;
            case R.id.ll_Birthdate_Setting: {
                birthDaySet();
            }
            break;

            case R.id.ll_Weight_Setting: {
                // Clears the shared weight fields before opening a picker; openNumberPickerFor_KG
                // then sets its own start of 60.0.
                weight_kilo = 0;
                weight_gram = 0;
                weightSet();
            }
            break;

            case R.id.ll_Set_Length_Setting: {
                setLength();
            }
            break;

            case R.id.ll_Set_Target_Weigth: {
                // The target picker starts its fractional wheel at 0, so weight_gram is cleared to
                // match.
                weight_kilo = 0;
                weight_gram = 0;
                target_openNumberPickerFor_KG();

            }
            break;


            case R.id.img_profile: {
                startDialog();
            }
            break;

        }
    }





    /**
     * The catch covers only exceptions thrown while building the dialog. The OK handler runs later
     * on a click, outside this try.
     */
    private void weightSet() {

        try {
            openNumberPickerFor_KG();


        } catch (NumberFormatException nfe) {
            Log.e("NumberFormatException", "::" + nfe);
        }
    }


    /**
     * Chooses the centimetre picker when step_length_unit is 1 and the feet/inches picker
     * otherwise; each picker's OK handler rewrites the unit flag.
     */
    private void setLength() {


        try {

            if (stepCountSharedPreference.getInt("step_length_unit") == 1) {

                // METRIC
                openNumberPickerFor_CM();

            } else {


                // IMPERIAL

                openNumberPickerFor_FT_IN();


            }


        } catch (NumberFormatException nfe) {
            Log.e("NumberFormatException", "::" + nfe);
        }


    }


    /**
     * Opens the date picker on pYear/pMonth/pDay, which come from setValue or from the last date
     * chosen.
     */
    private void birthDaySet() {
        new DatePickerDialog(getActivity(), new mDateSetListener(), pYear,
                pMonth, pDay).show();

    }

    /**
     * Stored codes are 1 for male and 2 for female, while the dialog indexes are 0 for Male and 1
     * for Female. The stored code is mapped to the pre-checked index: 1 gives 0, anything else
     * gives 1.
     */
    private void genderSet() {

        final CharSequence[] options = {"Male", "Female"};
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
        alertdialogbuilder.setTitle(getString(R.string.Gender));
        if (stepCountSharedPreference.getInt("gender") == 1) {
            genderID = 0;
            // male 1 , female 2
        } else {
            genderID = 1;
        }

        alertdialogbuilder.setSingleChoiceItems(options, genderID, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Choosing an item dismisses the dialog and saves at once, with no separate
                // confirm step.
                dialogInterface.dismiss();
                if (i == 0) {
                    txt_Gender.setText(options[0]);
                    stepCountSharedPreference.putInt("gender", 1);
                } else if (i == 1) {
                    txt_Gender.setText(options[1]);
                    stepCountSharedPreference.putInt("gender", 2);
                }

                // Every edit pushes the complete profile to Firestore.
                writeNewUser();
            }
        });
        AlertDialog alertDialog = alertdialogbuilder.create();
        alertDialog.show();
    }


    /**
     * Whole and fractional parts shared by both weight pickers. Wheel listeners write them, and
     * the OK handlers read them.
     */
    int weight_kilo, weight_gram;

    /**
     * Reuses the two-wheel layout, whose ft/in pickers serve here as the whole kilograms and a
     * single decimal digit.
     */
    private void openNumberPickerFor_KG() {

        View v = getLayoutInflater().inflate(R.layout.dailog_double_number_picker, null);
        final NumberPicker np_piker_kg = v.findViewById(R.id.number_picker_ft);
        final NumberPicker np_piker_gram = v.findViewById(R.id.number_picker_in);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);


        np_piker_kg.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_piker_kg.setDividerColorResource(R.color.colorPrimary);

        // The picker always opens at 60.0, not at the stored weight.
        weight_kilo = 60;
        weight_gram = 0;
        np_piker_kg.setMinValue(0);
        // Whole part ranges 0–750, and wrapping lets the wheel roll from 750 back to 0.
        np_piker_kg.setMaxValue(750);
        np_piker_kg.setValue(weight_kilo);
        np_piker_kg.setFadingEdgeEnabled(true);
        np_piker_kg.setScrollerEnabled(true);
        np_piker_kg.setWrapSelectorWheel(true);
        np_piker_kg.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("weight_kilo", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                weight_kilo = picker.getValue();
            }
        });


        np_piker_gram.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_piker_gram.setDividerColorResource(R.color.colorPrimary);

        np_piker_gram.setMinValue(0);
        // Fractional wheel range 0–9, one digit joined after the decimal point in the OK handler.
        np_piker_gram.setMaxValue(9);
        np_piker_gram.setValue(weight_gram);
        np_piker_gram.setFadingEdgeEnabled(true);
        np_piker_gram.setScrollerEnabled(true);
        np_piker_gram.setWrapSelectorWheel(true);
        np_piker_gram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("StepLength", "Click on current value");
            }
        });
        np_piker_gram.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                weight_gram = picker.getValue();
            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is built by joining text, e.g. kilo 72 and gram 5 give "72.5", which
                // parses to 72.5.
                String strTempValue = weight_kilo + "."+ weight_gram;
                Log.e("finalWeight", ":::" + strTempValue);

                DecimalFormat decimalFormat = new DecimalFormat("00.00");

                double currentValue = Double.parseDouble(strTempValue);
                 decimalFormat.format(currentValue);

                Log.e("currentValue", ":::" + currentValue);


                // With weight_unit 2, the picked number is treated as kg and converted to pounds
                // rounded to two decimals, e.g. 72.5 × 2.2046226218 = 159.835… and "##.##" formats
                // it as 159.84.
                if(stepCountSharedPreference.getInt("weight_unit") == 2) {

                    // The dot symbols keep the text parseable whatever the device's locale.
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    // 1 kg = 2.2046226218 lb

                    currentValue = Double.parseDouble(df.format(currentValue * ConstantData.Weight_Lbl_values));
                }
                // Stored in the user's unit; writeNewUser divides by the same factor to send
                // kilograms.
                stepCountSharedPreference.putDouble_to_Long("weight", currentValue);

                writeNewUser();



                stepCountSharedPreference.putDouble_to_Long("weight", currentValue);
                stepCountSharedPreference.putDouble_to_Long("weight", currentValue);



                // dismiss() acts on the shared field, which still refers to this dialog as long as
                // no other picker was opened since.
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        builder.setTitle(R.string.str_Weight);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }



    /**
     * Reads the target unit once when the dialog opens; the OK handler uses that captured value
     * even if the preference changes meanwhile.
     */
    private void target_openNumberPickerFor_KG() {

        int Target_Weight_Unit = stepCountSharedPreference.getInt("targrt_weight_unit");

        View v = getLayoutInflater().inflate(R.layout.dailog_double_number_picker, null);
        final NumberPicker np_piker_kg = v.findViewById(R.id.number_picker_ft);
        final NumberPicker np_piker_gram = v.findViewById(R.id.number_picker_in);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);


        np_piker_kg.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_piker_kg.setDividerColorResource(R.color.colorPrimary);


        double pre_weight_kilo;
        double pre_weight_gram;

       if(Target_Weight_Unit ==1){
           pre_weight_kilo = stepCountSharedPreference.getDouble_to_Long("target_weight", 0.0);

           pre_weight_gram = stepCountSharedPreference.getDouble_to_Long("target_weight", 0.0);

       }else{
          pre_weight_kilo = stepCountSharedPreference.getDouble_to_Long("target_weight", 0.0);

           pre_weight_gram = stepCountSharedPreference.getDouble_to_Long("target_weight", 0.0);
       }

        // Same 0–750 whole-part range as the weight picker.
        np_piker_kg.setMinValue(0);
        np_piker_kg.setMaxValue(750);


        // If either read value is 0, the wheel starts at 0. Otherwise it starts at the integer
        // part, e.g. 72.5 becomes 72, and weight_kilo is set too, so confirming without scrolling
        // keeps it.
        if(pre_weight_kilo == 0 || pre_weight_gram == 0){
            np_piker_kg.setValue(0);

        } else {
            weight_kilo = (int)pre_weight_kilo;
             np_piker_kg.setValue(weight_kilo);
        }

        np_piker_kg.setFadingEdgeEnabled(true);
        np_piker_kg.setScrollerEnabled(true);
        np_piker_kg.setWrapSelectorWheel(true);
        np_piker_kg.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                weight_kilo = picker.getValue();

            }
        });


        np_piker_gram.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_piker_gram.setDividerColorResource(R.color.colorPrimary);


        np_piker_gram.setMinValue(0);
        np_piker_gram.setMaxValue(9);
        // Fractional wheel always starts at 0, matching the weight_gram reset done in onClick.
        np_piker_gram.setValue(0);
        np_piker_gram.setFadingEdgeEnabled(true);
        np_piker_gram.setScrollerEnabled(true);
        np_piker_gram.setWrapSelectorWheel(true);
        np_piker_gram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("StepLength", "Click on current value");
            }
        });
        np_piker_gram.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                weight_gram = picker.getValue();
            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joined the same way as in the weight picker: whole part, a dot, then the
                // fractional digit.
                String strTempValue = weight_kilo + "."+ weight_gram;
                Log.e("finalWeight", ":::" + strTempValue);

                DecimalFormat decimalFormat = new DecimalFormat("00.00");

                double currentValue = Double.parseDouble(strTempValue);
                decimalFormat.format(currentValue);

                Log.e("currentValue", ":::" + currentValue);


                // The pound conversion runs only when the target unit captured at open time is 2.
                if (Target_Weight_Unit == 2) {
                    // IMPERIAL

                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

                    currentValue = Double.parseDouble(df.format(currentValue*ConstantData.Weight_Lbl_values));
                }

                // The target weight is saved in the chosen unit and then pushed; writeNewUser
                // converts it back to kg when the unit is 2.
                stepCountSharedPreference.putDouble_to_Long("target_weight", currentValue);
                writeNewUser();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        builder.setTitle(R.string.str_target_weight);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }






    /**
     * Feet picker for 0–10 and inches picker for 0–12; both open at the values held in height_ft
     * and height_in (0 at first), which a confirm without moving a wheel saves.
     */
    private void openNumberPickerFor_FT_IN() {
        View v = getLayoutInflater().inflate(R.layout.dailog_double_number_picker, null);
        final NumberPicker np_feet = v.findViewById(R.id.number_picker_ft);
        final NumberPicker np_inches = v.findViewById(R.id.number_picker_in);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);


        // The OK label is set from resources here, unlike in the other pickers.
        btn_ok.setText(getActivity().getResources().getString(R.string.str_OK));

        np_feet.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_feet.setDividerColorResource(R.color.colorPrimary);

        np_feet.setMinValue(0);
        np_feet.setMaxValue(10);
        np_feet.setValue(height_ft);
        np_feet.setFadingEdgeEnabled(true);
        np_feet.setScrollerEnabled(true);
        np_feet.setWrapSelectorWheel(true);
        np_feet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("StepLength", "Click on current value");
            }
        });
        np_feet.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                height_ft = picker.getValue();
            }
        });


        np_inches.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_inches.setDividerColorResource(R.color.colorPrimary);


        np_inches.setWrapSelectorWheel(true);
        np_inches.setMinValue(0);
        np_inches.setMaxValue(12);
        np_inches.setValue(height_in);
        np_inches.setFadingEdgeEnabled(true);
        np_inches.setScrollerEnabled(true);
        np_inches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("StepLength", "Click on current value");
            }
        });
        np_inches.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                height_in = picker.getValue();
            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, feet 5 and inches 9 show 5'9". The unit flag is also set to 2, so
                // later reads take the imperial branch.
                txt_set_length.setText(height_ft + "'" + height_in + "\"");

                stepCountSharedPreference.putInt("height_in", height_in);
                stepCountSharedPreference.putInt("height_ft", height_ft);
                stepCountSharedPreference.putInt("step_length_unit", 2);

                writeNewUser();

                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        builder.setTitle(R.string.str_height);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }





    /**
     * Single-wheel centimetre picker over 0–200, opening at the value held in height_cm (0 at
     * first), which a confirm without moving the wheel saves.
     */
    private void openNumberPickerFor_CM() {

        View v = getLayoutInflater().inflate(R.layout.dailog_single_number_picker, null);
        final NumberPicker np_CM = v.findViewById(R.id.number_picker_cm);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);


        np_CM.setDividerColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        np_CM.setDividerColorResource(R.color.colorPrimary);

        np_CM.setWrapSelectorWheel(true);
        np_CM.setMinValue(0);
        np_CM.setMaxValue(200);
        np_CM.setValue(height_cm);
        np_CM.setFadingEdgeEnabled(true);
        np_CM.setScrollerEnabled(true);
        np_CM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("StepLength", "Click on current value");
            }
        });
        np_CM.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                height_cm = picker.getValue();
            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows and saves height_cm, which changes only when the wheel moves, then sets
                // the unit flag to 1 (metric).
                txt_set_length.setText(height_cm + " cm");

                stepCountSharedPreference.putInt("height_cm",height_cm);
                stepCountSharedPreference.putInt("step_length_unit", 1);

                writeNewUser();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        builder.setTitle(R.string.str_height);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }



    /**
     * Formats dateSelected as dd/MM/yyyy, stores it under "birtdate", pushes the profile and
     * updates the label.
     */
    private void updateDisplay() {

        String displayDate = dateFormatter.format(dateSelected.getTime());

        stepCountSharedPreference.putString("birtdate", displayDate);
        writeNewUser();
        txt_birthdate.setText(displayDate);
    }




    /**
     * Receives the picked date. The zero-based month is kept as is in pMonth, so the picker
     * reopens on the same date.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            pYear = year;
            pMonth = month;
            pDay = day;
            dateSelected.set(Calendar.YEAR, pYear);
            dateSelected.set(Calendar.MONTH, pMonth);
            dateSelected.set(Calendar.DATE, pDay);
            // Calling getTime makes Calendar recompute its fields after the three set calls.
            dateSelected.getTime();
            updateDisplay();
        }

    }



    /**
     * The positive button opens the image picker, and the negative button opens the camera after a
     * permission check.
     */
    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
        myAlertDialog.setTitle(getString(R.string.str_upload_photo_option));
        myAlertDialog.setMessage(getString(R.string.str_how_do_you_want_to_set_your_photo));

        myAlertDialog.setPositiveButton(getString(R.string.str_hd_profile_Library),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Galary_Image();

                    }
                });

        myAlertDialog.setNegativeButton(getString(R.string.str_hd_camera),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Runtime permission checks apply from API 23; on older versions the
                        // camera intent is fired directly.
                        if (Build.VERSION.SDK_INT > 22) {
                            if (hasPermissions(ConstantData.CAMERA_requiredPermissions)) {
                                captureImage();
                            } else {
                                Camera_permission();
                            }
                        } else {
                            captureImage();
                        }

                    }
                });
        myAlertDialog.show();

    }


    /**
     * Starts a chooser over apps that can return any image type; the result arrives with
     * PICK_IMAGE.
     */
    private void Galary_Image() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * No output URI is passed, so the camera returns only a small bitmap in the "data" extra,
     * under request code 100.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, ConstantData.CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Releases any bitmap kept from an earlier result before handling the new one.
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        // Camera result. A cancelled capture can deliver null data; the resulting exception is
        // caught by the outer try and ignored.
        if (requestCode == ConstantData.CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                if (data.getExtras().get("data") != null) {
                    try {
                        fileUri = data.getData();

                        Bitmap actualImage = (Bitmap) data.getExtras().get("data");
                        // The thumbnail passes through CircleTransform, and that result is both
                        // displayed and PNG-encoded for upload; PNG is lossless, so the quality
                        // value of 100 has no effect.
                        Bitmap roundedImage = new CircleTransform().transform(actualImage  );
                        img_profile.setImageBitmap(roundedImage );

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        roundedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byteArrayImage = baos.toByteArray();
                        uploadImage(byteArrayImage );

                    } catch (Exception e) {
                        Log.e("Exception", "" + e.toString());
                    }

                }
            } catch (Exception e) {

            }

        } else {
            // Gallery result, handled only when the user actually chose something.
            if (resultCode == Activity.RESULT_OK) {
                Log.e("GALLERY requestCode", "" + requestCode);
                fileUri = data.getData();

                if (fileUri != null) {
                    try {
                        Bitmap photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                fileUri);
                        // Rotation is applied first, so the width used for scaling is the width
                        // after any EXIF rotation.
                        photo = rotateImageIfRequired(getActivity(), photo, fileUri);

                        // The image is scaled to a fixed width of 512 with height in proportion,
                        // e.g. 2000×1500 becomes 512×round(1500 × 0.256) = 512×384.
                        int maxbitmapwidth = 512;
                        int imageWidth = photo.getWidth();
                        int imageHeight = photo.getHeight();
                        // Scale to a fixed width, keeping the aspect ratio
                        int newImageHeight = Math.round(imageHeight * ((float) maxbitmapwidth / imageWidth));
                        photo = getResized(photo, maxbitmapwidth, newImageHeight);

                        Bitmap roundedImage = new CircleTransform().transform(photo);


                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        roundedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byteArrayImage = baos.toByteArray();

                        img_profile.setImageBitmap(roundedImage);



                        uploadImage(byteArrayImage);



                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        // The super call runs after this fragment has handled the result.
        super.onActivityResult(requestCode, resultCode, data);

    }





    /**
     * Does nothing when there is no signed-in folder or no bytes. It writes to <uid>/profile.png,
     * replacing any previous photo at that path.
     */
    private void uploadImage(final byte[] byteArrayImage) {

        try {

            if ((Folder_Reference != null) && (byteArrayImage != null)) {

                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Uploading...");
                progressDialog.show();


                final StorageReference My_file_Ref = Folder_Reference.child("profile.png");


                My_file_Ref.putBytes(byteArrayImage)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                                // The download URL is fetched only after the upload succeeds.
                                // The "photo_url" preference is saved before writeNewUser so that
                                // the Firestore document carries the new link.
                                My_file_Ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String photoStringLink = String.valueOf(uri);
                                        strProfile_FirebaseUrl = photoStringLink;

                                        stepCountSharedPreference.putString("photo_url", photoStringLink);
                                        writeNewUser();

                                    }
                                });


                                // The progress dialog closes as soon as the bytes are stored,
                                // before the URL request above completes.
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Uploaded", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                // Percent done is 100 × transferred / total, truncated to an int,
                                // e.g. 25,000 of 100,000 bytes shows 25%.
                                double currentProgress = (100.0 * taskSnapshot.getBytesTransferred());
                                double totalByte = taskSnapshot.getTotalByteCount();
                                int progress = (int)(currentProgress / totalByte);

                                progressDialog.setMessage("Uploaded " + progress + "%");
                            }
                        });


            }

        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }

    }


    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param selectedImage Image URI
     * @return The resulted Bitmap after manipulation
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        // The EXIF data is read from the content stream, which the support ExifInterface reads on
        // every API level (a content URI's path is no file); the stream is closed once read.
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        try {
            ei = new ExifInterface(input);
        } finally {
            input.close();
        }

        // A missing tag defaults to normal. Any value other than the three rotations, including
        // flips, returns the image unchanged.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Rotate an image by the given degrees.
     *
     * @param img     The image bitmap
     * @param degrees Degree of the rotation
     * @return The resulted Bitmap after manipulation
     */
    public static Bitmap rotateImage(Bitmap img, float degrees) {
        // Builds a new rotated bitmap with filtering on; for 90 or 270 degrees the width and
        // height swap.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }


    /**
     * Draws srcBmp into a new ARGB_8888 bitmap, scaling x and y separately, e.g. 2000×1500 to
     * 512×384 uses 0.256 on both axes.
     */
    public Bitmap getResized(Bitmap srcBmp, int newWidth, int newHeight) {
        Bitmap resultBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) srcBmp.getWidth();
        float ratioY = newHeight / (float) srcBmp.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(resultBmp);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(srcBmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return resultBmp;
    }



    /**
     * Returns false at the first permission not granted and true when all are granted; an empty
     * list returns true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }


    /**
     * Requests the camera permission with code 101 when it is not yet granted; if it is already
     * granted, no request is made.
     */
    private void Camera_permission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();


        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("CAMERA");


        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        ConstantData.REQUEST_CODE_ASK_CAMERA_READ_WRITE_EXTERNAL_PERMISSIONS);
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    ConstantData.REQUEST_CODE_ASK_CAMERA_READ_WRITE_EXTERNAL_PERMISSIONS);
            return;
        }

    }


    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to the
     * list and returns whether a rationale should be shown.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    permission))
                return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Check whether the camera permission was granted
        switch (requestCode) {
            case ConstantData.REQUEST_CODE_ASK_CAMERA_READ_WRITE_EXTERNAL_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // CAMERA is pre-filled as denied, and each entry in the results then overwrites
                // it; an interrupted request (empty result arrays) therefore starts no capture.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);


                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    captureImage();
                } else {
                    // Permission Denied
                    Toast.makeText(getActivity(), "Permission_is_Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }



    }





    /**
     * Parses a string such as 5'9" into centimetres using 30.48 per foot and 2.54 per inch: 5 ×
     * 30.48 + 9 × 2.54 = 152.4 + 22.86 = 175.26. An empty or null string gives 0.
     */
    public static double feetToCentimeter(String strHeight) {

        double value = 0;

        String strFt = "", strInch = "";
        if (!TextUtils.isEmpty(strHeight)) {


            if (strHeight.contains("'")) {
                strFt = strHeight.substring(0, strHeight.indexOf("'"));

                if (!TextUtils.isEmpty(strFt)) {
                    double feet = 30.48;
                    value += (feet * Double.valueOf(strFt));
                }
            }


            if (strHeight.contains("\"")) {
                // The inch text starts after the apostrophe. Without an apostrophe indexOf returns
                // -1, so the substring begins at index 0.
                strInch = strHeight.substring(strHeight.indexOf("'") + 1, strHeight.indexOf("\""));

                if (!TextUtils.isEmpty(strInch)) {
                    double inch = 2.54;
                    value += (inch * Double.valueOf(strInch));
                }
            }


        }

        return value;
    }



    /**
     * Builds the full user document from preferences: the users/{uid} fields that writeNewUser
     * writes, also written after the profile entry. Weights are sent in kg and the height in cm.
     */
    public static Map<String, Object> userDetails(StepCountSharedPreference stepCountSharedPreference) {


                String birthDate = stepCountSharedPreference.getString("birtdate");



                double step_length = 0;
                // step_length is always sent in centimetres: height_cm directly for unit 1, or
                // feet and inches converted by feetToCentimeter otherwise.
                int dbStepUnit = stepCountSharedPreference.getInt("step_length_unit");
                if (dbStepUnit == 1) {
                    // METRIC

                    step_length = stepCountSharedPreference.getInt("height_cm");

                } else {
                    // IMPERIAL
                    int inch = stepCountSharedPreference.getInt("height_in");
                    int feet = stepCountSharedPreference.getInt("height_ft");

                    String strLength = feet + "'" + inch + "\"";

                    step_length = feetToCentimeter(strLength);
                }


                int gender = stepCountSharedPreference.getInt("gender");



                int Weight_Unit = stepCountSharedPreference.getInt("weight_unit");
                int Target_Weight_Unit = stepCountSharedPreference.getInt("targrt_weight_unit");
                double TargetWeightDB = stepCountSharedPreference.getDouble_to_Long("target_weight", 0.0);



                if (Target_Weight_Unit == 2) {

                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

                    // Pound values are converted back to kg for Firestore, e.g. 159.84 /
                    // 2.2046226218 = 72.502…, which formats to 72.5.
                    TargetWeightDB = Double.parseDouble(df.format(TargetWeightDB/ ConstantData.Weight_Lbl_values));

                }

                double WeightDB = stepCountSharedPreference.getDouble_to_Long("weight",0.0);

                if(Weight_Unit==2){

                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));


                    // 1 kg = 2.2046226218 lb
                    WeightDB = Double.parseDouble(df.format(WeightDB/ConstantData.Weight_Lbl_values));

                }


                // Identity fields are read from preferences stored at sign-in; "userid" holds the
                // auth uid.
                String strUser_Id = stepCountSharedPreference.getString("userid");
                String strUser_Email = stepCountSharedPreference.getString("user_email");
                String strUser_Name = stepCountSharedPreference.getString("user_name");




                // User profile stored in Firestore; weights are sent in kg
                Map<String, Object> userDetails = new HashMap<>();


                userDetails.put("target_weight", TargetWeightDB);
                userDetails.put("birth_date", birthDate);
                userDetails.put("weight", WeightDB);

                userDetails.put("gender", gender);
                userDetails.put("step_length_unit", dbStepUnit);

                userDetails.put("weight_unit", Weight_Unit);
                userDetails.put("target_weight_unit", Target_Weight_Unit);


                userDetails.put("step_length", step_length);


                userDetails.put("userId", strUser_Id);
                userDetails.put("userEmail", strUser_Email);
                userDetails.put("userName", strUser_Name);

                // profile_pic keeps the current photo URL ("" when there is none).
                String strPhoto_Url = stepCountSharedPreference.getString("photo_url");
                userDetails.put("profile_pic", strPhoto_Url == null ? "" : strPhoto_Url);
                return userDetails;
    }

    /**
     * Rebuilds the full user document from preferences and writes it with set and no merge, so any
     * stored field missing from this map is removed. It returns silently when nobody is signed in,
     * and any exception is swallowed.
     */
    private void writeNewUser() {


        try {
            if (mFirebaseAuth.getUid() != null) {

                double TargetWeightDB = stepCountSharedPreference.getDouble_to_Long("target_weight", 0.0);
                double WeightDB = stepCountSharedPreference.getDouble_to_Long("weight",0.0);

                // Also refreshes the labels, first with kg and then overwritten with lb when the
                // unit is 2.
                txt_set_target_weight.setText(TargetWeightDB + " kg");
                if (stepCountSharedPreference.getInt("targrt_weight_unit") == 2) {
                    txt_set_target_weight.setText(TargetWeightDB + " lb");
                }
                txt_weight.setText(WeightDB + " kg");
                if (stepCountSharedPreference.getInt("weight_unit") == 2) {
                    txt_weight.setText(WeightDB + " lb");
                }

                final Map<String, Object> userDetails = userDetails(stepCountSharedPreference);





                // The document id is the auth uid, so each user has exactly one profile document.
                firestore.collection(ConstantData.USER_TABLE_FIREBASE)
                        .document(mFirebaseAuth.getUid())
                        .set(userDetails)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                Log.e("onSuccess", "::ad User Success");


                                // Propagate the profile picture to all step records of this user
                                CollectionReference step_collectionPath = firestore.collection(ConstantData.USER_STEP_TABLE_FIREBASE);

                                // Only after the profile write succeeds, every step record whose
                                // userId equals this uid receives the current profile_pic.
                                step_collectionPath.whereEqualTo("userId", mFirebaseAuth.getUid())
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                                if (task.isSuccessful()) {
                                                    for (QueryDocumentSnapshot document : task.getResult()) {


                                                        Map<String, Object> dbUserDetails = new HashMap<>();

                                                        dbUserDetails.put("profile_pic",
                                                                userDetails.get("profile_pic"));

                                                        // Merging leaves the other fields of each step
                                                        // record untouched and replaces only profile_pic.
                                                        step_collectionPath.document(document.getId()).set(dbUserDetails,
                                                                SetOptions.merge());
                                                    }
                                                }

                                            }
                                        });
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                Log.e("onFailure", "::ad User Fail");
                            }
                        });




            }
        } catch (Exception e) {
        }

    }

    /**
     * Sets the auth display name asynchronously; the completion callback does nothing with the
     * outcome.
     */
    private void Update_Display_name(String userName) {
        mFirebaseAuth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName(userName).
                        build()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();

            }
        });

    }



}
