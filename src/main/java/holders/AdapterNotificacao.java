/*
 * Fills each notification row with the photo and name of the profile that acted and the first
 * image of the post it refers to, read from Firebase Realtime Database and Storage. Each holder
 * keeps its name and image queries with their listeners, and a recycled row removes the old
 * listener before attaching a new one. Tapping the photo opens the acting profile unless it is the
 * viewer's own. Tapping the post image opens ConsultaPublicacao with a Publicacao holding only the
 * post uid and the notified profile's uid.
 */
package holders;

import Helper.Preferencias;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvivo.www.ConsultaPerfil;
import br.com.telvivo.www.ConsultaPublicacao;
import br.com.telvivo.www.R;

import classes.Notificacao;
import classes.Perfil;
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

public class AdapterNotificacao extends RecyclerView.Adapter<NotificacaoHolder> {

    /**
     * Backing list of notifications; rows read it by position on each bind and on each tap.
     */
    private final List<Notificacao> listaNotificacao;
    private final Context c;
    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    public AdapterNotificacao(Context c, List<Notificacao> l) {
        this.listaNotificacao = l;
        this.c = c;
        inicializarFirebase();
    }

    @Override
    public NotificacaoHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notificacao, parent, false);
        return new NotificacaoHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificacaoHolder p, final int position) {

        // Imagem do perfil
        try {
            // The photo shown is of the profile that acted (uid_perfil_acao), not of the profile
            // that was notified.
            StorageReference imagem = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/imagem/").child(listaNotificacao.get(position).getUid_perfil_acao());
            imagem.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    try {
                        Glide.with(c).load(uri.toString()).into(p.imgPerfil);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }

        //Nome perfil
        if (p.ouvinteNome != null) p.consultaNome.removeEventListener(p.ouvinteNome);
        // The listener stays attached, so the name follows later changes to that profile until the
        // row is rebound.
        p.consultaNome = databaseReference.child("perfis")
                .orderByChild("uid")
                .equalTo(listaNotificacao.get(position).getUid_perfil_acao());
        p.ouvinteNome = p.consultaNome.addValueEventListener(new ValueEventListener() {
                    @Override

                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            try {
                                // The last matching child wins if several share the uid; with no
                                // match, exists() is false and the name is left as it was.
                                Perfil userprofile = new Perfil();

                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    userprofile = ds.getValue(Perfil.class);
                                }

                                p.txtNome.setText(userprofile.getNome());

                            } catch (Exception e) {

                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }

                });

        // Loads the first image of the referenced post into this row through the holder's own
        // query.
        carregarImagem(listaNotificacao.get(position).getUid_publicacao(), p);

        p.imgPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirTelaConsultarPerfil(listaNotificacao.get(position).getUid_perfil_acao());
            }
        });

        p.imgPublicacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these two fields are set; the feed's like branch sets a notification's
                // uid_perfil to the post's author, so for likes this is the author's uid.
                Publicacao po = new Publicacao();
                po.setUid(listaNotificacao.get(position).getUid_publicacao());
                po.setUid_perfil(listaNotificacao.get(position).getUid_perfil());
                Intent it = new Intent(c, ConsultaPublicacao.class);
                it.putExtra("p", po);
                c.startActivity(it);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (listaNotificacao != null) ? listaNotificacao.size() : 0;
    }

    public void inicializarFirebase() {
        FirebaseApp.initializeApp(c);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    public void carregarImagem(String uid, final NotificacaoHolder p) {

        // Removing the listener from the previous post keeps a late result from filling this row
        // with another post's image.
        if (p.ouvinteImagem != null) p.consultaImagem.removeEventListener(p.ouvinteImagem);
        // limitToFirst(1) means only one image record is read per post.
        p.consultaImagem = databaseReference.child("publicacoes_imagens").orderByChild("uid_publicacao").equalTo(uid).limitToFirst(1);
        p.ouvinteImagem = p.consultaImagem.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    PublicacaoImagem pi = data.getValue(PublicacaoImagem.class);
                    StorageReference imagem = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/postagens/").child(pi.getNome());
                    imagem.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // Only success is handled, so if the URL lookup fails the post image
                            // view is not touched.
                            Glide.with(c).load(uri.toString()).into(p.imgPublicacao);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * Opens ConsultaPerfil with the uid as the uidPerfil extra, but only when it differs from the
     * uid saved in Preferencias, so your own photo does nothing.
     */
    public void abrirTelaConsultarPerfil(String uid) {

        Preferencias preferencias = new Preferencias(c);
        String uidPreferencia = preferencias.getUid();

        if (!uid.equals(uidPreferencia)) {
            Intent it = new Intent(c, ConsultaPerfil.class);
            it.putExtra("uidPerfil", uid);
            c.startActivity(it);
        }


    }


}
