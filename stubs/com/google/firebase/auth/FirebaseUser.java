// Stand-in for Firebase Auth's FirebaseUser: one account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid, email;
    final String password;
    private String displayName;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    /**
     * The name changes at once and the task is already complete, with no server round trip as in
     * Firebase.
     */
    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.getDisplayName();
        return Tasks.forResult(null);
    }
}
