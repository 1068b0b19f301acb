// Stand-in for Firebase Storage: each bucket is a folder in a temporary folder of this process.
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> INSTANCES = new HashMap<>();
    private static File root;
    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    /** url is the bucket's "gs://name/". */
    public static synchronized FirebaseStorage getInstance(String url) {
        if (url == null || !url.startsWith("gs://")) throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        String name = url.substring(5).replaceAll("/+$", "");
        if (name.isEmpty() || name.contains("/")) throw new IllegalArgumentException("The storage Uri could not be parsed.");
        try {
            // Each process makes a new root, so earlier runs' uploads are gone, unlike a real
            // bucket, which keeps them.
            if (root == null) root = Files.createTempDirectory("firebase-storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return INSTANCES.computeIfAbsent(name, n -> new FirebaseStorage(new File(root, n)));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
