// Stand-in for Firebase Firestore's DocumentSnapshot: a copy of one document as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data; // null when the document does not exist

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : Values.toMap(data);
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data == null ? null : Values.toMap(data);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Values.toBean(data, valueType);
    }
}
