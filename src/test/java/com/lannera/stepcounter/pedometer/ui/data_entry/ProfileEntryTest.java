/*
 * Walks the profile entry chain by clicking, from Pedometer_Data_Start through BirthDate, Gender,
 * StepLength and Weight, to Navigation_Activity. Each screen is built from the intent the previous
 * one started, via next(). Values are chosen in a DatePickerDialog and in NumberPicker dialogs
 * turned by turn(), because setting a wheel alone does not reach its listener. The tests then
 * check what lands in StepCountSharedPreference and in the Firestore "users" document, that metric
 * and imperial units are each stored, and that Next refuses a screen with no value.
 */
package com.lannera.stepcounter.pedometer.ui.data_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileEntryTest {

    @Test
    public void entryChainCompletesProfile() throws Exception {
        // Creating the user signs it in, so getUid returns its id on the next line.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bea@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getUid();
        // The first screen is built before the preferences, since they are opened with its
        // context. The keys are stored before Next is clicked.
        Pedometer_Data_Start start = Robolectric.buildActivity(Pedometer_Data_Start.class).setup().get();
        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(start);
        prefs.putString("userid", uid);
        prefs.putString("user_name", "bea");
        prefs.putString("user_email", "bea@example.com");
        start.findViewById(R.id.ll_next_screen).performClick();

        BirthDate birthDate = next(start, BirthDate.class);
        birthDate.findViewById(R.id.ll_bdate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, giving "17/05/1990".
        datePicker.updateDate(1990, 4, 17);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date callback posted by the OK button run before Next checks for a date.
        shadowOf(Looper.getMainLooper()).idle();
        birthDate.findViewById(R.id.ll_next_screen).performClick();

        Gender gender = next(birthDate, Gender.class);
        // Tapping a gender is enough to start the next screen; there is no separate Next here.
        gender.findViewById(R.id.ll_male).performClick();

        StepLength stepLength = next(gender, StepLength.class);
        stepLength.findViewById(R.id.edt_BMI_cm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Turned with turn() so the dialog's listener sees 175, as it would from a finger.
        turn(dialog.findViewById(R.id.number_picker_cm), 175);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Opened again, the wheel shows the height that OK keeps.
        stepLength.findViewById(R.id.edt_BMI_cm).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The reopened dialog must show 175, not the wheel's start value.
        assertEquals(175, ((NumberPicker) dialog.findViewById(R.id.number_picker_cm)).getValue());
        dialog.findViewById(R.id.btn_ok).performClick();
        stepLength.findViewById(R.id.ll_next_screen).performClick();

        Weight weight = next(stepLength, Weight.class);
        weight.findViewById(R.id.edt_weight).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The weight dialog reuses the ft and in wheel ids for whole units and tenths: 70 and 5
        // become the 70.5 checked below.
        turn(dialog.findViewById(R.id.number_picker_ft), 70);
        turn(dialog.findViewById(R.id.number_picker_in), 5);
        dialog.findViewById(R.id.btn_ok).performClick();
        weight.findViewById(R.id.ll_next_screen).performClick();

        Intent main = shadowOf(weight).getNextStartedActivity();
        assertEquals(Navigation_Activity.class.getName(), main.getComponent().getClassName());
        // Both flags are required, so the finished entry chain leaves the main screen as the only
        // task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("17/05/1990", prefs.getString("birtdate"));
        assertEquals(1, prefs.getInt("gender"));
        assertEquals(175, prefs.getInt("height_cm"));
        // 1 is the unit of the untoggled screens: cm here, and kg for weight_unit below.
        assertEquals(1, prefs.getInt("step_length_unit"));
        assertEquals(70.5, prefs.getDouble_to_Long("weight", 0), 0);
        assertEquals(1, prefs.getInt("weight_unit"));
        assertTrue(prefs.getBoolean("isProfileComplete"));

        // Lets the Firestore write run before the "users" document is read.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> user = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().getData();
        assertEquals(uid, user.get("userId"));
        assertEquals("17/05/1990", user.get("birth_date"));
        assertEquals(70.5, ((Number) user.get("weight")).doubleValue(), 0);
        assertEquals(175.0, ((Number) user.get("step_length")).doubleValue(), 0);
        assertEquals(1, ((Number) user.get("gender")).intValue());
    }

    @Test
    public void feetInchesAndPoundsKeepTheirUnits() throws Exception {
        StepLength stepLength = Robolectric.buildActivity(StepLength.class).setup().get();
        // The toggle switches the screen to feet and inches. Either field then opens the same
        // two-wheel dialog.
        stepLength.findViewById(R.id.img_BMI_cm_ft).performClick();
        stepLength.findViewById(R.id.edt_BMI_ft).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        turn(dialog.findViewById(R.id.number_picker_ft), 5);
        turn(dialog.findViewById(R.id.number_picker_in), 9);
        dialog.findViewById(R.id.btn_ok).performClick();
        stepLength.findViewById(R.id.edt_BMI_in).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Opened from the inches field, the dialog still shows the 5 ft 9 in that OK kept.
        assertEquals(5, ((NumberPicker) dialog.findViewById(R.id.number_picker_ft)).getValue());
        assertEquals(9, ((NumberPicker) dialog.findViewById(R.id.number_picker_in)).getValue());
        dialog.findViewById(R.id.btn_ok).performClick();
        stepLength.findViewById(R.id.ll_next_screen).performClick();

        Weight weight = next(stepLength, Weight.class);
        // Switches weight to pounds. The wheels 154 and 3 then give 154.3, stored with weight_unit
        // 2.
        weight.findViewById(R.id.img_kg_lb).performClick();
        weight.findViewById(R.id.edt_weight).performClick();
        dialog = ShadowDialog.getLatestDialog();
        turn(dialog.findViewById(R.id.number_picker_ft), 154);
        turn(dialog.findViewById(R.id.number_picker_in), 3);
        dialog.findViewById(R.id.btn_ok).performClick();
        weight.findViewById(R.id.ll_next_screen).performClick();

        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(weight);
        assertEquals(2, prefs.getInt("step_length_unit"));
        assertEquals(5, prefs.getInt("height_ft"));
        assertEquals(9, prefs.getInt("height_in"));
        assertEquals(154.3, prefs.getDouble_to_Long("weight", 0), 0);
        assertEquals(2, prefs.getInt("weight_unit"));
    }

    @Test
    public void nextRefusesMissingValues() {
        BirthDate birthDate = Robolectric.buildActivity(BirthDate.class).setup().get();
        birthDate.findViewById(R.id.ll_next_screen).performClick();
        assertRefused(birthDate, R.string.str_toast_enter_birthdate);

        StepLength stepLength = Robolectric.buildActivity(StepLength.class).setup().get();
        stepLength.findViewById(R.id.ll_next_screen).performClick();
        assertRefused(stepLength, R.string.str_toast_enter_height);
        // OK on the untouched wheel gives a height of 0 cm, which is no height either.
        stepLength.findViewById(R.id.edt_BMI_cm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Clears the earlier toast, so the one checked next comes from this Next.
        ShadowToast.reset();
        stepLength.findViewById(R.id.ll_next_screen).performClick();
        assertRefused(stepLength, R.string.str_toast_enter_height);

        Weight weight = Robolectric.buildActivity(Weight.class).setup().get();
        weight.findViewById(R.id.ll_next_screen).performClick();
        assertRefused(weight, R.string.str_toast_enter_weight);
        // No refused screen may mark the profile complete.
        assertTrue(!StepCountSharedPreference.getInstance(weight).getBoolean("isProfileComplete"));
    }

    private static void assertRefused(Activity activity, int toast) {
        // The latest toast must be the given message, and the screen must have started nothing.
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Fails with a NullPointerException if the previous screen started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The started intent is reused to build the next screen, so any extras it carries arrive
        // as in the app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    // Turns a wheel as a finger would: the value changes and the picker tells its listener.
    private static void turn(NumberPicker picker, int value) throws Exception {
        int old = picker.getValue();
        // setValue alone does not report the change, hence the listener call below.
        picker.setValue(value);
        // The listener is private to the library, so it is read by reflection. A rename inside the
        // library breaks this line.
        Field field = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        field.setAccessible(true);
        NumberPicker.OnValueChangeListener listener = (NumberPicker.OnValueChangeListener) field.get(picker);
        // Skipped when the dialog set no listener on this wheel.
        if (listener != null) listener.onValueChange(picker, old, value);
    }
}
