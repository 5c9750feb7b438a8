// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): an
// unchanging value of the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object valor;

    DataSnapshot(Object valor) {
        this.valor = valor;
    }

    public boolean exists() {
        return valor != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> filhos = new ArrayList<>();
        // Children come in plain string key order; Firebase puts integer-like keys first, in
        // numeric order.
        if (valor instanceof Map) for (Object v : ((Map<?, ?>) valor).values()) filhos.add(new DataSnapshot(v));
        return filhos;
    }

    public long getChildrenCount() {
        return valor instanceof Map ? ((Map<?, ?>) valor).size() : 0;
    }

    public <T> T getValue(Class<T> classe) {
        return (T) Arvore.paraObjeto(valor, classe);
    }
}
