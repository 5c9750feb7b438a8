/*
 * Shows the routines of one training, identified by the numeric string extra "ID_Treino", with
 * links to edit the training, add a routine, send the training and open a routine's exercises.
 * onCreate wires the buttons and builds a first adapter; onResume, which Android runs after
 * onCreate and after every return from those screens, reloads the training name and routines and
 * replaces the adapter. For a library training (SN_Biblioteca "S") it collapses the edit row and
 * hides the add button. When the training has no routines, a dialog offers to open CadastraRotina.
 */
package br.com.telvivo.www;

import adapters.CustomAdapterRotina;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import banco.BancoController;

import classes.Rotina;

import java.util.ArrayList;
import java.util.List;

public class ListaRotina extends AppCompatActivity {
    ListView listaRotina;
    CustomAdapterRotina adapterRotina;
    int ID_Treino;
    ImageButton btnAddRotina;
    ImageButton btnCompartilhar;
    List<Rotina> rotinas = new ArrayList<Rotina>();
    BancoController bd;

    TextView textTreino;
    TextView txtEditarDescricao;
    LinearLayout layoutEditar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lista_rotina);

        Button voltar = (Button)findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent it = getIntent();
        // The caller must pass "ID_Treino" as a numeric string; otherwise parseInt throws
        // NumberFormatException out of onCreate.
        ID_Treino = Integer.parseInt(it.getStringExtra("ID_Treino"));

        this.bd = new BancoController(this);

        this.btnCompartilhar = (ImageButton) findViewById(R.id.btnCompartilhar);
        this.btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ListaRotina.this, EnviarTreinoBluetooth.class);
                // EnviarTreinoBluetooth reads only ID_Treino; nothing reads the "acao" extra.
                it.putExtra("acao", "ENVIAR");
                // IDs travel as strings, matching how this screen reads its own ID_Treino.
                it.putExtra("ID_Treino", String.valueOf(ID_Treino));
                startActivity(it);
            }
        });

        this.btnAddRotina = (ImageButton) findViewById(R.id.btnAddRotina);
        this.btnAddRotina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a routine is saved and this screen resumes, onResume reloads the list.
                Intent it = new Intent(ListaRotina.this, CadastraRotina.class);
                it.putExtra("ID_Treino", String.valueOf(ID_Treino));
                startActivity(it);
            }
        });

        this.textTreino = (TextView) findViewById(R.id.textTreino);
        // Shown at once; onResume sets it again so a name changed in CadastroTreino appears on
        // return.
        this.textTreino.setText(this.bd.getTreino(ID_Treino).getNM_Perfil());

        this.txtEditarDescricao = (TextView) findViewById(R.id.txtEditarDescricao);
        this.txtEditarDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ListaRotina.this, CadastroTreino.class);
                it.putExtra("ID_Treino", String.valueOf(ID_Treino));
                startActivity(it);
            }
        });

        this.layoutEditar = (LinearLayout) findViewById(R.id.layoutEditar);
        this.listaRotina  = (ListView)findViewById(R.id.listaRotina);
        this.rotinas      = this.bd.getListaTodasRotinas(ID_Treino);

        if(listaRotina == null)
            listaRotina = (ListView)findViewById(R.id.listaRotina);

        adapterRotina = new CustomAdapterRotina(this, rotinas);
        listaRotina.setAdapter(adapterRotina);

        listaRotina.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent it = new Intent(ListaRotina.this, ExibeExerciciosTreino.class);
                // a linha vem do adapter, que a exclusão também recarrega
                Rotina rotina = (Rotina) arg0.getItemAtPosition(position);
                it.putExtra("ID_Rotina", String.valueOf(rotina.getID_()));
                // The training name is fetched by the routine's own training ID, and every extra
                // is sent as a string for ExibeExerciciosTreino.
                it.putExtra("NM_Perfil", String.valueOf(bd.getTreino(rotina.getID_Treino()).getNM_Perfil()));
                it.putExtra("NM_Rotina", String.valueOf(rotina.getDescricao()));
                it.putExtra("GrupoMuscular", String.valueOf(rotina.getGrupoMuscular()));
                it.putExtra("ID_Treino", String.valueOf(rotina.getID_Treino()));

                startActivity(it);
            }
        });
        // Registers the list so long presses raise this activity's context menu callbacks.
        registerForContextMenu(listaRotina);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A library training is shown read-only: height 0 collapses the edit row, and
            // INVISIBLE hides the add button while keeping its space in the layout.
            if (this.bd.getTreino(ID_Treino).getSN_Biblioteca().equals("S"))
            {
                this.layoutEditar.getLayoutParams().height = 0;

                this.btnAddRotina.setVisibility(View.INVISIBLE);
            }
            this.textTreino.setText(this.bd.getTreino(ID_Treino).getNM_Perfil());
            // Reloaded on every resume so routines added or removed on other screens show up.
            this.rotinas = this.bd.getListaTodasRotinas(ID_Treino);
            this.adapterRotina.clear();
            this.adapterRotina= new CustomAdapterRotina(this, rotinas);
            this.listaRotina.setAdapter(adapterRotina);

            // Checked on every resume, so if the user confirms but returns without saving a
            // routine, the question is asked again.
            if (this.rotinas.size() == 0)
                this.PerguntaAddRotina(this.ID_Treino).show();

        }catch (Exception e)
        {
           // Any exception during the reload is only logged, leaving the title and list from
           // before on screen.
           e.printStackTrace();
        }
    }

    /**
     * Builds the dialog without showing it; onResume calls show. The parameter is final so the
     * confirm listener can pass it on to CadastraRotina.
     */
    private AlertDialog PerguntaAddRotina(final int ID_Treino)
    {
        return new AlertDialog.Builder(this).setTitle("Adicionar uma nova rotina?")
                .setMessage("Ainda não foi cadastrado nenhuma rotina de treino.")
                .setIcon(null)
                .setPositiveButton(getString(R.string.Confirmar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent it = new Intent(ListaRotina.this, CadastraRotina.class);
                                it.putExtra("ID_Treino", String.valueOf(ID_Treino));
                                startActivity(it);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.Cancelar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
    }


}
