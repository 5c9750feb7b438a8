// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, no server
// here): one tree of values kept in memory in the app's process (see Arvore).
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {

    private static final FirebaseDatabase instancia = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instancia;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    /** For tests: empties the tree and forgets every live listener. */
    public static void reset() {
        Arvore.limpar();
    }
}
