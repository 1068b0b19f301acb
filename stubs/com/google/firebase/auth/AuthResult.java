// Stand-in for Firebase Auth's AuthResult: the result a sign-in or account creation completes with;
// the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
