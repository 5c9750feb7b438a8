/*
 * Shows another member's profile for the uid in the "uidPerfil" extra. onCreate loads the photo
 * from imagem/<uid> and the name from perfis once. onResume reloads the likes count and the public
 * posts grid. Posts are kept only when sn_privado is "N", sorted newest first by
 * FragmentComunidadeFeed.ordenarMaisNovaPrimeiro, and shown in three columns with their count.
 * Every read is a single-value listener, so nothing updates live, and the empty onCancelled
 * handlers leave the previous values on screen.
 */
package br.com.telvivo.www;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import classes.Perfil;
import classes.Publicacao;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.FragmentComunidadeFeed;

import holders.AdapterPublicacoesPerfil;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile of another member (extra "uidPerfil"): name, photo, likes received and the grid of their
 * public posts. Like FragmentComunidadeMeuPerfil, without the edit button.
 */
public class ConsultaPerfil extends AppCompatActivity {

    /**
     * Every storage and database query on this screen filters by this uid.
     */
    private String uidPerfil;
    private TextView txtNome, txtCurtidas, txtPublicacoes;
    private CircleImageView imgPerfil;
    private RecyclerView recyclerView;
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_perfil);

        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uidPerfil = getIntent().getStringExtra("uidPerfil");

        txtNome = (TextView) findViewById(R.id.txtNome);
        txtCurtidas = (TextView) findViewById(R.id.txtCurtidas);
        txtPublicacoes = (TextView) findViewById(R.id.txtPublicacoes);
        imgPerfil = (CircleImageView) findViewById(R.id.imgPerfil);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three posts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        FirebaseApp.initializeApp(this);
        databaseReference = FirebaseDatabase.getInstance().getReference();

        FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_FIREBASE_PROJECT.appspot.com/imagem/").child(uidPerfil)
                .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Glide.with(ConsultaPerfil.this).load(uri.toString()).into(imgPerfil);
                    }
                });

        // Looks up the profile by its uid child rather than by its key. If several nodes match,
        // the last one's name wins; with none, the name field keeps its layout text.
        databaseReference.child("perfis").orderByChild("uid").equalTo(uidPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot dados : dataSnapshot.getChildren()) {
                    txtNome.setText(dados.getValue(Perfil.class).getNome());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relidos ao voltar de ConsultaPublicacao, onde uma curtida muda as contagens.
        databaseReference.child("curtidas").orderByChild("uid_perfil2").equalTo(uidPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Shows how many like entries have uid_perfil2 equal to this member, e.g. 3
                // entries show "3".
                txtCurtidas.setText("" + dataSnapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        databaseReference.child("publicacoes").orderByChild("uid_perfil").equalTo(uidPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<Publicacao> listaPublicacoes = new ArrayList<>();
                for (DataSnapshot dados : dataSnapshot.getChildren()) {
                    Publicacao p = dados.getValue(Publicacao.class);
                    // Só as públicas, como no feed.
                    if ("N".equals(p.getSn_privado())) {
                        listaPublicacoes.add(p);
                    }
                }
                FragmentComunidadeFeed.ordenarMaisNovaPrimeiro(listaPublicacoes);
                // The count shown is the number of public posts, not all of the member's posts.
                txtPublicacoes.setText(String.valueOf(listaPublicacoes.size()));
                // A new adapter is set on each resume, so the grid is rebuilt from the fresh list.
                recyclerView.setAdapter(new AdapterPublicacoesPerfil(ConsultaPerfil.this, listaPublicacoes));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
}
