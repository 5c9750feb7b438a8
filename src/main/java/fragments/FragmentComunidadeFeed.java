/*
 * Fragment that, on every resume, reads the public posts once from the "publicacoes" node in
 * Firebase and shows them. It selects the posts whose sn_privado is "N" and sorts them newest
 * first with ordenarMaisNovaPrimeiro. The sorted list goes to AdapterFeed together with the uid
 * from Preferencias. A progress dialog that cannot be cancelled blocks the screen until the read
 * either succeeds or fails. The sort key comes from chave, which reorders the day, month and year
 * fields of the stored timestamp.
 */
package fragments;

import Helper.Preferencias;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvivo.www.R;

import classes.Publicacao;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import holders.AdapterFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Community feed: the public posts (sn_privado "N") of all members, the newest
 * first; reloaded on every onResume.
 */
public class FragmentComunidadeFeed extends Fragment {

    /**
     * Each onDataChange replaces this list rather than adding to it, so resuming again never
     * duplicates posts.
     */
    private List<Publicacao> listaPublicacoes = new ArrayList<>();
    private RecyclerView recyclerView;
    private Preferencias preferencias;
    private DatabaseReference databaseReference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comunidade_feed, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These objects are rebuilt on each resume. FirebaseApp is initialized before getInstance
        // because FirebaseDatabase needs the default app to exist.
        preferencias = new Preferencias(getActivity());
        FirebaseApp.initializeApp(getContext());
        databaseReference = FirebaseDatabase.getInstance().getReference();

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.Aguarde__));
        dialog.show();

        // Leitura única: uma curtida regrava a publicação e não deve recriar a lista.
        databaseReference.child("publicacoes").orderByChild("sn_privado").equalTo("N").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listaPublicacoes = new ArrayList<>();
                for (DataSnapshot dados : dataSnapshot.getChildren()) {
                    listaPublicacoes.add(dados.getValue(Publicacao.class));
                }
                // The list is sorted before the adapter is built, so the adapter receives it
                // already in display order.
                ordenarMaisNovaPrimeiro(listaPublicacoes);
                // The callback can arrive after the fragment has left its activity. In that case
                // getActivity() is null and no adapter is set, because the adapter needs a
                // context.
                if (getActivity() != null) {
                    recyclerView.setAdapter(new AdapterFeed(getActivity(), listaPublicacoes, preferencias.getUid()));
                }
                // The dialog is dismissed only if it is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // If the read fails, the list and the adapter are left as they were, and the
                // dialog is still closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * data_hora_postagem is "dd/MM/yyyy HH:mm:ss"; compares as "yyyyMMdd HH:mm:ss" so that the order
     * is chronological.
     */
    public static void ordenarMaisNovaPrimeiro(List<Publicacao> lista) {
        Collections.sort(lista, new java.util.Comparator<Publicacao>() {
            @Override
            public int compare(Publicacao p1, Publicacao p2) {
                // The arguments are compared as p2 against p1, which reverses the natural order,
                // so later keys come first.
                return chave(p2.getData_hora_postagem()).compareTo(chave(p1.getData_hora_postagem()));
            }
        });
    }

    static String chave(String d) {
        // A null timestamp, or one shorter than 10 characters, is returned unchanged (null becomes
        // the text "null"). Such entries are then ordered as plain text, not by date.
        if (d == null || d.length() < 10) return String.valueOf(d);
        // The new key is the characters at 6..9, then 3..4, then 0..1, then everything from index
        // 10 on, including the space before the time. That turns dd/MM/yyyy into yyyyMMdd, so
        // string order matches time order.
        return d.substring(6, 10) + d.substring(3, 5) + d.substring(0, 2) + d.substring(10);
    }
}
