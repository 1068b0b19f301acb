// Stand-in for Firebase Firestore's SetOptions: only merge(), which DocumentReference.set(data, options) applies.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
