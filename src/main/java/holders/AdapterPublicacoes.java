/*
 * Shows each Publicacao as a row with its description and an image found in two steps. First a
 * Realtime Database query on publicacoes_imagens looks for the entry whose uid_publicacao matches
 * the publication's uid. Then Cloud Storage gives a download URL for that entry's file name under
 * postagens, and Glide loads it into the row. Each PublicacoesHolder keeps its current query and
 * listener in consulta and ouvinte, so rebinding a recycled row detaches the old listener and a
 * late result for an earlier publication is dropped. The constructor initializes Firebase before
 * any binding, because carregarImagem needs databaseReference.
 */
package holders;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvivo.www.R;

import classes.Publicacao;
import classes.PublicacaoImagem;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class AdapterPublicacoes extends RecyclerView.Adapter<PublicacoesHolder>{

    private final List<Publicacao> listaPublicacao;
    private final Context c;

    /**
     * Set by inicializarFirebase in the constructor. databaseReference is the database root that
     * carregarImagem queries from.
     */
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    public AdapterPublicacoes(Context c, List<Publicacao> listaPublicacao) {
        this.listaPublicacao = listaPublicacao;
        this.c = c;

        inicializarFirebase();
    }

    @Override
    public PublicacoesHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PublicacoesHolder( LayoutInflater
                .from( parent.getContext() )
                .inflate( R.layout.row_publicacao , parent, false ) );
    }

    @Override
    public void onBindViewHolder(PublicacoesHolder holder, final int position) {

        holder.txtDescricao.setText( listaPublicacao.get( position ).getDescricao() );

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Any exception while starting the image lookup is printed and the row keeps its
        // description, so one bad publication does not stop the list from binding.
        try {
            carregarImagem(listaPublicacao.get(position).getUid(), holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.listaPublicacao != null ? this.listaPublicacao.size() : 0;
    }

    /**
     * initializeApp runs before getInstance so the default FirebaseDatabase exists for this
     * context. The reference is the root, and the query here starts from it with
     * child("publicacoes_imagens").
     */
    public void inicializarFirebase(){

        FirebaseApp.initializeApp( c );
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Starts an image lookup for the publication uid and ties it to holder. The method returns
     * before any data arrives, and the image is set later from the listener's callbacks.
     */
    public void carregarImagem(String uid, final PublicacoesHolder holder ) {
        // The row's listener from its previous bind stops, so only this publication reaches it.
        if (holder.ouvinte != null) {
            holder.consulta.removeEventListener(holder.ouvinte);
        }

        // limitToFirst(1) after equalTo keeps at most one matching child, so the loop below runs
        // zero or one time. With no match, the row's image is not changed here.
        holder.consulta = databaseReference
                .child( "publicacoes_imagens" )
                .orderByChild("uid_publicacao")
                .equalTo(uid)
                .limitToFirst(1);
        // addValueEventListener returns the listener it was given, so holder.ouvinte is this
        // anonymous object. It stays attached and fires again whenever the matching data changes,
        // until the next bind removes it.
        holder.ouvinte = holder.consulta
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Captured so the asynchronous download callback can compare it with
                        // holder.ouvinte, which changes when the row is rebound.
                        final ValueEventListener ouvinte = this;
                        for (DataSnapshot dados : snapshot.getChildren()){
                            PublicacaoImagem publicacaoImagem = dados.getValue( PublicacaoImagem.class );

                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            // The file name from the database entry is resolved as a child of the
                            // postagens folder in the storage bucket.
                            StorageReference imagemRef = storage.getReferenceFromUrl( "gs://storage-bucket.example/postagens/" ).child( publicacaoImagem.getNome() );

                            imagemRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    // A row bound again meanwhile is left to its new publication.
                                    if (holder.ouvinte == ouvinte) {
                                        Glide.with( c )
                                                .load( uri.toString() )
                                                .into( holder.img );
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
}
