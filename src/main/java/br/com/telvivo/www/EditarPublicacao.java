/*
 * Lets the user edit a publication passed in the intent. onResume queries "publicacoes" for the
 * record with a matching uid and fills the date, description and privacy toggle. Salvar checks the
 * date and writes the whole object back under publicacoes/<uid>. Both steps run as AsyncTasks that
 * only start Firebase calls behind a non-cancelable progress dialog, and the Firebase listeners,
 * not onPostExecute, dismiss it. The field p is shared: the intent supplies its uid, the load
 * replaces it with the stored copy, and the save changes and writes that same object, so stored
 * fields the form does not touch are written back as loaded.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import classes.Publicacao;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import utilitarios.Mask;

public class EditarPublicacao extends Activity {

    private ImageView imgPublico;
    private EditText edtDescricao, edtData;
    private Button btnSalvar;
    /**
     * True means private. The image is inverted relative to the flag: btn_check_on shows the
     * publication as public (false), btn_check_off as private (true).
     */
    private boolean Sn_privado = false;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    /**
     * Replaced in onCreate by the "p" extra; if that extra is missing, p is null and the load
     * throws when it calls p.getUid().
     */
    private Publicacao p = new Publicacao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_editar_publicacao);

        p = (Publicacao) this.getIntent().getSerializableExtra("p");

        imgPublico = findViewById(R.id.imgPublico);
        edtDescricao = findViewById(R.id.edtDescricao);
        edtData = findViewById(R.id.edtData);
        // Attached before the load fills the field, so the setText in the load callback also
        // passes through this watcher.
        edtData.addTextChangedListener(Mask.insert("##/##/####", edtData));

        imgPublico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the image together so they always agree.
                if (Sn_privado) {
                    imgPublico.setImageResource(R.mipmap.btn_check_on);
                    Sn_privado = false;
                } else {
                    imgPublico.setImageResource(R.mipmap.btn_check_off);
                    Sn_privado = true;
                }
            }
        });

        btnSalvar = findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Valida data infformada.
                if (edtData.getText().toString().length() > 0) {
                    String date = edtData.getText().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // Non-lenient parsing rejects impossible values such as day 31 of month 02,
                    // which a lenient parser would roll into the next month.
                    sdf.setLenient(false);

                    try {
                        sdf.parse(date);
                        // The parsed Date is discarded; the raw text of edtData is what gets
                        // stored.
                        new PostarAlteracaoPublicacao().execute();
                    } catch (ParseException pe) {
                        Toast.makeText(getApplicationContext(), "Data inválida", Toast.LENGTH_SHORT).show();
                        edtData.requestFocus();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Informe a Data", Toast.LENGTH_SHORT).show();
                    edtData.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Initialize Firebase.
        inicializarFirebase();

        // Carregar publicação.
        new CarregarPublicacao().execute();
    }

    public void inicializarFirebase() {
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    // Carrega a publicação e preenche os campos:
    private class CarregarPublicacao extends AsyncTask<Void, Void, Void> {
        /**
         * Created per task instance; the constructor makes it non-cancelable before onPreExecute
         * shows it.
         */
        private ProgressDialog dialog = new ProgressDialog(EditarPublicacao.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.Aguarde__));
            this.dialog.show();
        }

        public CarregarPublicacao() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Filters on the uid child instead of reading publicacoes/<uid> directly; the save
            // writes to key p.getUid(), so both address the same record only while a record's key
            // equals its uid field.
            Query query = databaseReference.child("publicacoes").orderByChild("uid").equalTo(p.getUid());

            // Firebase delivers callbacks on the main thread, so views can be touched here.
            // doInBackground only registers the listener and returns at once, so onPostExecute
            // runs before data arrives and the callbacks close the dialog. It reads once, so a later
            // change to the publication does not overwrite what the user is typing.
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        try {
                            // If several records share the uid, the loop keeps the last child; if
                            // reading a child fails, the outer catch only closes the dialog.
                            p = new Publicacao();
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                p = ds.getValue(Publicacao.class);
                            }

                            try {
                                edtData.setText(p.getData());

                                if (p.getDescricao() != null) {
                                    edtDescricao.setText(p.getDescricao());
                                }

                                // Stored "S" means private and any other value means public; a
                                // null Sn_privado throws here, and the inner catch leaves the
                                // toggle unchanged while the date and description stay filled.
                                if (p.getSn_privado().equals("S")) {
                                    imgPublico.setImageResource(R.mipmap.btn_check_off);
                                    Sn_privado = true;
                                }
                                else {
                                    imgPublico.setImageResource(R.mipmap.btn_check_on);
                                    Sn_privado = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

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
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    // BACKGROUND - Postar Alteração da Publicação
    private class PostarAlteracaoPublicacao extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(EditarPublicacao.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.Aguarde__));
            this.dialog.show();
        }

        public PostarAlteracaoPublicacao() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Date d = Calendar.getInstance().getTime();
            // The stamp uses local device time formatted as day/month/year with 24-hour hours,
            // minutes and seconds.
            SimpleDateFormat dff = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            // An empty field is stored as "" instead of keeping the loaded value, so clearing the
            // field clears the description in the database.
            if (edtDescricao.getText().toString().length() > 0) {
                p.setDescricao(edtDescricao.getText().toString());
            }
            else {
                p.setDescricao("");
            }

            p.setData(edtData.getText().toString());

            if (Sn_privado) {
                p.setSn_privado("S");
            }
            else {
                p.setSn_privado("N");
            }

            //Atualizar Data e Hora em que a publicação foi atualizada.
            p.setData_hora_up(dff.format(d));

            // setValue replaces the whole node with p. On success the dialog closes, a toast
            // confirms and the activity finishes; on failure the dialog closes and the user stays
            // on the form to try again.
            databaseReference.child("publicacoes").child(p.getUid()).setValue(p)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            Toast.makeText(EditarPublicacao.this, "Publicação Salva", Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(), "Ops, aconteceu algo estranho.", Toast.LENGTH_SHORT).show();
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
