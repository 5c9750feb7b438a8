/*
 * Imports a workout shared as an encrypted link. The user pastes the link, and a background task
 * strips its prefix, decrypts it with Encripta and parses the text into database rows, then opens
 * ListaRotina for the new treino. The text is read left to right: one {treino} block, then
 * [rotina] blocks, each followed by its (serie) blocks, each followed by its <exercicio> entries.
 * Each record is inserted through BancoController, and its new ID is read back as the parent of
 * the next level.
 */
package fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.ListaRotina;
import br.com.telvivo.www.R;

import classes.ExercicioSerie;
import classes.Rotina;
import classes.Serie;
import classes.Treino;

import utilitarios.Encripta;

public class FragmentBaixarTreinos extends Fragment
{
    private BancoController bd;

    View retView;

    Button btnbaixarTreino;
    EditText edtLink;

    static String chaveencriptacao = "0123456789abcdef";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentBaixarTreinos(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        retView = inflater.inflate(R.layout.fragment_treinos_baixar_treinos, container, false);

        btnbaixarTreino = (Button) retView.findViewById(R.id.btnbaixarTreino);
        btnbaixarTreino.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Each click starts a fresh task; an AsyncTask instance can be executed only once.
                new BaixarTreino().execute();
            }
        });

        edtLink = (EditText) retView.findViewById(R.id.edtLink);

        // The database controller is created with the view, so the button that starts an import
        // exists only once bd is set.
        bd = new BancoController(getContext());

        return retView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean visivel)
    {
        super.setMenuVisibility(visivel);
    }

    /**
     * Shows a non-cancelable progress dialog, decrypts and imports on a worker thread, then toasts
     * mensagem if it holds an error. An empty mensagem means success, and ListaRotina has already
     * been started.
     */
    private class BaixarTreino extends AsyncTask<Void, Void, Void>
    {
        private String mensagem = "";

        private ProgressDialog dialog = new ProgressDialog(getContext());

        public BaixarTreino()
        {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute(){
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void r){

            if(!mensagem.isEmpty())
                Toast.makeText(getContext(), mensagem, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(Void... params){
            String textoDecriptado = "";

            try
            {
                if(edtLink.getText().toString().length() > 0) {

                    // Os primeiros 15 caracteres do link sao descartados antes de decriptar
                    String encriptado = edtLink.getText().toString().substring(15, edtLink.getText().toString().length());

                    // The newest treino ID is recorded before the import so a failure can tell
                    // whether a new treino row was already inserted.
                    int ultimoTreino = bd.getUltimoTreino().getID_();
                    try {
                        Encripta crip = new Encripta();
                        textoDecriptado = crip.decrypt(encriptado);

                        tratarBaixarTreino(textoDecriptado);
                    }
                    catch (Exception e){
                        // A workout imported only in part is removed with its rotinas and series.
                        int novoTreino = bd.getUltimoTreino().getID_();
                        // If the failure came before the treino insert, the IDs match and nothing
                        // is deleted.
                        if (novoTreino != ultimoTreino)
                            bd.apagaTreino(novoTreino);
                        mensagem = "Link inválido";
                    }

                }
                else
                    mensagem = "Cole o link para baixar";
            }
            catch (Exception e)
            {
                mensagem = "Link inválido";
            }

            // Both catch blocks complete normally, so the dialog is dismissed on success and on
            // every caught error.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return null;
        }
    }

    /**
     * Walks the decrypted text. For "{a,b,c,d}[r,g](s,i)<5,10>" it inserts treino a,b,c,d, then
     * rotina r,g, then serie s,i, then exercise 5 with 10 repetitions, consuming each block up to
     * its closing delimiter. Fields are split on commas, so a value cannot contain one.
     * Exceptions, such as a closing delimiter before its opener, propagate to the caller's
     * rollback.
     */
    public void tratarBaixarTreino(String textoDecriptado)
    {
        int indexStart = 0;
        int indexEnd = 0;
        String treino = "";

        int id_Treino = 0;

        // Without any '}', the treino block is skipped and id_Treino stays 0; that value is then
        // used for rotinas and the intent.
        if(verificarTreino(textoDecriptado))
        {
            //Obtendo informacoes do treino
            indexStart = textoDecriptado.indexOf('{');
            indexEnd = textoDecriptado.indexOf('}');
            treino = textoDecriptado.substring(indexStart+1, indexEnd);

            String[] SCampos = treino.split(",");
            Treino musculacao = new Treino();

            // Each setter is guarded separately, so a block with fewer than four fields keeps the
            // defaults for the missing ones.
            try {musculacao.setGenero(SCampos[0]);} catch (Exception e){}
            try {musculacao.setSN_Biblioteca(SCampos[1]);} catch (Exception e){}
            try {musculacao.setNM_Perfil(SCampos[2]);} catch (Exception e){}
            try{musculacao.setImagem(SCampos[3]);}catch (Exception e){}

            textoDecriptado = textoDecriptado.substring(indexEnd+1, textoDecriptado.length());

            //Inserindo o treino no banco de dados
            bd.insereTreinoRecebido(musculacao.getGenero(), musculacao.getSN_Biblioteca(), musculacao.getNM_Perfil(), musculacao.getImagem());

            // The inserted treino's ID is taken from the newest row, which assumes no other insert
            // happens in between.
            musculacao = bd.getUltimoTreino();
            id_Treino = musculacao.getID_();
        }

        while(verificarRotina(textoDecriptado))
        {
            //Obtendo informacoes da Rotina
            indexStart = textoDecriptado.indexOf('[');
            indexEnd = textoDecriptado.indexOf(']');
            String rotina = textoDecriptado.substring(indexStart+1, indexEnd);

            String[] SCampos = rotina.split(",");

            Rotina r = new Rotina();
            try {r.setDescricao(SCampos[0]);} catch (Exception e){}
            try {r.setGrupoMuscular(SCampos[1]);} catch (Exception e){}

            textoDecriptado = textoDecriptado.substring(indexEnd+1, textoDecriptado.length());


            //Inserindo a rotina no banco de dados
            bd.insereRotina(id_Treino, r.getDescricao(), r.getGrupoMuscular());
            r = bd.getUltimaRotina();
            int id_Rotina = r.getID_();

            // Series are read only while their ')' comes before the next ']', so they attach to
            // the rotina just inserted.
            while(verificarSerie(textoDecriptado))
            {
                //Obtendo as informacoes da Serie
                indexStart = textoDecriptado.indexOf('(');
                indexEnd = textoDecriptado.indexOf(')');
                String serie = textoDecriptado.substring(indexStart+1, indexEnd);

                SCampos = serie.split(",");
                Serie s = new Serie();

                try {s.setQtd_Repeticoes(SCampos[0]);} catch (Exception e){}
                try {s.setInformacoes(SCampos[1]);
                    if (s.getInformacoes() == null)
                        s.setInformacoes("");
                } catch (Exception e){}

                textoDecriptado = textoDecriptado.substring(indexEnd+1, textoDecriptado.length());


                //Inserindo a Serie no banco de dados
                bd.insereSerie(id_Rotina, s.getQtd_Repeticoes(), s.getInformacoes());
                s = bd.getUltimaSerie();
                int id_Serie = s.getID_();


                while(verificarExerciciosSerie(textoDecriptado))
                {
                    //Obtendo as informacoes do Exercicio na Serie
                    indexStart = textoDecriptado.indexOf("<");
                    indexEnd = textoDecriptado.indexOf(">");
                    String exercicio = textoDecriptado.substring(indexStart+1, indexEnd);
                    SCampos = exercicio.split(",");

                    ExercicioSerie es = new ExercicioSerie();
                    // Only NumberFormatException is caught because split always yields an element
                    // 0. An empty field gives parseInt("") and leaves the default exercise ID.
                    try{es.setID_Exercicio(Integer.parseInt(SCampos[0]));}catch (NumberFormatException e){}
                    try{es.setQtd_Repeticoes(SCampos[1]);} catch (Exception e){}

                    textoDecriptado = textoDecriptado.substring(indexEnd+1, textoDecriptado.length());

                    //Inserindo o exercicioSerie no banco de dados
                    bd.insereExercicioSerie(id_Serie, es.getID_Exercicio(), es.getQtd_Repeticoes());

                }

            }

        }

        // This runs on the task's worker thread, since doInBackground calls this method; the ID is
        // passed as a String extra.
        Intent i = new Intent(getContext(), ListaRotina.class);
        i.putExtra("ID_Treino", String.valueOf(id_Treino));
        getContext().startActivity(i);
    }

    public boolean verificarTreino(String textoBaixar)
    {
        return (textoBaixar.indexOf('}') != -1);
    }
    public boolean verificarRotina(String textoBaixar)
    {
        return (textoBaixar.indexOf(']') != -1);
    }
    /**
     * True when a ')' exists and either no ']' remains or the first ')' comes before the first
     * ']'. "(a)[b]" gives 2 < 5, true; "[b](a)" gives ']' at 2, false, so the next rotina is read.
     */
    public boolean verificarSerie(String textoBaixar)
    {
        boolean retorno = true;

        int indexChave;
        int indexParentese;

        indexParentese = textoBaixar.indexOf(')');

        if(indexParentese == -1)
            return false;
        else
            indexChave = textoBaixar.indexOf(']');

        if (indexChave > indexParentese)
            retorno = true;
        else if (indexChave == -1)
            retorno = true;
        else
            retorno = false;

        return retorno;
    }
    /**
     * Same test one level down: true when a '>' exists and no ')' follows or the first '>' comes
     * before the first ')'. For "<5,10>(x)", 5 < 9 gives true.
     */
    public boolean verificarExerciciosSerie( String textoBaixar)
    {
        boolean retorno = true;

        int indexMaior;
        int indexMenor;

        indexMaior = textoBaixar.indexOf(">");

        if(indexMaior == -1)
            return false;
        else
            indexMenor = textoBaixar.indexOf(")");

        if (indexMenor > indexMaior)
            retorno = true;
        else if (indexMenor == -1)
            retorno = true;
        else
            retorno = false;

        return retorno;
    }
}
