/*
 * Password-reset screen: it checks that the typed address is not empty and passes a local format
 * check, asks Firebase Authentication to send a reset email, and reports the result in a toast. A
 * banner ad is loaded into a container when the screen is created. The screen closes only after a
 * reset email is sent.
 */
package com.lannera.stepcounter.pedometer.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPassword_Activity extends AppCompatActivity {
    private EditText edt_forget_emailid;
    private Button btn_forget_password;

    private FirebaseAuth mAuth;
    private FrameLayout ad_view_container;
    private AdView adView;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_);
        // Order matters: setMemory creates mAuth, inItWidget finds the views, setValue fills the
        // ad container, and the click handler uses both.
        setMemory();
        inItWidget();
        setValue();
        onClickWidget();
    }

    private void setMemory() {
        ConstantData.prefrens_memory(this);
        adRequest = ConstantData.getAdRequest(this);
        mAuth = FirebaseAuth.getInstance();
    }

    private void inItWidget() {
        edt_forget_emailid = findViewById(R.id.edt_forget_emailid);
        btn_forget_password = findViewById(R.id.btn_forget_password);
        ad_view_container = findViewById(R.id.ad_view_container);
    }

    private void setValue() {
        // Any exception during banner setup is caught and ignored, so the reset form still works
        // without an ad.
        try {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.GOOGLE_Admob_BANNERS_KEY));
            ad_view_container.addView(adView);

            adView.setAdSize(ConstantData.getAdSize(this));
            // Size and unit id are set before loading; the listener then shows the banner on load
            // and removes it from layout on failure.
            adView.loadAd(ConstantData.getAdRequest(this));

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }

    private void onClickWidget() {
        btn_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, on the untrimmed text. Whitespace-only input
                // such as "  " passes, becomes "" after trimming, and isEmail rejects it.
                if (!validateForm()) {
                    return;
                }
                // The trimmed address is used for both the format check and the reset request.
                String emailAddress = edt_forget_emailid.getText().toString().trim();

                // A badly formed address gets a short toast and no network request.
                if (isEmail(emailAddress)) {
                    mAuth.sendPasswordResetEmail(emailAddress).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The screen closes only when the reset email was accepted. On
                            // failure a toast says so and the screen stays open with the typed
                            // address.
                            if (task.isSuccessful()) {
                                Toast.makeText(ForgetPassword_Activity.this, R.string.sent_Email, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                String message = getString(R.string.str_reset_failed);
                                // When the failure carries a message, it is appended after a colon
                                // to the localized failure text.
                                if (task.getException() != null && task.getException().getMessage() != null) {
                                    message += ": " + task.getException().getMessage();
                                }
                                Toast.makeText(ForgetPassword_Activity.this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(ForgetPassword_Activity.this, R.string.valid_email, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private boolean validateForm() {
        boolean result = true;
        if (TextUtils.isEmpty(edt_forget_emailid.getText().toString())) {
            edt_forget_emailid.setError("Required.");
            result = false;
        } else {
            // Clears any earlier "Required." error once text is present.
            edt_forget_emailid.setError(null);
        }
        return result;
    }

    public boolean isEmail(String email) {
        String eml = email.trim();
        if (eml.equalsIgnoreCase("") || !Character.isLetter(eml.charAt(0))) {
            return false;
        } else {
            boolean validEmail = false;
            Pattern patternStartWithSpace = Pattern.compile("^\\.|^\\@ |^_");
            Matcher StartWithSpaceMatch = patternStartWithSpace.matcher(eml);
            boolean blnStartSpace = StartWithSpaceMatch.matches();

            Pattern pattern = Pattern.compile("^[a-zA-z0-9._-]+[@]{1}+[a-zA-Z0-9]+[.]{1}+[a-zA-Z]{2,4}$");
            Matcher match = pattern.matcher(eml);
            // Keep the part after the last dot to check the domain suffix
            StringTokenizer tokens = new StringTokenizer(eml, ".");
            String lastToken = null;
            while (tokens.hasMoreTokens()) {
                lastToken = tokens.nextToken();
            }
            if (match.matches() && lastToken.length() >= 2 && eml.length() - 1 != lastToken.length() && blnStartSpace == false) {
                validEmail = true;
            }
            return validEmail;
        }
    }
}
