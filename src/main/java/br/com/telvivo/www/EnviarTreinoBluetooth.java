/*
 * Serialises one locally stored training, with its routines, their series and each series'
 * exercises, into a single delimited string. The string is passed to Encripta and shown as a link
 * the user can copy. onResume rebuilds it through gerarLink, which walks the database through
 * BancoController and appends each fragment with enviar, and then passes it to encriptografar, so
 * the link reflects the database as of the last resume.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import classes.ExercicioSerie;
import classes.Rotina;
import classes.Serie;
import classes.Treino;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import utilitarios.Encripta;

public class EnviarTreinoBluetooth extends Activity {

    private static byte[] key;
    private static SecretKeySpec secretKey;
    /**
     * Static, so it is shared by all instances and keeps every fragment appended by enviar,
     * including those from earlier resumes; gerarLink resets link but not this list.
     */
    static ArrayList<String> dadosRecebidos = new ArrayList<String>();

    Button btnCopiar;
    TextView txtLink;
    Treino treino = new Treino();
    List<Rotina> rotinas = new ArrayList<>();
    List<Serie> series = new ArrayList<>();
    List<ExercicioSerie> exerciciosSerie = new ArrayList<>();
    BancoController bd = null;
    int ID_Treino = 0;
    int ID_Ultima_Rotina = 0;
    int ID_Ultima_Serie = 0;
    String link = "", link_Encrip = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_enviar_treino_bluetooth);

        Button btnVoltar = findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The id arrives as a String extra; a missing or non-numeric value throws
        // NumberFormatException and the activity fails to start.
        ID_Treino = Integer.parseInt(getIntent().getStringExtra("ID_Treino"));

        bd = new BancoController(this);

        btnCopiar = findViewById(R.id.btnCopiar);
        btnCopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the full encrypted link, not the possibly shortened text shown in
                // txtLink.
                clipboard.setText(link_Encrip.trim());
                Toast.makeText(EnviarTreinoBluetooth.this, getString(R.string.Copiadoparaáreatransferência), Toast.LENGTH_SHORT).show();
            }
        });

        txtLink = findViewById(R.id.txtLink);
    }

    @Override
    protected void onResume() {
        super.onResume();

        gerarLink();
        encriptografar(link);
    }

    /**
     * Writes the training once as {genero,SN_Biblioteca,NM_Perfil,Imagem}, then each routine as
     * [descricao,grupo]. Each routine is followed by its series as (repeticoes,informacoes), and
     * each series by its exercises as <id_exercicio,repeticoes>. For example, one routine with one
     * series of two exercises gives {…}[Costas,Dorsal](3,Livre)<7,12><9,10>.
     */
    public void gerarLink() {
        link = "";
        treino = bd.getTreino(ID_Treino);
        enviar("{" + treino.getGenero() + "," + treino.getSN_Biblioteca() + "," + treino.getNM_Perfil() + "," + treino.getImagem() + "}");

        rotinas = bd.getListaTodasRotinas(ID_Treino);

        for (int i = 0; i < rotinas.size(); i++) {
            // Copies only the fields the output needs; ID_ is kept solely to look up the routine's
            // series.
            Rotina obj_Rotina = new Rotina();
            obj_Rotina.setID_(rotinas.get(i).getID_());
            obj_Rotina.setDescricao(rotinas.get(i).getDescricao());
            obj_Rotina.setGrupoMuscular(rotinas.get(i).getGrupoMuscular());
            enviar("[" + obj_Rotina.getDescricao() + "," + obj_Rotina.getGrupoMuscular() + "]");

            series = bd.getListaTodasSeries(obj_Rotina.getID_());
            for (int s = 0; s < series.size(); s++) {
                Serie obj_Serie = new Serie();
                obj_Serie.setID_(series.get(s).getID_());
                obj_Serie.setQtd_Repeticoes(series.get(s).getQtd_Repeticoes());
                obj_Serie.setInformacoes(series.get(s).getInformacoes());
                enviar("(" + obj_Serie.getQtd_Repeticoes() + "," + obj_Serie.getInformacoes() + ")");

                exerciciosSerie = bd.getListaExercicioSerie(obj_Serie.getID_());
                for (int e = 0; e < exerciciosSerie.size(); e++) {
                    ExercicioSerie obj_ExercicioSerie = new ExercicioSerie();
                    obj_ExercicioSerie.setID_Exercicio(exerciciosSerie.get(e).getID_Exercicio());
                    obj_ExercicioSerie.setQtd_Repeticoes(exerciciosSerie.get(e).getQtd_Repeticoes());
                    enviar("<" + obj_ExercicioSerie.getID_Exercicio() + "," + obj_ExercicioSerie.getQtd_Repeticoes() + ">");
                }
            }
        }
    }

    public void enviar(String texto) {
        dadosRecebidos.add(texto);
        link = link + texto;
    }

    public void encriptografar(String strToEncrypt) {
        try {
            Encripta obj = new Encripta();

            // The length test is on the plain text; the display shows the first 200 characters of
            // the encrypted result followed by "...".
            if (strToEncrypt.length() > 200) {
                txtLink.setText("ThorApp/Treino/" + obj.encrypt(strToEncrypt).substring(0, 200) + "...");
            }
            else {
                txtLink.setText("ThorApp/Treino/" + obj.encrypt(strToEncrypt));
            }

            // Encrypts a second time for the stored link; if anything above throws, link_Encrip
            // keeps its previous value, and Copiar copies that.
            link_Encrip = "ThorApp/Treino/" + obj.encrypt(strToEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
