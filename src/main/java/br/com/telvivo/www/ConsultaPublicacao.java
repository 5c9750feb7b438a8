/*
 * Shows one publication passed in through the intent and keeps its image, author profile, privacy
 * mark, like state and like count in step with Firebase Realtime Database, while letting the
 * viewer like or unlike it and its author edit or delete it. onCreate reads the Publicacao extra
 * into p and wires the buttons; onResume connects to the database, attaches the image listener and
 * starts three AsyncTasks whose callbacks fill the screen; onPause detaches the long-lived
 * listeners. The field p is shared state: the like handler writes it back to "publicacoes", and
 * the publication listener replaces it with the server copy. databaseReference is only set in
 * onResume, so every handler and task relies on onResume having run first.
 */
package br.com.telvivo.www;

import Helper.Preferencias;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Screen for a single publication. Views are bound once in onCreate, while data loading is redone
 * on every resume, so returning from EditarPublicacao reloads the image, profile, like state and
 * count.
 */
public class ConsultaPublicacao extends AppCompatActivity {

    private ImageView img, imgCurtir, imgPublico;
    private TextView txtNomeTopo, txtCurtidas, txtDescricao;
    private Button btnExcluir, btnEditar;

    /**
     * Replaced in onCreate by the intent extra and later by each server copy the publication
     * listener receives. Its eu_curti field is this viewer's local like flag: "S" when liked, null
     * when not.
     */
    private Publicacao p = new Publicacao();
    /**
     * Number of like records from the last CarregarCurtidas answer. It is a long because
     * getChildrenCount returns one; it is cast to int before it is stored in p.
     */
    private long curtidas;
    /**
     * Source of the signed-in uid, used both for the owner checks and as the second half of the
     * composite like and notification keys.
     */
    private Preferencias preferencias;

    private LinearLayout layoutPrivacidade;

    /**
     * Both are set by inicializarFirebase, which runs in onResume, so they are null until the
     * first resume.
     */
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    /**
     * The live listeners of this visit and the task whose dialog waits on them. onPause removes
     * the listeners and closes that dialog; onResume starts them again.
     */
    private Query consultaImagem, consultaPerfil;
    private ValueEventListener ouvinteImagem, ouvintePerfil;
    private volatile Query consultaPublicacao;
    private volatile ValueEventListener ouvintePublicacao;
    private CarregarPerfil carregarPerfil;

