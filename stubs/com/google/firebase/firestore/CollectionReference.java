// Stand-in for Firebase Firestore's CollectionReference: a query over all of one collection's documents.
package com.google.firebase.firestore;

import java.util.Objects;

public class CollectionReference extends Query {
    CollectionReference(String collection) {
        super(collection);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collection, Objects.requireNonNull(documentPath, "document path must not be null"));
    }
}
