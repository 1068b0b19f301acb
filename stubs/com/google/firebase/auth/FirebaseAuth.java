// Stand-in for Firebase Auth: email/password accounts kept in the process, and the signed-in user.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live only in a map in this process, so they are gone when it ends, and every task is
 * already complete when returned, unlike Firebase's network calls.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>(); // by lower-case email
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(key(email));
        check(password);
        if (user == null) return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        if (!user.password.equals(password)) return Tasks.forException(new Exception("The password is invalid."));
        currentUser = user;
        return Tasks.forResult(new AuthResult() {});
    }

    /** Creates the account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = key(email);
        check(password);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return Tasks.forException(new Exception("The email address is badly formatted."));
        if (password.length() < 6) return Tasks.forException(new Exception("The password must be at least 6 characters long."));
        if (accounts.containsKey(key)) return Tasks.forException(new Exception("The email address is already in use by another account."));
        // The uid is 28 random hexadecimal characters cut from a UUID, not one issued by a server.
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password);
        accounts.put(key, user);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {});
    }

    /** No mail leaves the process: a known address succeeds, any other fails. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(key(email))) return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        return Tasks.forResult(null);
    }

    private static String key(String email) {
        return check(email).toLowerCase();
    }

    private static String check(String s) {
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return s;
    }
}
