// Stand-in for Firebase Storage's StorageReference: a path in a bucket folder; the download URL is the file's file:// Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (child.isEmpty()) throw new IllegalArgumentException("childName cannot be empty");
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file(), bytes.clone());
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        // A missing object fails with a FileNotFoundException here, whereas Firebase Storage fails
        // with a StorageException.
        if (path.isEmpty() || !file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(bucket, path);
    }
}
