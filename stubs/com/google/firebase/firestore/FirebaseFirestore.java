// Stand-in for Firebase Firestore: an in-process document store (the real SDK is not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    // collection -> document id -> fields; one store for the whole process, guarded by itself
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();
    // Between disableNetwork and enableNetwork every get, set and update fails, as with a server out of reach (no cache or write queue here).
    static boolean offline;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(Objects.requireNonNull(collectionPath, "collection path must not be null"));
    }

    public Task<Void> disableNetwork() {
        offline = true;
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        offline = false;
        return Tasks.forResult(null);
    }

    static <T> Task<T> unavailable() {
        return Tasks.forException(new Exception("UNAVAILABLE: the client is offline"));
    }

    static Map<String, Map<String, Object>> docs(String collection) {
        return STORE.computeIfAbsent(collection, k -> new TreeMap<>());
    }
}
