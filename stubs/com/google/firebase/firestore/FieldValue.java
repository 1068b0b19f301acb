// Stand-in for Firebase Firestore's FieldValue: delete(), a marker that removes the field it is written to.
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
