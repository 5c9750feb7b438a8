// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a path
// in the in-process tree (see Arvore). Writes succeed at once and return finished gms Tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> caminho) {
        super(caminho, null, null, 0);
    }

    public DatabaseReference child(String nome) {
        List<String> c = new ArrayList<>(caminho);
        for (String parte : nome.split("/")) if (parte.length() > 0) c.add(parte);
        return new DatabaseReference(c);
    }

    public Task<Void> setValue(Object valor) {
        Arvore.gravar(caminho, valor);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Nothing is kept per connection here, so there is nothing to undo on disconnect. */
    public void onDisconnect() {
    }
}
