// Stand-in for Firebase Firestore's DocumentReference: reads and writes one document of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each read and write goes to the shared in-process store at once and returns a finished task,
 * whereas Firestore finishes later and, while offline, serves reads from its cache and queues
 * writes.
 */
public class DocumentReference {
    private final String collection, id;

    DocumentReference(String collection, String id) {
        if (id.isEmpty() || id.contains("/")) throw new IllegalArgumentException("Invalid document id: '" + id + "'");
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        if (FirebaseFirestore.offline) return FirebaseFirestore.unavailable();
        synchronized (FirebaseFirestore.STORE) {
            return Tasks.forResult(new DocumentSnapshot(id, FirebaseFirestore.docs(collection).get(id)));
        }
    }

    public Task<Void> set(Object data) {
        return write(data, false);
    }

    /** SetOptions.merge() is the only option: fields not named in data are kept. */
    public Task<Void> set(Object data, SetOptions options) {
        return write(data, true);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = Values.toMap(data);
        if (FirebaseFirestore.offline) return FirebaseFirestore.unavailable();
        synchronized (FirebaseFirestore.STORE) {
            Map<String, Object> doc = FirebaseFirestore.docs(collection).get(id);
            if (doc == null) return Tasks.forException(new Exception("NOT_FOUND: No document to update: " + collection + "/" + id));
            Values.merge(doc, fields, false);
        }
        return Tasks.forResult(null);
    }

    private Task<Void> write(Object data, boolean merge) {
        Map<String, Object> fields = Values.toMap(data);
        if (!merge && fields.containsValue(FieldValue.delete()))
            throw new IllegalArgumentException("FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
        if (FirebaseFirestore.offline) return FirebaseFirestore.unavailable();
        synchronized (FirebaseFirestore.STORE) {
            Map<String, Map<String, Object>> docs = FirebaseFirestore.docs(collection);
            Map<String, Object> doc = merge ? docs.get(id) : null;
            if (doc == null) docs.put(id, doc = new LinkedHashMap<>());
            Values.merge(doc, fields, true);
        }
        return Tasks.forResult(null);
    }
}
