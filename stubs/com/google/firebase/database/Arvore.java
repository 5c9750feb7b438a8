// Part of the stand-in for the Firebase Realtime Database: the one tree of values of the process
// (TreeMaps of String, Long, Double, Boolean), its live listeners and the bean conversion.
// Writes copy the maps along their path, so a snapshot already handed out never changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Arvore {

    private static final class Registro {
        final Query consulta;
        final ValueEventListener ouvinte;
        Object ultimo;

        Registro(Query consulta, ValueEventListener ouvinte, Object ultimo) {
            this.consulta = consulta;
            this.ouvinte = ouvinte;
            this.ultimo = ultimo;
        }
    }

    private static Object raiz;
    private static final List<Registro> registros = new ArrayList<>();

    static synchronized void limpar() {
        raiz = null;
        registros.clear();
    }

    static synchronized void ouvir(Query consulta, ValueEventListener ouvinte, boolean vivo) {
        Object v = consulta.avaliar(ler(consulta.caminho));
        if (vivo) registros.add(new Registro(consulta, ouvinte, v));
        avisar(ouvinte, v);
    }

    static synchronized void parar(ValueEventListener ouvinte) {
        for (int i = registros.size() - 1; i >= 0; i--) if (registros.get(i).ouvinte == ouvinte) registros.remove(i);
    }

    static synchronized boolean ouvindo(ValueEventListener ouvinte) {
        for (Registro r : registros) if (r.ouvinte == ouvinte) return true;
        return false;
    }

    static void gravar(List<String> caminho, Object valor) {
        Object novo = paraArvore(valor);
        synchronized (Arvore.class) {
            raiz = por(raiz, caminho, 0, novo);
            for (Registro r : registros) {
                if (!prefixo(r.consulta.caminho, caminho) && !prefixo(caminho, r.consulta.caminho)) continue;
                Object v = r.consulta.avaliar(ler(r.consulta.caminho));
                if (v == null ? r.ultimo == null : v.equals(r.ultimo)) continue;
                r.ultimo = v;
                avisar(r.ouvinte, v);
            }
        }
    }

    /** Callbacks run on the main thread, as Firebase delivers them. */
    private static void avisar(final ValueEventListener ouvinte, final Object valor) {
        final boolean vivo = ouvindo(ouvinte);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (vivo && !ouvindo(ouvinte)) return;
                ouvinte.onDataChange(new DataSnapshot(valor));
            }
        });
    }

    private static boolean prefixo(List<String> a, List<String> b) {
        return a.size() <= b.size() && a.equals(b.subList(0, a.size()));
    }

    private static Object ler(List<String> caminho) {
        Object no = raiz;
        for (String parte : caminho) no = no instanceof Map ? ((Map<?, ?>) no).get(parte) : null;
        return no;
    }

    /** A copy of no with valor at caminho[i..]; empty maps vanish, as in Firebase. */
    private static Object por(Object no, List<String> caminho, int i, Object valor) {
        if (i == caminho.size()) return valor;
        TreeMap<String, Object> m = no instanceof Map ? new TreeMap<>((Map<String, Object>) no) : new TreeMap<String, Object>();
        Object filho = por(m.get(caminho.get(i)), caminho, i + 1, valor);
        if (filho == null) m.remove(caminho.get(i));
        else m.put(caminho.get(i), filho);
        return m.isEmpty() ? null : m;
    }

    /** Property name of a getter/setter: the name after get/is/set, first char lower-cased. */
    private static String propriedade(Method m, int parametros) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != parametros
                || m.getDeclaringClass() == Object.class) return null;
        String n = m.getName();
        int p = parametros == 1 ? (n.startsWith("set") ? 3 : 0) : n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
        if (p == 0 || n.length() == p) return null;
        return Character.toLowerCase(n.charAt(p)) + n.substring(p + 1);
    }

    static Object paraArvore(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        TreeMap<String, Object> m = new TreeMap<>();
        try {
            // A List that is not a Map is read through its getters like a bean, unlike Firebase,
            // which stores its elements under keys 0, 1, 2 and so on.
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), paraArvore(e.getValue()));
            } else {
                // Only getters are read here, so public fields are not stored, unlike Firebase,
                // which maps public fields too.
                for (Method g : o.getClass().getMethods()) {
                    String nome = propriedade(g, 0);
                    if (nome != null) m.put(nome, paraArvore(g.invoke(o)));
                }
            }
        } catch (Exception e) {
            // Failures throw a plain RuntimeException, where Firebase throws DatabaseException.
            throw new RuntimeException("Não foi possível gravar " + o.getClass().getName(), e);
        }
        m.values().removeAll(Collections.singleton(null));
        return m.isEmpty() ? null : m;
    }

    static Object paraObjeto(Object v, Class<?> c) {
        if (v == null) return null;
        if (v instanceof Number) {
            Number n = (Number) v;
            // intValue silently cuts a long that is out of int range, unlike Firebase, which
            // throws when the number does not fit 32 bits.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
        }
        if (c == boolean.class && v instanceof Boolean) return v;
        if (c.isInstance(v)) return v;
        if (!(v instanceof Map)) throw new RuntimeException("Não foi possível ler " + v + " como " + c.getName());
        try {
            Map<String, Method> setters = new HashMap<>();
            for (Method s : c.getMethods()) {
                String nome = propriedade(s, 1);
                if (nome != null) setters.put(nome.toLowerCase(Locale.ROOT), s);
            }
            Object o = c.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Method s = setters.get(((String) e.getKey()).toLowerCase(Locale.ROOT));
                if (s != null) s.invoke(o, paraObjeto(e.getValue(), s.getParameterTypes()[0]));
            }
            return o;
        } catch (Exception e) {
            throw new RuntimeException("Não foi possível ler " + c.getName(), e);
        }
    }
}
