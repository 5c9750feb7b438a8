// Stand-in for com.google.firebase.FirebaseApp (Firebase SDK, not available to this build).
// It only keeps the application Context, which the Storage stand-in needs for its folder.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp app;
    private final Context contexto;

    private FirebaseApp(Context contexto) {
        this.contexto = contexto;
    }

    /** Once the default app exists it needs no Context, so a null one gives back that app. */
    public static synchronized FirebaseApp initializeApp(Context c) {
        if (c == null && app != null) return app;
        app = new FirebaseApp(c.getApplicationContext());
        return app;
    }

    public static synchronized FirebaseApp getInstance() {
        if (app == null) throw new IllegalStateException("FirebaseApp.initializeApp(Context) não foi chamado");
        return app;
    }

    public Context getApplicationContext() {
        return contexto;
    }
}
