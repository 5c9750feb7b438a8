/*
 * Creates or edits the user's own community profile. It takes the profile from the intent extra,
 * or a blank one, and settles its uid: first from the extra, then from Preferencias, and if both
 * are empty from a new random UUID. That uid names both the photo in Firebase Storage and the
 * profile node in the database. The current photo loads in the background and is shown unless a
 * crop has already arrived. The camera icon starts a square crop that sets caminhoUri in
 * onActivityResult. Save checks the name, uploads the new photo if there is one, and calls
 * gravarPerfil only after the upload succeeds; gravarPerfil writes the profile, then updates
 * Preferencias and closes.
 */
package br.com.telvivo.www;

import Helper.Preferencias;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import classes.Perfil;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.UUID;

/**
 * Creates or edits my community profile (extra "perfil", may be missing or empty): name,
 * e-mail and cropped photo, uploaded to imagem/<uid>. Saves perfis/<uid> and stores the uid in
 * Preferencias, where all the community queries read it from.
 */
public class CadastraPerfil extends Activity {

    private EditText edtNome, edtEmail;
    private CircleImageView imgPerfil;
    /**
     * Stays null until a crop succeeds. Once set, it makes Save upload a new photo, and it stops
     * the late download from replacing the preview.
     */
    private Uri caminhoUri = null;
    /**
     * Written as a whole to perfis/<uid> by gravarPerfil.
     */
    private Perfil perfil;
    private Preferencias preferencias;
    /**
     * Points at imagem/<uid>, fixed once the uid is settled in onCreate; used both to download the
     * current photo and to upload the new one.
     */
    private StorageReference imagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastra_perfil);

        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferencias = new Preferencias(this);
        perfil = (Perfil) getIntent().getSerializableExtra("perfil");
        if (perfil == null) perfil = new Perfil();
        // Perfil ainda não carregado: usa o uid já guardado; sem nenhum, cria um novo.
        if (perfil.getUid() == null || perfil.getUid().length() == 0) perfil.setUid(preferencias.getUid());
        // Preferencias gets the uid only after a save succeeds. If the user leaves without saving,
        // the next visit starts with another random uid.
        if (perfil.getUid() == null || perfil.getUid().length() == 0) perfil.setUid(UUID.randomUUID().toString());

        // Runs before the Firebase getInstance calls below.
        FirebaseApp.initializeApp(this);
        imagem = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_FIREBASE_PROJECT.appspot.com/imagem/").child(perfil.getUid());

        edtNome = (EditText) findViewById(R.id.edtNome);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtNome.setText(perfil.getNome());
        edtEmail.setText(perfil.getEmail());

        imgPerfil = (CircleImageView) findViewById(R.id.imgPerfil);
        // No failure listener is attached, so if no photo exists under this uid the image view
        // keeps its layout image.
        imagem.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // Não sobrepõe uma foto recortada antes de a foto atual chegar.
                if (caminhoUri == null) Glide.with(CadastraPerfil.this).load(uri.toString()).into(imgPerfil);
            }
        });

        ImageView imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 50:50 ratio gives a square crop. The result comes back to onActivityResult
                // with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setAspectRatio(50, 50)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(CadastraPerfil.this);
            }
        });

        Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces is rejected; the e-mail is not
                // checked.
                if (edtNome.getText().toString().trim().length() == 0) {
                    Toast.makeText(CadastraPerfil.this, "Informe o nome", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A foto vai primeiro, para quem reler o perfil já encontrar a imagem nova.
                if (caminhoUri != null) {
                    // If the upload fails, only the toast appears: the profile is not written and
                    // the screen stays open.
                    imagem.putFile(caminhoUri).addOnSuccessListener(new OnSuccessListener<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            gravarPerfil();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(CadastraPerfil.this, "Erro ao enviar a foto", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    gravarPerfil();
                }
            }
        });
    }

    /**
     * Reads the fields at save time, trimmed. setValue replaces the whole node perfis/<uid> with
     * the current Perfil object.
     */
    private void gravarPerfil() {
        perfil.setNome(edtNome.getText().toString().trim());
        perfil.setEmail(edtEmail.getText().toString().trim());
        FirebaseDatabase.getInstance().getReference().child("perfis").child(perfil.getUid()).setValue(perfil)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Runs only after the database confirms the write, so Preferencias gets
                        // the uid once the profile node exists.
                        preferencias.salvarUsuarioPreferencias(perfil.getEmail(), perfil.getNome(), perfil.getUid());
                        Toast.makeText(CadastraPerfil.this, "Perfil salvo", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(CadastraPerfil.this, "Erro ao salvar o perfil", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only the crop is handled; a crop error keeps the previous photo.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request code are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                caminhoUri = result.getUri();
                // Decodes the cropped file from its path to show a preview at once, before any
                // upload.
                imgPerfil.setImageBitmap(BitmapFactory.decodeFile(caminhoUri.getPath()));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }
}
