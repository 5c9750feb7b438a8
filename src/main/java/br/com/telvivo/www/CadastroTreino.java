/*
 * Creates a workout or edits the description of an existing one. An optional "ID_Treino" string
 * extra picks the mode: without it ID_Treino stays 0 and a new workout is made, and with it the id
 * is parsed and the description is prefilled from BancoController. The save button checks the
 * description and then runs Aguardar. Aguardar shows a progress dialog, writes to the database off
 * the UI thread, posts its toasts back through runOnUiThread and closes the screen when it ends.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

public class CadastroTreino extends Activity {

    private BancoController bd;
    private EditText edtDescricao;
    private Button btnSalvar;
    private TextView textNovoTreino;

    /**
     * 0 means a new workout, and any other value is the id of the workout being edited. It is set
     * once in onCreate and read later by Aguardar to choose between insert and update.
     */
    int ID_Treino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Removendo a barra de título do Activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cadastro_treino);
        ((Button) findViewById(R.id.btnVoltar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bd = new BancoController(this);

        //Capturando o ID_Treino atraves dos paramentros da Intent
        String Paramentro = getIntent().getStringExtra("ID_Treino");

        textNovoTreino = (TextView) findViewById(R.id.textNovoTreino);
        edtDescricao = (EditText) findViewById(R.id.edtDescricao);

        if (Paramentro != null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric extra, and nothing
            // here catches it.
            ID_Treino = Integer.parseInt(Paramentro);
            textNovoTreino.setText(getString(R.string.EditarTreino));
            // In edit mode the description field starts with the stored workout's getNM_Perfil
            // value, so saving unchanged text writes the same value back.
            edtDescricao.setText(bd.getTreino(ID_Treino).getNM_Perfil());
        } else {
            ID_Treino = 0;
            textNovoTreino.setText(getString(R.string.CriarTreino));
        }

        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            public Context getContext() {
                return getContext();
            }

            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Trimming makes a description of only spaces count as empty, but the text that is
                // stored is the untrimmed value.
                if (edtDescricao.getText().toString().trim().length() > 0) {
                    Aguardar aguardar = new Aguardar(CadastroTreino.this);
                    // executeOnExecutor with THREAD_POOL_EXECUTOR exists only from API 11, so
                    // older versions fall back to plain execute().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        aguardar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        aguardar.execute();
                    }
                    // The screen closes in onPostExecute, once the save is done.
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.DescriçãoInválida), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class Aguardar extends AsyncTask<Void, Void, Void> {

        /**
         * Built in the constructor with the activity as its context. onPreExecute shows it and
         * onPostExecute dismisses it.
         */
        private ProgressDialog dialog;

        public Aguardar(CadastroTreino activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde));
            dialog.show();
        }

        @Override
        protected void onPostExecute(final Void success) {
            // The screen is finished only if the dialog is still showing when the task completes;
            // if the dialog was already dismissed, the activity stays open.
            if (dialog.isShowing()) {
                dialog.dismiss();
                finish();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The EditText is read again here when the task runs, not copied at click time, so
                // the emptiness check is repeated against the current text.
                if (edtDescricao.getText().toString().trim().length() > 0) {
                    try {
                            if(ID_Treino == 0) {

                                //Insere o meu treino na lista de Treino.
                                bd.insereTreino("", "N" , edtDescricao.getText().toString(), "", "");
                                // The new workout's id comes from getUltimoTreino after
                                // insereTreino, so the insert must happen first. The id is passed
                                // to ListaRotina as a string extra, the same form this screen
                                // reads for "ID_Treino".
                                Intent it = new Intent(CadastroTreino.this, ListaRotina.class);
                                it.putExtra("ID_Treino", String.valueOf(bd.getUltimoTreino().getID_()));
                                startActivity(it);

                                // doInBackground runs off the UI thread, so the success toasts are
                                // posted with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.TreinoCriado), Toast.LENGTH_SHORT).show();
                                    }
                                });
                        }
                        else{
                                // An existing workout only has its description replaced, and no
                                // other screen is opened in this branch.
                                bd.AtualizaDescricaoTreino(ID_Treino, edtDescricao.getText().toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.TreinoAlterado), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.DescriçãoInválida), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
