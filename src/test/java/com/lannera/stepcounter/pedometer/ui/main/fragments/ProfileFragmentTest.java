/*
 * Drives ProfileFragment under Robolectric for a user signed in through FirebaseAuth whose whole
 * profile is already stored in StepCountSharedPreference. It checks what the screen shows and what
 * each edit writes to the prefs and to the Firestore users and users_step documents. Each test
 * starts from the prefs seeded by signedInWithProfile and calls show to build a fresh activity and
 * commit the fragment. It then taps views by id, answers dialogs through Robolectric's shadows and
 * calls idle so that posted work has run before anything is asserted. Images are real PNG files in
 * a JUnit temporary folder, so uploads and decoded bitmaps have actual bytes.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** Profile of a signed-in user who finished the profile entry. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so PNGs from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StepCountSharedPreference prefs;
    private String uid, email, photo;
    private AppCompatActivity activity;

    @Before
    public void signedInWithProfile() throws Exception {
        // nanoTime gives each test its own address, so no two tests in the same process sign up
        // with the same email.
        email = "ann" + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // The uid is the key for her users document and for the users_step ids uid + "1" and uid +
        // "2".
        uid = FirebaseAuth.getInstance().getUid();
        photo = Uri.fromFile(png("old.png", 60, 60)).toString();
        prefs = StepCountSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("userid", uid);
        prefs.putString(StepCountSharedPreference.USERLOGIN, "ann");
        prefs.putString("user_email", email);
        prefs.putString("photo_url", photo);
        // These stored codes read back as "Male", "kg" and "cm" in showsHerProfile: gender 1,
        // weight_unit 1 and step_length_unit 1.
        prefs.putInt("gender", 1);
        // The key is used as spelled. The value is dd/MM/yyyy, which pickersOpenOnHerStoredValues
        // expects the date picker to split into 1990, 4 and 17.
        prefs.putString("birtdate", "17/05/1990");
        prefs.putDouble_to_Long("weight", 70.5);
        prefs.putInt("weight_unit", 1);
        prefs.putDouble_to_Long("target_weight", 65.0);
        prefs.putInt("height_cm", 175);
        prefs.putInt("step_length_unit", 1);
    }

    private File png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private ProfileFragment show() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileFragment fragment = new ProfileFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> doc(String collection, String id) {
        // getResult is read straight after get(), so this needs the Task to be complete on return;
        // a Task that is still pending makes getResult throw IllegalStateException.
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult().getData();
    }

    @Test
    public void showsHerProfile() {
        show();
        assertEquals("Male", label(R.id.txt_setting_gender));
        assertEquals("17/05/1990", label(R.id.txt_setting_birthdate));
        assertEquals("70.5 kg", label(R.id.txt_setting_weight));
        assertEquals("65.0 kg", label(R.id.txt_set_target_weight));
        assertEquals("175.0 cm", label(R.id.txt_setting_set_length));
        // The name label shows the email's part before '@', not the stored USERLOGIN value.
        assertEquals(email.substring(0, email.indexOf('@')), label(R.id.txt_name_Profile));
    }

    @Test
    public void weightInPoundsReadsLb() {
        prefs.putDouble_to_Long("weight", 155.4);
        prefs.putInt("weight_unit", 2);
        show();
        assertEquals("155.4 lb", label(R.id.txt_setting_weight));
    }

    @Test
    public void weightConfirmedInPoundsWhereTheCommaIsTheDecimalMark() {
        Locale before = Locale.getDefault();
        // The German locale uses a comma as the decimal mark, yet the label below must still read
        // 132.28 with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            prefs.putInt("weight_unit", 2);
            prefs.putDouble_to_Long("weight", 155.4);
            show();
            tap(R.id.ll_Gender_Setting);
            // Picking item 1 (Female) saves her users document, which gives a kilogram weight to
            // check. 155.4 lb × 0.45359237 ≈ 70.488, so the document holds 70.49.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            idle();
            assertEquals(70.49, ((Number) doc("users", uid).get("weight")).doubleValue(), 0.001);

            tap(R.id.ll_Weight_Setting);
            // OK is pressed without moving the picker. The document then holds 60.0 kg, and prefs
            // and label hold 60 / 0.45359237 ≈ 132.277, rounded to 132.28 lb.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            idle();
            assertEquals(132.28, prefs.getDouble_to_Long("weight", 0), 0.001);
            assertEquals("132.28 lb", label(R.id.txt_setting_weight));
            assertEquals(60.0, ((Number) doc("users", uid).get("weight")).doubleValue(), 0.001);
        } finally {
            // The JVM default locale is restored even on failure, so later tests do not run in
            // German.
            Locale.setDefault(before);
        }
    }

    @Test
    public void anInterruptedCameraPermissionRequestStartsNoCapture() {
        ProfileFragment fragment = show();
        tap(R.id.img_profile);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Empty permission and result arrays are what Android passes when a permission request is
        // interrupted. Neither a grant nor a denial may then start ACTION_IMAGE_CAPTURE.
        fragment.onRequestPermissionsResult(101, new String[0], new int[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
    }

    @Test
    public void pickersOpenOnHerStoredValues() {
        show();
        tap(R.id.ll_Birthdate_Setting);
        DatePicker date = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(1990, date.getYear());
        // DatePicker months are zero-based, so May from 17/05/1990 is 4.
        assertEquals(4, date.getMonth());
        assertEquals(17, date.getDayOfMonth());

        tap(R.id.ll_Set_Target_Weigth);
        // The target-weight dialog uses the number_picker_ft picker for kilograms, opened at 65
        // from target_weight 65.0.
        NumberPicker kilo = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker_ft);
        assertEquals(65, kilo.getValue());
    }

    @Test
    public void changingGenderToFemaleUpdatesLabelPrefsAndHerDocument() {
        show();
        tap(R.id.ll_Gender_Setting);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("Female", label(R.id.txt_setting_gender));
        assertEquals(2, prefs.getInt("gender"));
        Map<String, Object> user = doc("users", uid);
        assertEquals(2L, ((Number) user.get("gender")).longValue());
        // A fresh uid means her users document did not exist before this tap. These unchanged
        // fields therefore show that the save writes the whole profile from prefs, not only
        // gender.
        assertEquals(uid, user.get("userId"));
        assertEquals(photo, user.get("profile_pic"));
        assertEquals("17/05/1990", user.get("birth_date"));
    }

    @Test
    public void galleryPhotoIsUploadedAndFollowsHerDocuments() throws Exception {
        Map<String, Object> day = new HashMap<>();
        day.put("userId", uid);
        day.put("profile_pic", photo);
        // Two step documents carrying her old photo are seeded; both must carry the new URL after
        // the upload.
        FirebaseFirestore.getInstance().collection("users_step").document(uid + "1").set(day);
        FirebaseFirestore.getInstance().collection("users_step").document(uid + "2").set(day);
        ProfileFragment fragment = show();

        tap(R.id.img_profile);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The gallery is opened for a result through a chooser. receiveResult then delivers an 800
        // by 600 PNG as if the user had picked it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png("new.png", 800, 600))));
        idle();

        String url = prefs.getString("photo_url");
        // The stored URL ends with uid/profile.png and points to a non-empty file. The same URL
        // must appear in her users document and in every step document seeded above.
        assertTrue(url, url.endsWith(uid + "/profile.png"));
        assertTrue(new File(Uri.parse(url).getPath()).length() > 0);
        assertEquals(url, doc("users", uid).get("profile_pic"));
        assertEquals(url, doc("users_step", uid + "1").get("profile_pic"));
        assertEquals(url, doc("users_step", uid + "2").get("profile_pic"));
        Bitmap round = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_profile)).getDrawable()).getBitmap();
        // The source was 800 by 600, so equal sides show the profile image was cropped square
        // before display.
        assertEquals(round.getWidth(), round.getHeight());
    }
}
