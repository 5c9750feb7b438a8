/*
 * Fills each feed row with a post's first image, the author's photo, name and description, the
 * like count and whether the viewer liked it, read from Firebase Realtime Database and Storage.
 * The constructor sets up one shared root reference. Each holder keeps its own image and profile
 * queries with their listeners, and a recycled row removes the old listener before adding a new
 * one. Tapping the heart toggles a like: unliking deletes the like and notification records and
 * saves the post with one less like, while liking writes a like, then a notification, then the
 * post.
 */
package holders;

import Helper.Preferencias;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.telvivo.www.ConsultaPerfil;
import br.com.telvivo.www.R;

import classes.Curtidas;
import classes.Notificacao;
import classes.Perfil;
import classes.Publicacao;
import classes.PublicacaoImagem;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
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
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AdapterFeed extends RecyclerView.Adapter<FeedHolder> {

    /**
     * Backing list of posts, stored as passed in; the adapter writes like flags and counts into
     * these same objects, so the caller's list holds them too.
     */
    private final List<Publicacao> listaPublicacao;
    private final Context c;
    /**
     * Like count from the latest count lookup of any row; it is shared across rows and overwritten
     * by each result just before that result uses it.
     */
    long curtidas = 0;
    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    /**
     * The viewer's profile uid; it is appended to a post uid to build the like and notification
     * lookup keys.
     */
    private String uidPerfil;
    /**
     * Profile loaded by the most recent profile listener of any row; since rows share it, each
     * listener reads it right after setting it.
     */
    private Perfil p;

    /**
     * Firebase is set up here so that databaseReference is ready before the first bind.
     */
    public AdapterFeed(Context c, List<Publicacao> l, String uidPerfil) {
        this.listaPublicacao = l;
        this.c = c;
        this.uidPerfil = uidPerfil;
        inicializarFirebase();
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feed, parent, false);
        return new FeedHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedHolder p, final int position) {

        DatabaseReference reference = null;
        try {
            // A recycled holder still has the listener from the post it showed before; removing it
            // keeps late image results for that post from landing in this row.
            if (p.ouvinteImagem != null) p.consultaImagem.removeEventListener(p.ouvinteImagem);
            // limitToFirst(1) keeps only the first image record that matches this post, so a post
            // with several images shows one here.
            p.consultaImagem = databaseReference.child("publicacoes_imagens").orderByChild("uid_publicacao")
                    .equalTo(listaPublicacao.get(position).getUid()).limitToFirst(1);
            p.ouvinteImagem = p.consultaImagem.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                PublicacaoImagem pi = data.getValue(PublicacaoImagem.class);
                                // The stored image name is resolved inside the postagens folder
                                // and then turned into a download URL before Picasso loads it.
                                StorageReference imagem = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/postagens/").child(pi.getNome());
                                imagem.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        // Only success is handled, so if the URL lookup fails the
                                        // post image is not touched.
                                        Picasso.with(c).load(uri.toString()).into(p.img);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Author photos live in the imagem folder, with the author's profile uid as the file
            // name.
            StorageReference imagem = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/imagem/").child(listaPublicacao.get(position).getUid_perfil());
            imagem.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    try {
                        // Any Glide error is caught and printed here, so it does not escape the
                        // download callback.
                        Glide.with(c).load(uri.toString()).into(p.imgPerfil);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }


        try {

            // Same recycling rule as the image query: the listener left from the previous post is
            // dropped first.
            if (p.ouvintePerfil != null) p.consultaPerfil.removeEventListener(p.ouvintePerfil);
            // Matches profiles whose uid field equals the post's author uid; the listener stays
            // attached, so the name and description refresh when that profile changes.
            p.consultaPerfil = databaseReference.child("perfis")
                    .orderByChild("uid")
                    .equalTo(listaPublicacao.get(position).getUid_perfil());
            p.ouvintePerfil = p.consultaPerfil.addValueEventListener(new ValueEventListener() {
                        @Override

                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // With no matching profile, the name and description are left as they
                            // were.
                            if (dataSnapshot.exists()) {

                                try {
                                    // Starts from an empty profile and keeps the last matching
                                    // child, so if several profiles share the uid the last one is
                                    // shown.
                                    AdapterFeed.this.p = new Perfil();

                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                        AdapterFeed.this.p = ds.getValue(Perfil.class);
                                    }

                                    // Inside this listener p is the row holder, while
                                    // AdapterFeed.this.p is the shared profile field.
                                    p.txtNome.setText(AdapterFeed.this.p.getNome());
                                    // Nome e descrição vêm do usuário e são escapados antes de entrar no HTML
                                    p.txtDescricao.setText(Html.fromHtml(
                                            "<small> <font style='font-weight:bold;font-size:12dp;' color=\"#ffffff\">" + TextUtils.htmlEncode(String.valueOf(AdapterFeed.this.p.getNome())) + "</font></small>" +

                                                    " <small> <font style='font-weight:bold;font-size:12dp;' color=\"#696969\">"

                                                    + TextUtils.htmlEncode(String.valueOf(listaPublicacao.get(position).getDescricao()))
                                            + "</font></small><br/>" +

                                            "<small> <font style='font-weight:bold;font-size:10dp;' color=\"#696969\">"

                                            + listaPublicacao.get(position).getData_hora_postagem() + "</font></small>"));

                                } catch (Exception e) {

                                }

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }

                    });


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The reference assigned here is reused by the next block (this viewer's like lookup),
            // so this block must run first.
            reference = FirebaseDatabase.getInstance().getReference();
            // Counts every like record of this post with a single read on each bind, rather than a
            // lasting listener.
            Query query = reference.child("curtidas").orderByChild("uid_publicacao").equalTo(listaPublicacao.get(position).getUid());
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        // getChildrenCount is the number of like records; three records set the
                        // cached count to 3 and the label to "3 curtidas".
                        curtidas = dataSnapshot.getChildrenCount();
                        listaPublicacao.get(position).setQuantidade_curtida((int) curtidas);


                        // A count of 1 gets the singular label and more than 1 the plural. At 0
                        // the label is cleared, as the row may have shown another post.
                        if ((int) curtidas > 0) {
                            if ((int) curtidas > 1)
                                p.txtCurtidas.setText(String.valueOf(curtidas) + " curtidas");
                            else
                                p.txtCurtidas.setText(String.valueOf(curtidas) + " curtida");
                        } else p.txtCurtidas.setText("");
                    }

                }

                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Matches the composite key the like click writes: post uid plus viewer uid, with no
            // separator. Post "abc" and viewer "xyz" give "abcxyz". Any match marks this viewer as
            // having liked the post.
            Query query = reference.child("curtidas").orderByChild("uid_publicacao_uid_perfil1").equalTo(listaPublicacao.get(position).getUid() + uidPerfil);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {

                        Curtidas curtiu;

                        // The heart starts white and turns red only when a match comes back, so a
                        // recycled row does not keep the previous post's red heart.
                        p.imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            curtiu = ds.getValue(Curtidas.class);
                            p.imgCurtir.setImageResource(R.mipmap.icone_coracao_vermelho);
                            // Marks the post as liked by this viewer; the click handler reads this
                            // flag to choose between unliking and liking.
                            listaPublicacao.get(position).setEu_curti("S");
                        }
                    }
                }

                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A new listener replaces the old one on each bind, so a click acts on the post bound
            // at this position.
            p.imgCurtir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String valorCurtida;

                    // Any non-null eu_curti counts as liked, so this branch unlikes.
                    if (listaPublicacao.get(position).getEu_curti() != null) {

                        p.imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                        // Decrements the count cached at bind. At 0 the label is cleared; 1 gives
                        // the singular and more than 1 the plural.
                        listaPublicacao.get(position).setQuantidade_curtida(listaPublicacao.get(position).getQuantidade_curtida() - 1);
                        valorCurtida = listaPublicacao.get(position).getQuantidade_curtida() + "";

                        if (Integer.parseInt(valorCurtida) == 0) {
                            p.txtCurtidas.setText("");
                        } else if (Integer.parseInt(valorCurtida) == 1) {
                            p.txtCurtidas.setText(Integer.parseInt(valorCurtida) + " curtida");
                        } else if (Integer.parseInt(valorCurtida) > 1) {
                            p.txtCurtidas.setText(Integer.parseInt(valorCurtida) + " curtidas");
                        }

                        // Cleared before the post is saved, so the saved post carries no eu_curti
                        // and the next click takes the like branch.
                        listaPublicacao.get(position).setEu_curti(null);
                        // The post is saved with the lowered count, as a like saves the raised one.
                        databaseReference.child("publicacoes").child(listaPublicacao.get(position).getUid()).setValue(listaPublicacao.get(position));


                        // Looks up this viewer's like record for the post by the composite key and
                        // deletes each match by its own uid, so duplicate records are removed as
                        // well.
                        databaseReference.child("curtidas").orderByChild("uid_publicacao_uid_perfil1").equalTo(listaPublicacao.get(position).getUid() + uidPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                if (dataSnapshot != null) {
                                    Curtidas c = null;
                                    for (final DataSnapshot ds : dataSnapshot.getChildren()) {
                                        c = ds.getValue(Curtidas.class);

                                        databaseReference.child("curtidas").child(c.getUid()).removeValue();

                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        // Exclusão da notificação
                        databaseReference.child("notificacoes").orderByChild("uid_publicacao_uid_perfil").equalTo(listaPublicacao.get(position).getUid() + uidPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                if (dataSnapshot != null) {
                                    Notificacao n = null;
                                    // Each notification that carries the same post-plus-viewer key
                                    // is deleted; this is the key the like branch sets on the
                                    // notification.
                                    for (final DataSnapshot ds : dataSnapshot.getChildren()) {
                                        n = ds.getValue(Notificacao.class);

                                        databaseReference.child("notificacoes").child(n.getUid()).removeValue();

                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }


                        });


                    } else {
                        // Like branch: the heart, flag and count change at once, before any write,
                        // so the row responds without waiting for the database.
                        p.imgCurtir.setImageResource(R.mipmap.icone_coracao_vermelho);
                        listaPublicacao.get(position).setEu_curti("S");
                        listaPublicacao.get(position).setQuantidade_curtida(listaPublicacao.get(position).getQuantidade_curtida() + 1);
                        valorCurtida = listaPublicacao.get(position).getQuantidade_curtida() + "";


                        // The label counts the viewer in: 1 gives "Você curtiu isso", 2 gives
                        // "Você e mais 1 curtida", and 5 gives "Você e mais 4 curtidas".
                        if (Integer.parseInt(valorCurtida) == 1) {
                            p.txtCurtidas.setText("Você curtiu isso");
                        } else if (Integer.parseInt(valorCurtida) == 2) {
                            p.txtCurtidas.setText("Você e mais " + (Integer.parseInt(valorCurtida) - 1) + " curtida");
                        } else if (Integer.parseInt(valorCurtida) > 2) {
                            p.txtCurtidas.setText("Você e mais " + (Integer.parseInt(valorCurtida) - 1) + " curtidas");
                        }


                        // Each like gets a random uid as its key under "curtidas". The composite
                        // field uid_publicacao_uid_perfil1 is what later lookups query.
                        Curtidas c = new Curtidas();
                        c.setUid(UUID.randomUUID().toString());
                        c.setUid_publicacao(listaPublicacao.get(position).getUid());
                        // uid_perfil1 is the viewer who likes, uid_perfil2 is the post's author.
                        c.setUid_perfil1(uidPerfil);
                        c.setUid_perfil2(listaPublicacao.get(position).getUid_perfil());
                        c.setUid_publicacao_uid_perfil1(listaPublicacao.get(position).getUid() + uidPerfil);
                        // The notification is written only after the like record saves, and the
                        // post is rewritten only after the notification saves. A failure at any of
                        // the three steps turns the heart white again; when the like record itself
                        // fails, the flag and the count are taken back too.
                        databaseReference.child("curtidas").child(c.getUid()).setValue(c).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                //NOTIFICACAO
                                final Date dataAtual = Calendar.getInstance().getTime();
                                // One timestamp serves as both the notification time and the
                                // post's data_hora_up, formatted as day/month/year with 24-hour
                                // time.
                                final SimpleDateFormat formatarDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                Notificacao n = new Notificacao();

                                n.setUid(UUID.randomUUID().toString());
                                // The notification is addressed to the post's author (uid_perfil)
                                // and names the viewer as the one who acted (uid_perfil_acao).
                                n.setUid_perfil(listaPublicacao.get(position).getUid_perfil());
                                n.setUid_perfil_acao(uidPerfil);//Eu
                                n.setDescricao("curtiu sua publicação");
                                n.setUid_publicacao(listaPublicacao.get(position).getUid());
                                n.setSt_tipo("curtida");
                                n.setSn_visualizado("N");
                                n.setDt_hora(formatarDate.format(dataAtual));
                                // The unlike branch queries this key to find and delete the
                                // notification.
                                n.setUid_publicacao_uid_perfil(listaPublicacao.get(position).getUid() + uidPerfil);

                                databaseReference.child("notificacoes").child(n.getUid()).setValue(n).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        // The flag is kept here and cleared before the post is
                                        // written, so the record saved to publicacoes does not
                                        // carry this viewer's flag; it is put back once that write
                                        // succeeds.
                                        String teste = listaPublicacao.get(position).getEu_curti();

                                        // data_hora_up gets the like time, so the saved post
                                        // records when its latest like happened.
                                        listaPublicacao.get(position).setData_hora_up(formatarDate.format(dataAtual));
                                        listaPublicacao.get(position).setEu_curti(null);


                                        // Writes the whole post object under its uid, including
                                        // the raised like count.
                                        databaseReference.child("publicacoes").child(listaPublicacao.get(position).getUid()).setValue(listaPublicacao.get(position)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                listaPublicacao.get(position).setEu_curti(teste);


                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                p.imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                                            }
                                        });


                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        p.imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                                    }
                                });


                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                p.imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                                listaPublicacao.get(position).setEu_curti(null);
                                listaPublicacao.get(position).setQuantidade_curtida(listaPublicacao.get(position).getQuantidade_curtida() - 1);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while setting the listener land here; errors inside the click
            // run later and this block does not catch them.
            Toast.makeText(c, "Ops, tente de novo.", Toast.LENGTH_SHORT).show();
        }


        // Tapping the author's photo goes through abrirTelaConsultarPerfil, which skips the
        // viewer's own profile.
        p.imgPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirTelaConsultarPerfil(listaPublicacao.get(position).getUid_perfil());
            }
        });

    }

    private String getColoredSpanned(String text, String color) {
        String input = "" + text;
        return input;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (listaPublicacao != null) ? listaPublicacao.size() : 0;
    }

    /**
     * Called from the constructor; it sets the root reference that every query and write in this
     * adapter starts from.
     */
    public void inicializarFirebase() {
        FirebaseApp.initializeApp(c);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Compares the uid with the one saved in Preferencias and starts ConsultaPerfil with it as the
     * uidPerfil extra only when they differ, so tapping your own photo does nothing.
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
