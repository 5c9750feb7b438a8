/*
 * Shows the signed-in user's own profile: name, email, photo, like count and a three-column grid
 * of that user's publications, read from Firebase Realtime Database and Storage. onCreateView only
 * binds the views and the edit button. Each onResume clears the name and email, rebuilds the
 * preferences and database references, and starts two AsyncTasks. Each task shows a blocking
 * progress dialog and registers a live value listener keyed by the uid held in preferences. The
 * listeners fill the views and close their own task's dialog, and onPause removes the listeners
 * and closes any dialog still showing. The profile listener also sets the shared field p, which
 * the edit button hands to CadastraPerfil.
 */
package fragments;

import Helper.Preferencias;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.telvivo.www.CadastraPerfil;
import br.com.telvivo.www.R;

import classes.Perfil;
import classes.Publicacao;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import holders.AdapterPublicacoesPerfil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentComunidadeMeuPerfil extends Fragment {

    private TextView txtNome;
    private TextView txtEmail;
    private TextView txtCurtidas;
    private Button btnEditarPerfil;
    private CircleImageView imgPerfil;

    /**
     * Starts as an empty Perfil so the edit button has an object to pass before the first profile
     * read arrives; each profile callback replaces it.
     */
    private Perfil p = new Perfil();
    private Preferencias preferencias;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private TextView txtPublicacoes;

    /**
     * Replaced by a new list on each publications callback, then wrapped by a fresh adapter in
     * configurarRecycler.
     */
    private List<Publicacao> listaPublicacoes = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdapterPublicacoesPerfil adapterNovo;

    /**
     * The live listeners of this visit and the tasks whose dialogs wait on them. onPause removes
     * the listeners and closes those dialogs; onResume starts them again.
     */
    private volatile Query consultaPerfil, consultaPublicacoes;
    private volatile ValueEventListener ouvintePerfil, ouvintePublicacoes;
    private CarregarPerfil carregarPerfil;
    private ListarPublicacoes listarPublicacoes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comunidade_meu_perfil, container, false);
        txtNome = (TextView) view.findViewById(R.id.txtNome);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtCurtidas = (TextView) view.findViewById(R.id.txtCurtidas);
        txtPublicacoes = (TextView) view.findViewById(R.id.txtPublicacoes);
        btnEditarPerfil = (Button) view.findViewById(R.id.btnEditarPerfil);

        btnEditarPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), CadastraPerfil.class);
                // Passes whichever Perfil is in p at click time: the last one loaded, or the empty
                // initial one if no profile has arrived yet.
                i.putExtra("perfil", p);
                startActivity(i);
            }
        });

        imgPerfil = (CircleImageView) view.findViewById(R.id.imgPerfil);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Name and email are blanked so old values don't show while the dialogs wait; the like and
        // publication counters keep their last numbers until the listeners overwrite them.
        txtNome.setText("");
        txtEmail.setText("");
        // The tasks below read preferencias and databaseReference inside doInBackground, so both
        // must be set before either task is executed.
        preferencias = new Preferencias(getActivity());
        inicializarFirebase();
        // A new task object each resume, because an AsyncTask instance can be executed only once;
        // onPause reaches the dialogs through these fields.
        carregarPerfil = new CarregarPerfil();
        carregarPerfil.execute();
        listarPublicacoes = new ListarPublicacoes();
        listarPublicacoes.execute();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listeners stops further callbacks from writing into the views after the
        // fragment has left; the fields are simply overwritten on the next resume.
        if (ouvintePerfil != null) {
            consultaPerfil.removeEventListener(ouvintePerfil);
        }
        if (ouvintePublicacoes != null) {
            consultaPublicacoes.removeEventListener(ouvintePublicacoes);
        }
        // The dialogs cannot be cancelled by the user, so closing them here keeps one from staying
        // over the activity when the fragment leaves before its read returns.
        if (carregarPerfil.dialog.isShowing()) {
            carregarPerfil.dialog.dismiss();
        }
        if (listarPublicacoes.dialog.isShowing()) {
            listarPublicacoes.dialog.dismiss();
        }
    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
    }

    /**
     * Shows the dialog on the UI thread, then in the background only registers the profile
     * listener; onPostExecute does nothing, so the dialog is closed by the listener callbacks or
     * by onPause.
     */
    private class CarregarPerfil extends AsyncTask<Void,Void,Void> {

        /**
         * Built when the task is constructed, from the fragment's current activity, which is why
         * the task is created in onResume while the fragment is attached.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public CarregarPerfil() {
            // Back and outside touches cannot close it, so only the callbacks below and onPause
            // do.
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

            // doInBackground only registers this listener and returns at once. The listener stays
            // registered until onPause and fires again on every change to matching profiles.
            consultaPerfil = databaseReference.child("perfis").orderByChild("uid").equalTo(preferencias.getUid());
            ouvintePerfil = consultaPerfil.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // No profile node with this uid: the dialog is closed and name, email and
                    // photo stay blank.
                    if (dataSnapshot.exists()) {
                        try {
                            p = new Perfil();
                            // If several profiles share the uid, the loop keeps the last child;
                            // with two matches, p ends as the second.
                            for (DataSnapshot dados : dataSnapshot.getChildren()) {
                                p = dados.getValue(Perfil.class);
                            }
                            //Carrega dados do perfil
                            txtNome.setText(p.getNome());
                            txtEmail.setText(p.getEmail());
                            //Carrega a imagem de perfil
                            try {
                                FirebaseStorage storage = FirebaseStorage.getInstance();
                                // The photo is stored under imagem/ with the profile's uid as its
                                // name; its download URL is resolved asynchronously and only the
                                // success path loads it, so a missing photo leaves imgPerfil as it
                                // was.
                                StorageReference ref = storage.getReferenceFromUrl("gs://YOUR_FIREBASE_PROJECT.appspot.com/imagem/").child(p.getUid());
                                ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        try {
                                            // Wrapped so an exception from Glide, for example when
                                            // the activity is gone by the time the URL arrives, is
                                            // printed instead of thrown.
                                            Glide.with(getActivity()).load(uri.toString()).into(imgPerfil);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Capturar a qtd de curtidas
                            FirebaseDatabase db = FirebaseDatabase.getInstance();
                            DatabaseReference ref = db.getReference();
                            // Likes are the count of curtidas nodes whose uid_perfil2 equals this
                            // profile's uid, read once each time the profile listener fires; three
                            // matching nodes show "3". The dialog is closed only after this count
                            // arrives on the success path.
                            ref.child("curtidas").orderByChild("uid_perfil2").equalTo(p.getUid()).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if (dataSnapshot != null) {
                                        long qtd = dataSnapshot.getChildrenCount();
                                        txtCurtidas.setText(""+ qtd);
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }else{
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while reading the profile or filling the views only
                            // closes the dialog; values already set stay on screen.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled or denied read shows nothing new, but still releases the dialog.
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

    /**
     * FirebaseDatabase.getInstance returns the shared default instance, so calling this on every
     * resume reuses the same database and only refreshes the root reference.
     */
    public void inicializarFirebase() {
        FirebaseApp.initializeApp(getContext());
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Same pattern as CarregarPerfil for the user's publications: the listener rebuilds the list,
     * sorts it, swaps in a new adapter and updates the count on every change.
     */
    private class ListarPublicacoes extends AsyncTask<Void,Void,Void>{

        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public ListarPublicacoes() {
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

            try {

                // Publications whose uid_perfil equals the user's uid. This live listener re-runs
                // the whole block on every change until onPause.
                consultaPublicacoes = databaseReference.child("publicacoes").orderByChild("uid_perfil").equalTo(preferencias.getUid());
                ouvintePublicacoes = consultaPublicacoes.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            // A new list per callback keeps items from an earlier callback from
                            // being repeated.
                            listaPublicacoes = new ArrayList<>();
                            for (DataSnapshot dados : dataSnapshot.getChildren()) {
                                listaPublicacoes.add(dados.getValue(Publicacao.class));
                            }
                            //Ordenar a lista de publicações por data
                            java.util.Collections.sort(listaPublicacoes, new java.util.Comparator<Publicacao>() {
                                @Override
                                public int compare(Publicacao p1, Publicacao p2) {
                                    // Compares the timestamps as "yyyyMMdd HH:mm:ss", so the order
                                    // is chronological.
                                    return FragmentComunidadeFeed.chave(p1.getData_hora_postagem()).compareTo(FragmentComunidadeFeed.chave(p2.getData_hora_postagem()));
                                }
                            });
                            // After the ascending sort the list runs oldest to newest; reversing
                            // it puts the newest publication in the first grid cell.
                            Collections.reverse(listaPublicacoes);

                            // Called after sorting and reversing so the new adapter sees the final
                            // order.
                            configurarRecycler();
                            //Atualiza a qtd de publicações
                            int qtd = listaPublicacoes.size();
                            txtPublicacoes.setText(String.valueOf(qtd));

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }else{
                            // With no publications the grid gets an empty adapter and both
                            // counters read 0; the like counter is also written by the profile
                            // read, so whichever of the two callbacks runs last decides the number
                            // shown.
                            listaPublicacoes = new ArrayList<>();
                            configurarRecycler();
                            //Atualiza a qtd de publicações
                            int qtd = 0;
                            txtPublicacoes.setText(String.valueOf(qtd));

                            //Atualiza a qtd de curtidas
                            int qtdCurtidas = 0;
                            txtCurtidas.setText(String.valueOf(qtdCurtidas));

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }catch (Exception e){
                int qtd = 0;
                txtPublicacoes.setText(String.valueOf(qtd));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Sets a linear manager, then replaces it with a three-column vertical grid, so the grid is
     * the one in effect; seven publications fill rows of 3, 3 and 1. Each call builds a new
     * adapter over the current listaPublicacoes.
     */
    private void configurarRecycler(){
        //Configurar Recycler
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapterNovo = new AdapterPublicacoesPerfil(getActivity(), listaPublicacoes);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(adapterNovo);
    }
}
