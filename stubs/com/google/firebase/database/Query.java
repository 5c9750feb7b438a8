// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database): orderByChild +
// equalTo(String) + limitToFirst over the children of a path, in key order; equalTo(null) matches the children without the field.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final List<String> caminho;
    private final String campo, valor;
    private final int limite;

    Query(List<String> caminho, String campo, String valor, int limite) {
        this.caminho = caminho;
        this.campo = campo;
        this.valor = valor;
        this.limite = limite;
    }

    public Query orderByChild(String campo) {
        return new Query(caminho, campo, valor, limite);
    }

    public Query equalTo(String valor) {
        return new Query(caminho, campo, valor, limite);
    }

    public Query limitToFirst(int limite) {
        return new Query(caminho, campo, valor, limite);
    }

    /** Answers now and again after every later write that changes the answer. */
    public ValueEventListener addValueEventListener(ValueEventListener ouvinte) {
        Arvore.ouvir(this, ouvinte, true);
        return ouvinte;
    }

    public void addListenerForSingleValueEvent(ValueEventListener ouvinte) {
        Arvore.ouvir(this, ouvinte, false);
    }

    /** Stops the live answers of this listener; callbacks already posted are dropped too. */
    public void removeEventListener(ValueEventListener ouvinte) {
        Arvore.parar(ouvinte);
    }

    /** The answer of this query, given the value stored at its path. */
    Object avaliar(Object no) {
        if (campo == null && valor == null && limite == 0) return no;
        if (!(no instanceof Map)) return null;
        TreeMap<String, Object> r = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) no).entrySet()) {
            if (limite > 0 && r.size() == limite) break;
            Object v = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(campo) : null;
            if (campo == null || java.util.Objects.equals(valor, v)) r.put(e.getKey(), e.getValue());
        }
        return r.isEmpty() ? null : r;
    }
}
