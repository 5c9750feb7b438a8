/*
 * Lists the signed-in user's notifications, newest first, read once from the notificacoes node on
 * each resume. onResume rebuilds the preferences and Firebase references and runs Listar. Listar
 * shows a non-cancelable progress dialog and registers a single-value read keyed by the uid held
 * in preferences. The callback fills listaNotificacao, sorts it, rebuilds the adapter through
 * configurarRecycler, stores the count in preferences and closes the dialog. Because the read
 * fires once, later changes appear only after the next resume.
 */
package fragments;

import Helper.Preferencias;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.telvivo.www.R;

import classes.Notificacao;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import holders.AdapterNotificacao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentComunidadeNotificacoes extends Fragment {

    /**
     * Replaced by a new list on each read rather than cleared; configurarRecycler then wraps the
     * current list in a new adapter.
     */
    private List<Notificacao> listaNotificacao = new ArrayList<>();
    private AdapterNotificacao adapterNovo;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Preferencias preferencias;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comunidade_notificacoes, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        preferencias = new Preferencias(getActivity());
        inicializarFirebase();
        // A new task each resume, since an AsyncTask instance can be executed only once.
        new Listar().execute();

    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
    }

    /**
     * Runs on every reload; the divider between rows is added only on the first one, so it is not
     * drawn again for each reload.
     */
    private void configurarRecycler() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Preferencias preferencia = new Preferencias(getContext());
        adapterNovo = new AdapterNotificacao(getContext(), listaNotificacao);
        recyclerView.setAdapter(adapterNovo);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
    }

    public void inicializarFirebase() {
        FirebaseApp.initializeApp(getContext());
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    private class Listar extends AsyncTask<Void, Void, Void> {

        /**
         * Created from the fragment's current activity when the task is constructed; it can be
         * closed only by the callbacks below.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public Listar() {
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.Aguarde__));
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A single read of the notifications whose uid_perfil equals the stored uid; the
            // dialog stays up until this callback or onCancelled closes it.
            databaseReference.child("notificacoes").orderByChild("uid_perfil").equalTo(preferencias.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot.exists()) {

                            //Capturando a qtd de notificações
                            long qtd = dataSnapshot.getChildrenCount();
                            listaNotificacao = new ArrayList<>();
                            for (DataSnapshot dados : dataSnapshot.getChildren()) {
                                listaNotificacao.add(dados.getValue(Notificacao.class));
                            }
                            //Ordenar a lista de notificações por data
                            Collections.sort(listaNotificacao, new java.util.Comparator<Notificacao>() {
                                @Override
                                public int compare(Notificacao p1, Notificacao p2) {
                                    // Compares dt_hora as "yyyyMMdd HH:mm:ss", so the reverse below
                                    // puts the newest first.
                                    return FragmentComunidadeFeed.chave(p1.getDt_hora()).compareTo(FragmentComunidadeFeed.chave(p2.getDt_hora()));
                                }
                            });
                            java.util.Collections.reverse(listaNotificacao);

                            // Built after sorting and reversing so the adapter shows the final
                            // order.
                            configurarRecycler();

                            //Salvar a qtd de notificações nas preferencias
                            preferencias.setQTD_Notificacoes(String.valueOf(qtd));

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }else{
                            // With no notifications, the list is emptied and the saved count is 0.
                            Toast.makeText(getContext(), "Nenhuma Notificação", Toast.LENGTH_SHORT).show();
                            listaNotificacao = new ArrayList<>();
                            configurarRecycler();
                            preferencias.setQTD_Notificacoes("0");
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                       e.printStackTrace();
                       // A fragment left before the read came back ends here; its dialog still
                       // covers the activity, unless the closed activity took its window along.
                       if (dialog.isShowing() && dialog.getWindow().getDecorView().getWindowToken() != null) {
                           dialog.dismiss();
                       }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled or denied read leaves the list as it was and only closes the
                    // dialog.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
