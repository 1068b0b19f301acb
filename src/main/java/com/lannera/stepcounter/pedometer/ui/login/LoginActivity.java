/*
 * Every click goes through one onClick. Sign-in and sign-up first validate both fields, then pass
 * the Firebase task to one shared listener. On success the listener stores the user in preferences
 * and moves on. Skip goes straight on as a guest. The next screen depends on the isProfileComplete
 * flag that the weight screen sets, and this activity finishes either way.
 */
package com.lannera.stepcounter.pedometer.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.data_entry.Pedometer_Data_Start;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;

/**
 * Sign in or create an account with email and password, open the password reset, or go on as a
 * guest (USERLOGIN stays null). A signed-in user's name, email and uid are stored for the other
 * screens.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edt_login_email, edt_login_password;
    private Button btn_login, btn_signup;
    private TextView txt_forgot_password, txt_skip_login;

    private FirebaseAuth mAuth;
    private StepCountSharedPreference stepCountSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setMemory();
        inItWidget();
        onClickWidget();
    }

    private void setMemory() {
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        mAuth = FirebaseAuth.getInstance();
    }

    private void inItWidget() {
        edt_login_email = findViewById(R.id.edt_login_email);
        edt_login_password = findViewById(R.id.edt_login_password);
        btn_login = findViewById(R.id.btn_login);
        btn_signup = findViewById(R.id.btn_signup);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
        txt_skip_login = findViewById(R.id.txt_skip_login);
    }

    private void onClickWidget() {
        btn_login.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);
        txt_skip_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        // validateForm checks the fields the same way.
        String email = edt_login_email.getText().toString().trim();
        String password = edt_login_password.getText().toString();
        switch (view.getId()) {
            case R.id.btn_login:
                if (validateForm()) {
                    // The call is asynchronous; the listener runs later, on the main thread.
                    mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(loginListener);
                }
                break;

            case R.id.btn_signup:
                if (validateForm()) {
                    // A successful sign-up also signs the new user in, so the shared listener's
                    // getCurrentUser check passes for it too.
                    mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(loginListener);
                }
                break;

            case R.id.txt_forgot_password:
                startActivity(new Intent(this, ForgetPassword_Activity.class));
                break;

            // Guest: USERLOGIN is left null, which the main screen reads as "not signed in".
            case R.id.txt_skip_login:
                startNextActivity();
                break;
        }
    }

    // Sign-in and sign-up end the same way: a failure shows its message and stays on this screen.
    private final OnCompleteListener<AuthResult> loginListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(Task<AuthResult> task) {
            // Success alone is not enough; without a current user the failure branch runs.
            if (task.isSuccessful() && mAuth.getCurrentUser() != null) {
                saveUser(mAuth.getCurrentUser());
                startNextActivity();
            } else {
                String message = getString(R.string.str_login_failed);
                // With an exception message the toast reads "<failed text>: <message>"; without
                // one it shows only the failed text.
                if (task.getException() != null && task.getException().getMessage() != null) {
                    message += ": " + task.getException().getMessage();
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    };

    private void saveUser(FirebaseUser user) {
        // The user's name is the display name, or the part of the email before '@', which then
        // becomes the display name that the main screen's header shows.
        String name = user.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            name = user.getEmail().substring(0, user.getEmail().indexOf("@"));
            // The profile update is not awaited; the name below is stored whatever its outcome.
            user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        }
        // USERLOGIN and user_name hold the same name. A non-null USERLOGIN is what marks the user
        // as signed in.
        stepCountSharedPreference.putString(StepCountSharedPreference.USERLOGIN, name);
        stepCountSharedPreference.putString("userid", user.getUid());
        stepCountSharedPreference.putString("user_name", name);
        stepCountSharedPreference.putString("user_email", user.getEmail());
        stepCountSharedPreference.putString("photo_url", "");
    }

    private void startNextActivity() {
        // The flag is set at the end of the weight screen. Until then, both signed-in users and
        // guests go to the first entry screen.
        if (stepCountSharedPreference.getBoolean("isProfileComplete"))
            startActivity(new Intent(this, Navigation_Activity.class));
        else
            startActivity(new Intent(this, Pedometer_Data_Start.class));
        // Finishing keeps Back on the next screen from returning to the login.
        finish();
    }

    private boolean validateForm() {
        boolean result = true;
        if (TextUtils.isEmpty(edt_login_email.getText().toString().trim())) {
            // Both fields are checked on every attempt, so both errors can show at once, and a
            // field that is now filled clears its old error.
            edt_login_email.setError("Required.");
            result = false;
        } else {
            edt_login_email.setError(null);
        }
        if (TextUtils.isEmpty(edt_login_password.getText().toString())) {
            edt_login_password.setError("Required.");
            result = false;
        } else {
            edt_login_password.setError(null);
        }
        // False blocks the Firebase call entirely, so no request is made with an empty field.
        return result;
    }
}
