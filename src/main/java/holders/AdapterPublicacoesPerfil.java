/*
 * Shows a profile's publications as image-only rows from row_publicacao_perfil, with no
 * description text. Each bind first starts carregarImagem, which finds the image through a
 * Realtime Database lookup and a Cloud Storage download URL. It then wires the image so a tap
 * opens ConsultaPublicacao with the Publicacao under the extra "p". The holder's consulta and
 * ouvinte fields carry the live query and listener between binds of a recycled row. The
 * constructor sets up Firebase first because carregarImagem reads databaseReference.
 */
package holders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvivo.www.ConsultaPublicacao;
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

import java.io.Serializable;
import java.util.List;

public class AdapterPublicacoesPerfil extends RecyclerView.Adapter<PublicacoesHolder>{

    private final List<Publicacao> listaPublicacao;
    private final Context c;

    /**
     * Filled once by inicializarFirebase during construction. carregarImagem builds its query from
     * databaseReference, the database root.
     */
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    public AdapterPublicacoesPerfil(Context c, List<Publicacao> listaPublicacao) {
        this.listaPublicacao = listaPublicacao;
        this.c = c;

        inicializarFirebase();
    }

    @Override
    public PublicacoesHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PublicacoesHolder( LayoutInflater
                .from( parent.getContext() )
                .inflate( R.layout.row_publicacao_perfil , parent, false ) );
    }

    @Override
    public void onBindViewHolder(PublicacoesHolder holder, final int position) {

        // A failure while starting the lookup is only printed. The click listener below is still
        // attached, because it comes after the try.
        try {
            carregarImagem(listaPublicacao.get(position).getUid(), holder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(
                    c,
                    ConsultaPublicacao.class);

                // The extra holds the Publicacao at the position captured at bind time. The cast
                // throws ClassCastException on tap if Publicacao is not Serializable.
                i.putExtra("p", (Serializable) listaPublicacao.get(position) );

                c.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return this.listaPublicacao != null ? this.listaPublicacao.size() : 0;
    }

    public void inicializarFirebase(){

        // Firebase is initialized for this context before the default database instance is
        // requested.
        FirebaseApp.initializeApp( c );
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Looks up at most one publicacoes_imagens entry with uid_publicacao equal to uid. It then
     * fetches that file's download URL from the postagens folder and loads it into the row's image.
     */
    public void carregarImagem(String uid, final PublicacoesHolder holder ) {
        // The row's listener from its previous bind stops, so only this publication reaches it.
        if (holder.ouvinte != null) {
            holder.consulta.removeEventListener(holder.ouvinte);
        }

        // equalTo after orderByChild filters on uid_publicacao, and limitToFirst(1) caps the
        // result at one child, so the loop in onDataChange runs at most once.
        holder.consulta = databaseReference
                .child( "publicacoes_imagens" )
                .orderByChild("uid_publicacao")
                .equalTo(uid)
                .limitToFirst(1);
        // The value listener stays registered and fires again on later changes to the matched
        // data. holder.ouvinte keeps the same object that addValueEventListener returns, and that
        // is the one removed on the next bind.
        holder.ouvinte = holder.consulta
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Kept so onSuccess can tell whether the row still belongs to this
                        // listener when the URL arrives.
                        final ValueEventListener ouvinte = this;
                        for (DataSnapshot dados : snapshot.getChildren()){
                            PublicacaoImagem publicacaoImagem = dados.getValue( PublicacaoImagem.class );

                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            StorageReference imagemRef = storage.getReferenceFromUrl( "gs://storage-bucket.example/postagens/" ).child( publicacaoImagem.getNome() );

                            // The download URL arrives asynchronously and only success is handled,
                            // so a failed lookup leaves the image view untouched by this call.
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