    /**
     * One flag per deletion step in EsperarParaFechar, in the order the steps are issued:
     * publication, images, likes, notifications. They are volatile because the database callbacks
     * set them while the background thread polls them.
     */
    private volatile boolean Terminou1 = false;
    private volatile boolean Terminou2 = false;
    private volatile boolean Terminou3 = false;
    private volatile boolean Terminou4 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_publicacao);

        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // The caller must put a Publicacao under the key "p"; the owner check just below
        // dereferences it straight away.
        p = (Publicacao) getIntent().getSerializableExtra("p");

        preferencias = new Preferencias(ConsultaPublicacao.this);

        txtNomeTopo = (TextView) findViewById(R.id.txtNomeTopo);
        img = (ImageView) findViewById(R.id.img);
        imgCurtir = (ImageView) findViewById(R.id.imgCurtir);
        txtCurtidas = (TextView) findViewById(R.id.txtCurtidas);
        txtDescricao = (TextView) findViewById(R.id.txtDescricao);
        btnExcluir = (Button) findViewById(R.id.btnExcluir);
        btnEditar = (Button) findViewById(R.id.btnEditar);
        imgPublico = (ImageView) findViewById(R.id.imgPublico);
        layoutPrivacidade = (LinearLayout) findViewById(R.id.layoutPrivacidade);

        // The edit and delete buttons are made visible only when the publication's author uid
        // equals the signed-in uid.
        if (p.getUid_perfil().equals(preferencias.getUid())) {
            btnExcluir.setVisibility(View.VISIBLE);
            btnEditar.setVisibility(View.VISIBLE);
        }

        btnExcluir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is removed until the viewer confirms in this dialog; confirming starts
                // EsperarParaFechar.
                AlertDialog alerta = PerguntarSequerExcluir();
                alerta.show();
            }

        });

        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultaPublicacao.this, EditarPublicacao.class);
                // Passes p as it stands at click time, which may already be the server copy loaded
                // by CarregarPerfil rather than the original extra.
                intent.putExtra("p", p);
                startActivity(intent);
            }
        });

        // Toggles this viewer's like. A non-null eu_curti selects the unlike branch, anything else
        // the like branch, and each branch flips the flag so the next tap takes the other one.
        imgCurtir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (p.getEu_curti() != null) {
                    imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                    // The label shows nothing at 0, "1 curtida" at 1, and the plural above that.
                    p.setQuantidade_curtida(p.getQuantidade_curtida() - 1);

                    // This local value shadows the curtidas field and is read from p after the
                    // decrement, so the label matches the count that is saved.
                    int curtidas = p.getQuantidade_curtida();

                    if (curtidas == 0) {
                        txtCurtidas.setText("");
                    } else if (curtidas == 1) {
                        txtCurtidas.setText(curtidas + " curtida");
                    } else if (curtidas > 1) {
                        txtCurtidas.setText(curtidas + " curtidas");
                    }

                    // Cleared before the save below, so the stored publication does not carry this
                    // viewer's flag and the next tap takes the like branch.
                    p.setEu_curti(null);

                    // The publication is saved with the lowered count, as a like saves it with the
                    // raised one.
                    databaseReference.child("publicacoes").child(p.getUid()).setValue(p);

                    // Finds this viewer's like by the composite key made of the publication uid
                    // followed by the viewer uid, for example "pub1" + "u9" gives "pub1u9", and
                    // deletes every record that matches. With no match, nothing is removed.
                    databaseReference
                            .child("curtidas")
                            .orderByChild("uid_publicacao_uid_perfil1")
                            .equalTo(p.getUid() + preferencias.getUid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dt) {
                                    if (dt != null) {
                                        for (DataSnapshot data : dt.getChildren()) {
                                            Curtidas curtida = data.getValue(Curtidas.class);

                                            databaseReference.child("curtidas").child(curtida.getUid()).removeValue();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });

                    // Deletes the notifications the like produced, found by the same composite key
                    // stored under uid_publicacao_uid_perfil. The two removals here are not
                    // awaited and do not depend on each other.
                    databaseReference
                            .child("notificacoes")
                            .orderByChild("uid_publicacao_uid_perfil")
                            .equalTo(p.getUid() + preferencias.getUid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dt) {
                                    if (dt != null) {
                                        for (DataSnapshot data : dt.getChildren()) {
                                            Notificacao notificacao = data.getValue(Notificacao.class);

                                            databaseReference.child("notificacoes").child(notificacao.getUid()).removeValue();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                } else {
                    // The heart turns red and the count rises before any write is made; each
                    // failure handler below resets only the icon to white.
                    imgCurtir.setImageResource(R.mipmap.icone_coracao_vermelho);
                    p.setEu_curti("S");

                    p.setQuantidade_curtida(p.getQuantidade_curtida() + 1);

                    int curtidas = p.getQuantidade_curtida();

                    // The viewer is counted apart from the others: 1 gives "Você curtiu isso", 2
                    // gives "Você e mais 1 curtida", and 5 gives "Você e mais 4 curtidas".
                    if (curtidas == 1) {
                        txtCurtidas.setText("Você curtiu isso");
                    } else if (curtidas == 2) {
                        txtCurtidas.setText("Você e mais " + (curtidas - 1) + " curtida");
                    } else if (curtidas > 2) {
                        txtCurtidas.setText("Você e mais " + (curtidas - 1) + " curtidas");
                    }

                    // In the like record, uid_perfil1 is the viewer who liked and uid_perfil2 is
                    // the author. The composite field is the key that the unlike branch and
                    // CarregarPublicacao search by.
                    Curtidas curtida = new Curtidas();
                    curtida.setUid(UUID.randomUUID().toString());
                    curtida.setUid_publicacao(p.getUid());
                    curtida.setUid_perfil1(preferencias.getUid());
                    curtida.setUid_perfil2(p.getUid_perfil());
                    curtida.setUid_publicacao_uid_perfil1(p.getUid() + preferencias.getUid());

                    // Three writes run in a chain: the like record, then the notification, then
                    // the updated publication. Each later write starts only from the success of
                    // the one before it.
                    databaseReference
                            .child("curtidas")
                            .child(curtida.getUid())
                            .setValue(curtida)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The time is formatted once as day/month/year
                                    // hours:minutes:seconds and shared by the notification and the
                                    // publication's data_hora_up, so both hold the same moment.
                                    Date DataAtual = Calendar.getInstance().getTime();
                                    SimpleDateFormat formatarDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                    // The notification goes to the author (uid_perfil) and names
                                    // the viewer as the actor (uid_perfil_acao). It starts unseen
                                    // ("N") and carries the same composite key that the unlike
                                    // branch removes by.
                                    Notificacao notificacao = new Notificacao();
                                    notificacao.setUid(UUID.randomUUID().toString());
                                    notificacao.setUid_perfil(p.getUid_perfil());
                                    notificacao.setUid_perfil_acao(preferencias.getUid());
                                    notificacao.setDescricao("curtiu sua publicação");
                                    notificacao.setUid_publicacao(p.getUid());
                                    notificacao.setSt_tipo("curtida");
                                    notificacao.setSn_visualizado("N");
                                    notificacao.setDt_hora(formatarDate.format(DataAtual));
                                    notificacao.setUid_publicacao_uid_perfil(p.getUid() + preferencias.getUid());

                                    databaseReference
                                            .child("notificacoes")
                                            .child(notificacao.getUid())
                                            .setValue(notificacao)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    // The viewer's flag is kept in curtei and cleared
                                                    // for the save, so the stored publication does not
                                                    // carry it; the success handler puts it back.
                                                    String curtei = p.getEu_curti();

                                                    p.setData_hora_up(formatarDate.format(DataAtual));
                                                    p.setEu_curti(null);

                                                    databaseReference
                                                            .child("publicacoes")
                                                            .child(p.getUid())
                                                            .setValue(p)
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid) {
                                                                    p.setEu_curti(curtei);
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                                                                }
                                                            });
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                                                }
                                            });


                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    imgCurtir.setImageResource(R.mipmap.icone_coracao_branco);
                                }
                            });
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must come first: the image listener and all three tasks use databaseReference.
        inicializarFirebase();

        // Each resume attaches fresh listeners, and onPause removes them, so they do not pile up
        // across visits.
        carregarImagem(p.getUid(), img);

        // Only this task is kept in a field, because onPause closes its dialog. The other two
        // tasks are not referenced after they start.
        carregarPerfil = new CarregarPerfil();
        carregarPerfil.execute();

        // Despite its name, this task only restores this viewer's like state; the publication
        // itself is loaded by CarregarPerfil.
        new CarregarPublicacao().execute();

        // Counts all like records for the publication and sets both the label and p's
        // quantidade_curtida, which the like handlers then raise or lower.
        new CarregarCurtidas().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // consultaImagem is assigned on the main thread during onResume, so it is set here. The
        // other two queries are assigned from background or callback code, so they are checked
        // first.
        consultaImagem.removeEventListener(ouvinteImagem);

        if (ouvintePublicacao != null) {
            consultaPublicacao.removeEventListener(ouvintePublicacao);
        }

        if (ouvintePerfil != null) {
            consultaPerfil.removeEventListener(ouvintePerfil);
        }

        // Only CarregarPerfil's dialog is closed here; the other tasks close theirs from their own
        // callbacks.
        if (carregarPerfil.dialog.isShowing()) {
            carregarPerfil.dialog.dismiss();
        }
    }

    public void inicializarFirebase() {
        // Called on every resume and resolves the default app and database; the root reference is
        // what every path in this screen hangs from.
        FirebaseApp.initializeApp(ConsultaPublicacao.this);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * This shows only the first image record for the publication. The listener stays attached
     * until onPause, so the image reloads whenever that record changes.
     */
    public void carregarImagem(String uid, final ImageView imageView) {
        // The query matches image records whose uid_publicacao equals the publication uid, and
        // limitToFirst(1) keeps at most one of them.
        consultaImagem = databaseReference.child("publicacoes_imagens")
                .orderByChild("uid_publicacao")
                .equalTo(uid)
                .limitToFirst(1);
        ouvinteImagem = consultaImagem
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dt) {
                        for (DataSnapshot data : dt.getChildren()) {
                            PublicacaoImagem publicacao_imagem = data.getValue(PublicacaoImagem.class);

                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            // The file is addressed by the record's nome inside a fixed folder of
                            // the storage bucket; the record's caminho field is not used here.
                            StorageReference imagemRef = storage.getReferenceFromUrl("gs://sample-bucket.example/postagens/")
                                    .child(publicacao_imagem.getNome());

                            // The download URL is resolved before Glide loads it into the given
                            // view. A failed lookup leaves the view unchanged, because only a
                            // success listener is attached.
                            imagemRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    Glide.with(ConsultaPublicacao.this)
                                            .load(uri.toString())
                                            .into(imageView);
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
     * Escapes text before it goes into the markup built for txtDescricao, so characters such as <
     * and & appear as text, not tags: "a<b" becomes "a&lt;b". A null becomes the literal word
     * "null", the same result string concatenation gives.
     */
    private static String codificarHtml(String texto) {
        return texto == null ? "null" : TextUtils.htmlEncode(texto);
    }

    /**
     * Builds the confirmation dialog without showing it; the caller shows it. Confirm closes it
     * and starts the deletion, while cancel only closes it.
     */
    private AlertDialog PerguntarSequerExcluir() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.Excluir) + "?")
                .setMessage("Publicação")
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getString(R.string.Confirmar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        new EsperarParaFechar().execute();
                    }
                })
                .setNegativeButton(getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return dialog;
    }

    /**
     * Deletes the publication and everything tied to it, showing a blocking progress dialog until
     * all four steps report back, then closes the screen.
     */
    private class EsperarParaFechar extends AsyncTask<Void, Void, Void> {

        /**
         * setCancelable(false) and setCanceledOnTouchOutside(false) keep the viewer from
         * dismissing the dialog while deletions are still pending.
         */
        private ProgressDialog dialog = new ProgressDialog(ConsultaPublicacao.this);

        public EsperarParaFechar() {
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The removal is issued but not awaited, and its flag is set straight after the call,
            // not on completion.
            databaseReference.child("publicacoes").child(p.getUid()).removeValue();

            Terminou1 = true;

            // Each image record for the publication is deleted, along with its stored file at the
            // record's caminho path joined to its nome. The file deletions are not awaited, and
            // the flag is set once the loop ends, and also on cancel.
            databaseReference.child("publicacoes_imagens")
                    .orderByChild("uid_publicacao")
                    .equalTo(p.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dt) {
                            for (DataSnapshot data : dt.getChildren()) {
                                PublicacaoImagem publicacao_imagem = data.getValue(PublicacaoImagem.class);

                                databaseReference.child("publicacoes_imagens").child(publicacao_imagem.getUid()).removeValue();

                                String StaminhoImagem = publicacao_imagem.getCaminho();
                                String Snome = publicacao_imagem.getNome();

                                FirebaseStorage storage = FirebaseStorage.getInstance();
                                StorageReference imagemRef = storage
                                        .getReferenceFromUrl("gs://sample-bucket.example/" + StaminhoImagem).child(Snome);

                                imagemRef.delete()
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                            }
                                        });
                            }

                            Terminou2 = true;
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Terminou2 = true;
                        }
                    });

            // Matches by uid_publicacao alone, so the likes of every viewer are removed, not only
            // this viewer's as in the unlike branch.
            databaseReference.child("curtidas")
                    .orderByChild("uid_publicacao")
                    .equalTo(p.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dt) {
                            if (dt != null) {
                                for (DataSnapshot data : dt.getChildren()) {
                                    Curtidas curtida = data.getValue(Curtidas.class);

                                    databaseReference.child("curtidas")
                                            .child(curtida.getUid()).removeValue();
                                }

                                // The flag is set whether or not any records matched, and also on
                                // cancel, so the wait loop cannot depend on a record existing.
                                Terminou3 = true;
                            } else {
                                Terminou3 = true;
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Terminou3 = true;
                        }
                    });

            // Like the likes step, this removes every notification that points at the publication,
            // from any actor.
            databaseReference.child("notificacoes")
                    .orderByChild("uid_publicacao")
                    .equalTo(p.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dt) {
                            if (dt != null) {
                                for (DataSnapshot data : dt.getChildren()) {
                                    Notificacao notificacao = data.getValue(Notificacao.class);

                                    databaseReference.child("notificacoes")
                                            .child(notificacao.getUid()).removeValue();
                                }

                                Terminou4 = true;
                            } else {
                                Terminou4 = true;
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Terminou4 = true;
                        }
                    });

            boolean lancar = true;

            // Waits until every deletion above has reported back
            while (lancar) {
                // The half-second pause runs once, after all four flags are set, just before the
                // dialog is closed.
                if (Terminou1 == true && Terminou2 == true && Terminou3 == true && Terminou4 == true) {
                    lancar = false;

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The activity closes only after every step has reported, so the screen never outlives
            // a deletion that is still being issued.
            finish();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }

    /**
     * Counts the publication's likes with a single read and writes the count label; its dialog
     * stays up until the answer or a cancel arrives.
     */
    private class CarregarCurtidas extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(ConsultaPublicacao.this);

        public CarregarCurtidas() {
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Resolves the default database instance directly, which is the same database the
            // field databaseReference points to.
            FirebaseDatabase.getInstance().getReference()
                    .child("curtidas")
                    .orderByChild("uid_publicacao")
                    .equalTo(p.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null) {
                                // The child count becomes the total: 3 gives "3 curtidas" and 1
                                // gives "1 curtida". At 0 the label is left as it was.
                                curtidas = dataSnapshot.getChildrenCount();
                                // The cast to int matches the Publicacao setter. Every later like
                                // or unlike adjusts this stored value by one.
                                p.setQuantidade_curtida((int) curtidas);

                                if ((int) curtidas > 0) {
                                    if ((int) curtidas > 1) {
                                        txtCurtidas.setText(String.valueOf(curtidas) + " curtidas");
                                    } else {
                                        txtCurtidas.setText(String.valueOf(curtidas) + " curtida");
                                    }
                                }

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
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

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }

    /**
     * Reads once whether this viewer already has a like record; if so, the heart turns red and
     * eu_curti becomes "S", so the next tap takes the unlike branch.
     */
    private class CarregarPublicacao extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(ConsultaPublicacao.this);

        public CarregarPublicacao() {
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A local Preferencias shadows the field but reads the same signed-in uid, giving the
            // same composite key the like handler writes.
            Preferencias preferencias = new Preferencias(ConsultaPublicacao.this);

            databaseReference.child("curtidas")
                    .orderByChild("uid_publicacao_uid_perfil1")
                    .equalTo(p.getUid() + preferencias.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dt) {
                            if (dt != null) {
                                // Any match at all marks the publication as liked. With no match,
                                // the heart and the flag are left as onCreate found them.
                                for (DataSnapshot data : dt.getChildren()) {
                                    Curtidas curtida = data.getValue(Curtidas.class);

                                    imgCurtir.setImageResource(R.mipmap.icone_coracao_vermelho);
                                    p.setEu_curti("S");
                                }

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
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

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Attaches the long-lived listener on the publication record. Each answer refreshes p, the
     * owner's privacy mark and a chained listener on the author profile, and its dialog is the one
     * onPause closes.
     */
    private class CarregarPerfil extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(ConsultaPublicacao.this);

        public CarregarPerfil() {
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Both fields are written on the background thread and read by onPause on the main
            // thread, which is why they are declared volatile.
            consultaPublicacao = databaseReference.child("publicacoes")
                    .orderByChild("uid")
                    .equalTo(p.getUid());
            ouvintePublicacao = consultaPublicacao
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dt) {
                            if (dt.exists()) {
                                try {
                                    // p is replaced by the server copy. If several children match,
                                    // the last one wins. If there are none, p stays a blank
                                    // Publicacao, and the owner check below throws into the catch,
                                    // which only dismisses the dialog. This viewer's like flag,
                                    // which the server copy never holds, is kept.
                                    String curti = p.getEu_curti();
                                    p = new Publicacao();

                                    for (DataSnapshot data : dt.getChildren()) {
                                        p = data.getValue(Publicacao.class);
                                    }

                                    p.setEu_curti(curti);

                                    if (p.getUid_perfil().equals(preferencias.getUid())) {
                                        layoutPrivacidade.setVisibility(View.VISIBLE);

                                        // Here "S" means private and shows the unchecked box; any
                                        // other value shows the checked one, so the box reads as
                                        // public.
                                        if (p.getSn_privado().equals("S")) {
                                            imgPublico.setImageResource(R.mipmap.btn_check_off);
                                        } else {
                                            imgPublico.setImageResource(R.mipmap.btn_check_on);
                                        }
                                    }

                                    // The author profile is looked up by the publication's
                                    // uid_perfil. Because this is a value listener, the name and
                                    // description are redrawn each time that profile changes. The
                                    // one added for the previous answer is removed first.
                                    if (ouvintePerfil != null) {
                                        consultaPerfil.removeEventListener(ouvintePerfil);
                                    }

                                    consultaPerfil = databaseReference
                                            .child("perfis")
                                            .orderByChild("uid")
                                            .equalTo(p.getUid_perfil());
                                    ouvintePerfil = consultaPerfil
                                            .addValueEventListener(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dt) {
                                                    if (dt.exists()) {
                                                        try {
                                                            // As with the publication, the last matching profile
                                                            // is the one that is used; dt.exists() has already
                                                            // ensured there is at least one.
                                                            Perfil perfil = new Perfil();

                                                            for (DataSnapshot data : dt.getChildren()) {
                                                                perfil = data.getValue(Perfil.class);
                                                            }

                                                            txtNomeTopo.setText(perfil.getNome());
                                                            // The text is laid out as the author name in white,
                                                            // then the description in grey, then the posting
                                                            // time in small grey text on a new line. Every
                                                            // inserted value passes through codificarHtml.
                                                            txtDescricao.setText(Html.fromHtml("<font style='font-weight:bold;font-size:15dp;' color=\"#ffffff\">" + codificarHtml(perfil.getNome()) + "</font> <font style='font-weight:bold;font-size:15dp;' color=\"#696969\">" + codificarHtml(p.getDescricao()) + "</font><br/><small> <font style='font-weight:bold;' color=\"#696969\">" + codificarHtml(p.getData_hora_postagem()) + "</font></small>"));

                                                            if (dialog.isShowing()) {
                                                                dialog.dismiss();
                                                            }
                                                        } catch (Exception e) {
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
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                // When no publication record exists, the screen keeps the copy
                                // from the intent and only the dialog is closed.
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

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }

}
