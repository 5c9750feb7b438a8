// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage, no server here):
// files are kept in <filesDir>/storage of the app. Needs FirebaseApp.initializeApp(Context) first.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instancia = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instancia;
    }

    /** "gs://bucket/caminho": the bucket name is dropped, so every bucket shares the one folder. */
    public StorageReference getReferenceFromUrl(String url) {
        File pasta = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage");
        return new StorageReference(new File(pasta, url.replaceFirst("^gs://[^/]*/?", "")));
    }
}
