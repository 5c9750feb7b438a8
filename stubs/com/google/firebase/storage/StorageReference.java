// Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage): one file under
// <filesDir>/storage. Download URLs are file: Uris, which Glide and Picasso load.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final File arquivo;

    StorageReference(File arquivo) {
        this.arquivo = arquivo;
    }

    public StorageReference child(String caminho) {
        return new StorageReference(new File(arquivo, caminho));
    }

    /** Fails when no file was stored at this path. */
    public Task<Uri> getDownloadUrl() {
        if (!arquivo.isFile()) return Tasks.forException(new FileNotFoundException(arquivo.getPath()));
        return Tasks.forResult(Uri.fromFile(arquivo));
    }

    public Task<Void> delete() {
        if (!arquivo.delete()) return Tasks.forException(new FileNotFoundException(arquivo.getPath()));
        return Tasks.forResult(null);
    }

    /** Copies the file or content Uri to this path, replacing what was there. */
    public Task<Void> putFile(Uri uri) {
        try {
            arquivo.getParentFile().mkdirs();
            InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(arquivo);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            out.close();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
