// Stand-in for Firebase Firestore: an in-process document store (the real SDK is not served here).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    // collection -> document id -> fields; one store for the whole process, guarded by itself
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(Objects.requireNonNull(collectionPath, "collection path must not be null"));
    }

    static Map<String, Map<String, Object>> docs(String collection) {
        return STORE.computeIfAbsent(collection, k -> new TreeMap<>());
    }
}
