/*
 * Proposes one meal made of three food portions, one each from the carbohydrate, protein and fat
 * lists. The portions are sized so that their combined macros fit the latest stored diet divided
 * by the number of daily meals picked in the spinner. onResume loads the stored browsing indices
 * and the diet, then atualizar recomputes everything. It calls atualizaGramaCarboidratos,
 * atualizaGramaProteina and atualizaGramaGordura in that order, because each one sizes its list
 * from what the earlier portions already supply. Arrow buttons move the three indices round their
 * lists and call atualizar again, and any exception inside atualizar starts RestaurarPorcoes,
 * which clears and repopulates the portion tables in the background.
 */
package br.com.telvivo.www;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import banco.BancoController;

import classes.Dieta;
import classes.Porcao;
import classes.RefeicaoPorcao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is both the UI and the holder of the state that every handler and helper reads and
 * rewrites: the diet, the three portion lists, their three indices and the three limit flags.
 */
public class Cardapio extends AppCompatActivity implements Serializable{

    //Campos da interface.
    private BancoController bd;
    private TextView txtCaloriasRefeicao, txtCarbNecessarioRef, txtProteinaNecessarioRef, txtGorduraNecessarioRef,
            txtDescricao_Fonte_Carbo, txtCarbo_Fonte_Carbo, txtProteina_Fonte_Carbo, txtGordura_Fonte_Carbo,
            txtDescricao_Fonte_Proteina, txtCarbo_Fonte_Proteina, txtProteina_Fonte_Proteina, txtGordura_Fonte_Proteina,
            txtDescricao_Fonte_Gordura, txtCarbo_Fonte_Gordura, txtProteina_Fonte_Gordura, txtGordura_Fonte_Gordura, txtMacrosExcedendo;
    private ImageButton btnAddDario;
    private ImageView imgErroCarbo, imgErroProteina, imgErroGordura, btnAdicionarPorcao, btnRestaurar, btnAnteriorCarbo, btnProximoCarbo, btnAnteriorProteina, btnProximaProteina, btnAnteriorGordura, btnProximoGordura;
    private CircleImageView image_Fonte_Carbo, image_Fonte_Proteina, image_Fonte_Gordura;
    private LinearLayout layoutCarbo, layoutProteina, layoutGordura, layouAviso;
    private ScrollView scrollDieta;

    //lista e adapter para o menu spinner.
    private Spinner refeicoes_spinner;
    private ArrayAdapter<String> adapter;
    /**
     * While false, the spinner listener does not write to the database. onResume sets it true
     * after syncing the spinner. A change of diet and RestaurarPorcoes set it back to false, so
     * the next onResume repeats the first-open path: spinner sync, refresh and scroll to the top.
     */
    boolean snAbriu = false; //usado para bloquear eventos da inicialização da tela.

    //Lista das quantidades de refeições exibidas no spinner.
    private List<String> listarefe = new ArrayList<>();

    //Objeto dieta onde sera guardada a dieta do usuario.
    private Dieta dieta = new Dieta();

    //Lista das porções de cada macro.
    private List<Porcao> porcoesCarboidratos = new ArrayList<>();
    /**
     * Position of the shown portion in porcoesCarboidratos. onResume loads it from the database
     * under key "C", the same letter the carb tile sends as fonte_Macro. The arrow buttons wrap
     * it, and the atualizaGrama methods reset it to 0 when a reload leaves it past the end of the
     * list. The protein ("P") and fat ("G") pairs below work the same way.
     */
    private int indexCarbo = 0;
    private List<Porcao> porcoesProteina = new ArrayList<>();
    private int indexProteina = 0;
    private List<Porcao> porcoesGordura = new ArrayList<>();
    private int indexGordura = 0;

    //usados para verificar se a soma das porções excede o limite de macronutrientes.
    boolean carboOK = true;
    /**
     * All three flags are reset to true at the start of each atualizar. A flag becomes false when
     * the portions of the other two sources alone already exceed that macro's per-meal target. The
     * add-to-diary button is shown only while all three stay true.
     */
    boolean proteinaOK = true;
    boolean gorduraOK = true;

    //método principal.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardapio);

        //Botão Voltar.
        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity; nothing is written to the database here.
                finish();
            }
        });

        //Instancia o Objeto banco de dados.
        bd = new BancoController(this);

        //Instancia os campos da interface.
        scrollDieta = (ScrollView) findViewById(R.id.scrollDieta);
        imgErroGordura = (ImageView) findViewById(R.id.imgErroGordura);
        imgErroProteina =(ImageView) findViewById(R.id.imgErroProteina);
        imgErroCarbo= (ImageView) findViewById(R.id.imgErroCarbo);
        txtMacrosExcedendo= (TextView) findViewById(R.id.txtMacrosExcedendo);
        txtCarbNecessarioRef = (TextView) findViewById(R.id.txtCarbNecessarioRef);
        txtProteinaNecessarioRef = (TextView) findViewById(R.id.txtProteinaNecessarioRef);
        txtGorduraNecessarioRef = (TextView) findViewById(R.id.txtGorduraNecessarioRef);
        txtDescricao_Fonte_Carbo = (TextView) findViewById(R.id.txtDescricao_Fonte_Carbo);
        txtCarbo_Fonte_Carbo = (TextView) findViewById(R.id.txtCarbo_Fonte_Carbo);
        txtProteina_Fonte_Carbo = (TextView) findViewById(R.id.txtProteina_Fonte_Carbo);
        txtGordura_Fonte_Carbo = (TextView) findViewById(R.id.txtGordura_Fonte_Carbo);
        image_Fonte_Carbo = (CircleImageView) findViewById(R.id.image_Fonte_Carbo);
        txtDescricao_Fonte_Proteina = (TextView) findViewById(R.id.txtDescricao_Fonte_Proteina);
        txtCarbo_Fonte_Proteina = (TextView) findViewById(R.id.txtCarbo_Fonte_Proteina);
        txtProteina_Fonte_Proteina = (TextView) findViewById(R.id.txtProteina_Fonte_Proteina);
        txtGordura_Fonte_Proteina = (TextView) findViewById(R.id.txtGordura_Fonte_Proteina);
        image_Fonte_Proteina = (CircleImageView) findViewById(R.id.image_Fonte_Proteina);
        txtDescricao_Fonte_Gordura = (TextView) findViewById(R.id.txtDescricao_Fonte_Gordura);
        txtCarbo_Fonte_Gordura = (TextView) findViewById(R.id.txtCarbo_Fonte_Gordura);
        txtProteina_Fonte_Gordura = (TextView) findViewById(R.id.txtProteina_Fonte_Gordura);
        txtGordura_Fonte_Gordura = (TextView) findViewById(R.id.txtGordura_Fonte_Gordura);
        image_Fonte_Gordura = (CircleImageView) findViewById(R.id.image_Fonte_Gordura);
        txtCaloriasRefeicao = (TextView) findViewById(R.id.txtCaloriasRefeicao);

        //Configuração do Spinner da quantidade de refeições.
        listarefe = Arrays.asList(getResources().getStringArray(R.array.qt_refeicoes_array));
        refeicoes_spinner = (Spinner) findViewById(R.id.refeicoes_spinner);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listarefe);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refeicoes_spinner.setAdapter(adapter);
        refeicoes_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Método para detectar mudança de seleção do Spinner
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posicao, long id) {
                try{
                    // Selections made while snAbriu is false are ignored. Once it is true, the new
                    // count is stored on the current diet first, then atualizar rereads the diet
                    // and divides its daily totals by the spinner value. Any exception here is
                    // swallowed.
                    if(snAbriu) {
                        bd.AtualizaQT_Refeicoes(dieta.getKEY_ID(), Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
                        atualizar();
                    }
                } catch( Exception e){}

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // SRC_ATOP tints only the non-transparent pixels of the spinner background black.
        refeicoes_spinner.getBackground().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

        //Botões/imagens de seta.
        btnAnteriorCarbo = (ImageView) findViewById(R.id.btnAnteriorCarbo);
        btnAnteriorCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backwards from the first item to the last; with 5 portions, index 0
                // becomes 4. The size is that of the list loaded by the previous atualizar. With
                // an empty list the index becomes -1, the next lookup throws, and atualizar's
                // catch turns that into a restore.
                if(indexCarbo == 0){
                    indexCarbo = porcoesCarboidratos.size() - 1;
                } else
                    indexCarbo--;

                // atualizar reloads all three lists, not just this one. Each portion's amount
                // depends on what the others supply, so moving one index can change the grams
                // shown for the other two.
                atualizar();
            }
        });
        btnProximoCarbo = (ImageView) findViewById(R.id.btnProximoCarbo);
        btnProximoCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forward from the last item back to 0; with 5 portions, index 4 becomes 0.
                // The new value lives only in memory, and onResume replaces it with the stored
                // index.
                if(indexCarbo == porcoesCarboidratos.size() - 1){
                    indexCarbo = 0;
                } else
                    indexCarbo++;

                atualizar();
            }
        });
        btnAnteriorProteina = (ImageView) findViewById(R.id.btnAnteriorProteina);
        btnAnteriorProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same backward wrap for the protein list, with the same size-from-last-refresh
                // rule.
                if(indexProteina == 0){
                    indexProteina = porcoesProteina.size() - 1;
                } else
                    indexProteina--;

                atualizar();
            }
        });
        btnProximaProteina = (ImageView) findViewById(R.id.btnProximaProteina);
        btnProximaProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same forward wrap for the protein list; the full refresh follows because the fat
                // portion is sized from the protein portion's fat.
                if(indexProteina == porcoesProteina.size() - 1){
                    indexProteina = 0;
                } else
                    indexProteina++;

                atualizar();
            }
        });
        btnAnteriorGordura = (ImageView) findViewById(R.id.btnAnteriorGordura);
        btnAnteriorGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same backward wrap for the fat list.
                if(indexGordura == 0){
                    indexGordura = porcoesGordura.size() - 1;
                } else
                    indexGordura--;

                atualizar();
            }
        });
        btnProximoGordura = (ImageView) findViewById(R.id.btnProximoGordura);
        btnProximoGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same forward wrap for the fat list. The refresh can also resize the carb and
                // protein portions when the new fat portion carries more than 0.5 g of either.
                if(indexGordura == porcoesGordura.size() - 1){
                    indexGordura = 0;
                } else
                    indexGordura++;

                atualizar();
            }
        });

        //botão para adicionar as porções ao dário.
        btnAddDario = (ImageButton) findViewById(R.id.btnAddDario);
        btnAddDario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The write happens only after the user confirms; "NÃO" just cancels the dialog.
                AlertDialog.Builder  builder = new AlertDialog.Builder(Cardapio.this);
                builder.setTitle("Adicionar ao Dário?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database helper's limpaRefeiçãoVazia runs before the three inserts
                        // on every confirmation. Each item is built with ID_Ref 0 and passed 0 as
                        // the second argument of inserePorcaoRefeicao.
                        bd.limpaRefeiçãoVazia();
                        // The stored item keeps the portion's quantity and description with unit
                        // "g". Its per-gram values are rebuilt from the displayed total: calcula
                        // multiplies quantity by the per-gram figure and rounds to two decimals,
                        // then getMacroPorGrama divides back. Example: 150 g with 0.28 g carb per
                        // gram gives "42", and 42 / 150 gives "0.28". If either step fails the
                        // field receives "-".
                        RefeicaoPorcao porcao = new RefeicaoPorcao();
                        porcao.setID_Ref(0);
                        porcao.setDescricao(porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                        porcao.setMedida("g");
                        porcao.setQuantidade(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade());
                        porcao.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        porcao.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        porcao.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        porcao.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKcal()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));

                        bd.inserePorcaoRefeicao(porcao, 0);

                        // Same construction for the protein-source portion at indexProteina, so
                        // the item matches what the protein tile shows.
                        RefeicaoPorcao porcao2 = new RefeicaoPorcao();
                        porcao2.setID_Ref(0);
                        porcao2.setDescricao(porcoesProteina.get(indexProteina).getKEY_Descricao());
                        porcao2.setMedida("g");
                        porcao2.setQuantidade(porcoesProteina.get(indexProteina).getKEY_Quantidade());
                        porcao2.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()),
                                porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        porcao2.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()),
                                porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        porcao2.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()),
                                porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        porcao2.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKcal()),
                                porcoesProteina.get(indexProteina).getKEY_Quantidade()));

                        bd.inserePorcaoRefeicao(porcao2, 0);

                        // Same construction for the fat-source portion at indexGordura.
                        RefeicaoPorcao porcao3 = new RefeicaoPorcao();
                        porcao3.setID_Ref(0);
                        porcao3.setDescricao(porcoesGordura.get(indexGordura).getKEY_Descricao());
                        porcao3.setMedida("g");
                        porcao3.setQuantidade(porcoesGordura.get(indexGordura).getKEY_Quantidade());
                        porcao3.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()),
                                porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        porcao3.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()),
                                porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        porcao3.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()),
                                porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        porcao3.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKcal()),
                                porcoesGordura.get(indexGordura).getKEY_Quantidade()));

                        bd.inserePorcaoRefeicao(porcao3, 0);

                        // After the three inserts this opens CadastraRefeicao and finishes, so
                        // going back from there does not return to this screen.
                        Intent intent = new Intent(Cardapio.this, CadastraRefeicao.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.show();
            }
        });

        //Ao clicar no retangulo da seção de um macro ele leva para a tela onde ele pode trocar a porção pela escolhida pelo usuario.
        layoutCarbo = (LinearLayout) findViewById(R.id.layoutCarbo);
        layoutCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cardapio.this, SelecionarAlimentoCardapio.class);
                // Sends the current carb list and the letter "C". The cast needs the list returned
                // by the database helper to be an ArrayList whose items are Parcelable.
                intent.putParcelableArrayListExtra("listaPorcao",(ArrayList<? extends Parcelable>) porcoesCarboidratos);
                intent.putExtra("fonte_Macro","C");
                startActivity(intent);
            }
        });
        layoutProteina = (LinearLayout) findViewById(R.id.layoutProteina);
        layoutProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cardapio.this, SelecionarAlimentoCardapio.class);
                // Same hand-off for the protein list with "P".
                intent.putParcelableArrayListExtra("listaPorcao",(ArrayList<? extends Parcelable>)porcoesProteina);
                intent.putExtra("fonte_Macro","P");
                startActivity(intent);
            }
        });
        layoutGordura = (LinearLayout) findViewById(R.id.layoutGordura);
        layoutGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cardapio.this, SelecionarAlimentoCardapio.class);
                // Same hand-off for the fat list with "G".
                intent.putParcelableArrayListExtra("listaPorcao",(ArrayList<? extends Parcelable>)porcoesGordura);
                intent.putExtra("fonte_Macro","G");
                startActivity(intent);
            }
        });

        //Aviso, caso as porções excedam o limite de um macronutriente.
        layouAviso = (LinearLayout) findViewById(R.id.layouAviso);
        // Starts hidden; atualizar shows it only when some macro's other two sources exceed the
        // per-meal target.
        layouAviso.setVisibility(View.GONE);

        //Botão que leva para tela para o cadastro de novas porções personalizadas.
        btnAdicionarPorcao = (ImageView) findViewById(R.id.btnAdicionarPorcao);
        btnAdicionarPorcao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the custom-portion form. The lists are reloaded from the database by
                // atualizar when this screen resumes.
                Intent intent = new Intent(Cardapio.this, CadastraPorcaoPersonalizada.class);
                startActivity(intent);
            }
        });

        //Restaura as porções iniciais.
        btnRestaurar = (ImageView) findViewById(R.id.btnRestaurar);
        btnRestaurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring replaces the portion data, so it asks first using MyAlertDialogTheme.
                AlertDialog.Builder  builder = new AlertDialog.Builder(Cardapio.this, R.style.MyAlertDialogTheme);
                builder.setTitle("Confirma restauração?");
                builder.setMessage("O cardápio será restaurado com as porções pré-cadastradas. ");
                builder.setIcon(R.mipmap.icone_restaurar);
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task object is created for each confirmation, because an AsyncTask
                        // instance can only be executed once.
                        RestaurarPorcoes restaurarPorcoes = new RestaurarPorcoes();
                        restaurarPorcoes.execute();
                    }
                });
                builder.show();
            }
        });
    }

    //Metodo onResume() para atualizar a interface em decorrência de possíveis alterações nas refeições.
    @Override
    public void onResume() {
        // Runs on first open and on every return from the selection, custom-portion or other
        // screens, so both the diet and the chosen portions are reloaded each time.
        super.onResume();
        //Verifica se o indice está correto.
        if(bd.getIndex("C") == -1)
            bd.populaIndex();

        // Any index changed only by the arrow buttons is replaced here by the stored value.
        indexCarbo = bd.getIndex("C");
        indexProteina = bd.getIndex("P");
        indexGordura = bd.getIndex("G");

        //verifica se a dieta mudou para carregar a última dieta.
        if (dieta.getKEY_ID() != bd.getUltimaDieta(1).getKEY_ID()) {
            dieta = bd.getUltimaDieta(1);
            snAbriu = false;
        }

        //verifica se a activity já foi aberta e atualiza o spinner com a quantidade de refeições da dieta.
        if (!snAbriu) {
            // The spinner must show the diet's meal count before atualizar, because every per-meal
            // target divides by the spinner's selected item.
            atualizarSpinner(dieta.getKEY_QT_Refeicoes());

            atualizar();
            // Only on the first-open path; plain returns keep the user's scroll position.
            scrollDieta.fullScroll(ScrollView.FOCUS_UP); //ir ao inicio da tela.
            snAbriu = true;
        }else
        {
            atualizar();
        }

    }

    //Metodo para atualizar os campos da interface e mostrar as infomações correspondentes.
    public void atualizar() {

        try {
            // Reread on every refresh, so a meal count just stored by the spinner listener is
            // taken into account.
            dieta = bd.getUltimaDieta(1);
            //Sem uma dieta com as metas não há com o que dimensionar as porções.
            if(dieta.getKEY_ID() == 0){
                return;
            }

            //Reseta o campo que AVISA quando uma das porções excede os macronutrientes da refeição.
            imgErroProteina.setVisibility(View.GONE);
            imgErroGordura.setVisibility(View.GONE);
            imgErroCarbo.setVisibility(View.GONE);
            carboOK = true;
            proteinaOK = true;
            gorduraOK = true;

            //Define qual sera a quantidade padrão de porção de cada macro de acordo com a quantidade de refeições diárias.
            atualizaGramaCarboidratos();
            atualizaGramaProteina();
            atualizaGramaGordura();


            //Quantidade de carboidrato para cada refeição baseado na quantidade de refeições diarias.
            Double carboRef;
            // Per-meal target is the daily total over the spinner count. Example: 240 g carb and 4
            // meals give 60.0 g, shown as "60g" by "%.0f". The same division is applied to
            // protein, fat and calories below.
            carboRef = (Double.parseDouble(dieta.getKEY_Carboidrato()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            //Quantidade de proteína para cada refeição baseado na quantidade de refeições diarias.
            Double proteinaRef;
            proteinaRef = (Double.parseDouble(dieta.getKEY_Proteina()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            //Quantidade de gordura para cada refeição baseado na quantidade de refeições diarias.
            Double gorduraRef;
            gorduraRef = (Double.parseDouble(dieta.getKEY_Gordura()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            //Quantidade de caloria para cada refeição baseado na quantidade de refeições diarias.
            Double caloriasRef;
            caloriasRef = (Double.parseDouble(dieta.getKEY_Calorias_Totais()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            txtCarbNecessarioRef.setText(String.format("%.0f", carboRef)+"g");
            txtProteinaNecessarioRef.setText(String.format("%.0f", proteinaRef)+"g");
            txtGorduraNecessarioRef.setText(String.format("%.0f", gorduraRef)+"g");
            // "#,###" shows whole kcal with locale grouping. Example: 5000 kcal over 4 meals gives
            // 1250, shown with a thousands separator; 2500 over 4 gives "625 kcal".
            DecimalFormat decimalFormat2 = new DecimalFormat("#,###");
            txtCaloriasRefeicao.setText(decimalFormat2.format(caloriasRef) + " kcal");

            // The warning box and text are cleared here, because the three checks below append one
            // line each to the text.
            layouAviso.setVisibility(View.GONE);
            txtMacrosExcedendo.setText("");

            //Verifica se a soma das porções excede o limite.
            //verifica o carboidrato.
            Double carboConsumido = 0.0;
            try {
                carboConsumido = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()));
                carboConsumido += converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()));
                carboConsumido += converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Example: target 60 g while the portions give 50 + 8 + 4 = 62 g, so the check below
            // decides whether the carb source alone can absorb the excess.
            if (carboConsumido > carboRef) {
                Double carboOutros = 0.0;
                try {
                    carboOutros = converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()));
                    carboOutros += converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The carb from the protein and fat portions is 12 g, at or under 60. The carb
                // list is fetched again for the remaining 48 g and its fields and image are
                // redrawn.
                if (!(carboOutros > carboRef)) {
                    porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboRef - carboOutros);
                    txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade() + porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                    txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()) + "g");
                    txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()) + "g");
                    txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()) + "g");
                    colocarImagem(porcoesCarboidratos.get(indexCarbo).getKEY_Imagem(), image_Fonte_Carbo);
                } else {
                    layouAviso.setVisibility(View.VISIBLE);
                    // The other two sources already exceed the target, so no carb portion can fit.
                    // Example: 65 g against 60 g shows "-Carboidrato: +5.0g", and the add button
                    // will be hidden.
                    Double excessoCarbo = carboOutros - carboRef;
                    if(txtMacrosExcedendo.getText().length() > 0)
                    {
                        // Lines are joined with "\n" so that carb, then protein, then fat each
                        // appear on their own line when several exceed.
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText()+"\n-Carboidrato: +"+String.format("%.1f", excessoCarbo)+"g");
                    }else
                        txtMacrosExcedendo.setText("-Carboidrato: +"+String.format("%.1f", excessoCarbo)+"g");
                    imgErroCarbo.setVisibility(View.VISIBLE);
                    carboOK = false;
                }
            }
            //verifica a proteina.
            Double proteinaConsumida = 0.0;
            try {
                // Same check for protein: the sum of the protein from all three chosen portions.
                proteinaConsumida = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
                proteinaConsumida += converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()));
                proteinaConsumida += converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (proteinaConsumida > proteinaRef) {
                Double proteinaOutras = 0.0;
                try {
                    proteinaOutras = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
                    proteinaOutras += converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If the carb and fat portions alone stay within the protein target, the protein
                // list is fetched again for what remains and redrawn.
                if (!(proteinaOutras > proteinaRef)) {
                    porcoesProteina = bd.getGramasPorcoesProteina(false, proteinaRef - proteinaOutras);
                    txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade() + porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
                    txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()) + "g");
                    txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()) + "g");
                    txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()) + "g");
                    colocarImagem(porcoesProteina.get(indexProteina).getKEY_Imagem(), image_Fonte_Proteina);
                } else {
                    layouAviso.setVisibility(View.VISIBLE);
                    // Example: 33 g of protein from the other portions against a 30 g target
                    // appends "-Proteína: +3.0g".
                    Double excessoProteina = proteinaOutras - proteinaRef;
                    if(txtMacrosExcedendo.getText().length() > 0)
                    {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText()+"\n-Proteína: +"+String.format("%.1f", excessoProteina)+"g");
                    }else
                        txtMacrosExcedendo.setText("-Proteína: +"+String.format("%.1f", excessoProteina)+"g");
                    imgErroProteina.setVisibility(View.VISIBLE);
                    proteinaOK = false;
                }
            }
            //verifica a gordura.
            Double gorduraConsumida = 0.0;
            try {
                // Same check for fat: the sum of the fat from all three chosen portions.
                gorduraConsumida = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()));
                gorduraConsumida += converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()));
                gorduraConsumida += converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (gorduraConsumida > gorduraRef) {
                Double gorduraOutras = 0.0;
                try {
                    gorduraOutras = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()));
                    gorduraOutras += converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If the carb and protein portions alone stay within the fat target, the fat list
                // is fetched again for the remaining grams.
                if (!(gorduraOutras > gorduraRef)) {
                    porcoesGordura = bd.getGramasPorcoesGordura(false, gorduraRef - gorduraOutras);
                    txtDescricao_Fonte_Gordura.setText(porcoesGordura.get(indexGordura).getKEY_Quantidade() + porcoesGordura.get(indexGordura).getKEY_Medida() + " " + porcoesGordura.get(indexGordura).getKEY_Descricao());
                    txtCarbo_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()) + "g");
                    txtProteina_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()) + "g");
                    txtGordura_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()) + "g");

                    colocarImagem(porcoesGordura.get(indexGordura).getKEY_Imagem(), image_Fonte_Gordura);
                } else {
                    layouAviso.setVisibility(View.VISIBLE);
                    // Example: 22 g of fat from the other portions against a 20 g target appends
                    // "-Gordura: +2.0g".
                    Double excessoGordura = gorduraOutras - gorduraRef;
                    if(txtMacrosExcedendo.getText().length() > 0)
                    {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText()+"\n-Gordura: +"+String.format("%.1f", excessoGordura)+"g");
                    }else
                        txtMacrosExcedendo.setText("-Gordura: +"+String.format("%.1f", excessoGordura)+"g");
                    imgErroGordura.setVisibility(View.VISIBLE);
                    gorduraOK = false;
                }
            }

            //Só pode adicionar as porções ao dário caso nenhum macro exceda o limite da refeição.
            if (carboOK && proteinaOK && gorduraOK) {

                // INVISIBLE rather than GONE keeps the button's space in the layout while it is
                // hidden.
                btnAddDario.setVisibility(View.VISIBLE);
            } else {

                btnAddDario.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            // Any failure in the refresh, such as an out-of-range index or an unparsable diet
            // value, starts a restore of the pre-registered portions instead of leaving a
            // half-drawn screen.
            RestaurarPorcoes restaurarPorcoes = new RestaurarPorcoes();
            restaurarPorcoes.execute();
        }
    }

    //Calcula a quantidade de um macro por grama da porção.
    public String getMacroPorGrama(String macroTotal, String quantidade){
        // Divides a formatted total by an integer quantity to get a per-gram value with up to four
        // decimals. Example: "42" and "150" give "0.28". A quantity that is not a plain integer,
        // or a total that fails to parse, ends in the outer catch and returns "-".
        Double macroValor;

        try {

            try {
                // Parsed with the default-locale NumberFormat, the same locale DecimalFormat in
                // calcula used to write the total, so decimal separators match.
                macroValor = converte(macroTotal);
            } catch (ParseException e) {
                e.printStackTrace();
                macroValor = null;
            }

            int quantidadeInt = Integer.parseInt(quantidade);
            Double gramaMacro = (macroValor/quantidadeInt);
            DecimalFormat decimalFormat = new DecimalFormat("0.####");
            String macroGrama = "";
            try {
                macroGrama = decimalFormat.format(gramaMacro);
            } catch (Exception e){
                macroGrama = String.valueOf(gramaMacro);
            }
            return macroGrama;
        } catch (Exception e){
            return "-";
        }
    }

    //Metodo para converter o valor dos macros dados pela tabela nutricional para um double.
    public double converte(String texto) throws ParseException {
        // Parses the locale-formatted strings produced by calcula. Unparsable text, such as
        // calcula's "-", yields 0 instead of throwing, so sums treat a failed portion as supplying
        // nothing.
        try {
            return NumberFormat.getNumberInstance().parse(texto).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }
    //Metodo de calculo para obter o valor do macro equivalente a porção selecionada pelo usuario.
    public String calcula(String quantidade, String valorPorcao){
        // Multiplies a quantity by a per-gram value, both parsed with Double.parseDouble, so they
        // need a dot decimal separator. The product is formatted in the default locale with at
        // most two decimals. Example: "150" × "0.28" gives "42", and "100" × "0.0125" gives
        // "1.25".
        Double quantidadeNum = null;
        Double valorPorcaoNum = null;

        try {
            try {
                quantidadeNum = Double.parseDouble(quantidade);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                valorPorcaoNum = Double.parseDouble(valorPorcao);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Double resultado = null;

            // If either parse failed, its value stays null. Unboxing null throws here, and the
            // outer catch returns "-".
            resultado = quantidadeNum * valorPorcaoNum;
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            String resultadoString = "";
            try {
                resultadoString = decimalFormat.format(resultado);
            } catch (Exception e){
                resultadoString = String.valueOf(resultado);
            }
            return resultadoString;
        } catch (Exception e){
            return "-";
        }
    }

    //Define uma quantidade padrão para cada porção de acordo com a quantidade do macro por refeição.
    public void atualizaGramaCarboidratos(){
        // Runs first in the refresh, so the carb list is sized for the full per-meal carb target
        // with nothing subtracted. Example: 240 g over 4 meals asks the database for portions
        // worth 60 g of carb.
        Double carboRef = 0.0;
        carboRef = (Double.parseDouble(dieta.getKEY_Carboidrato()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
        porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboRef);
        //Um índice salvo além do fim da lista (o alimento foi editado para outra lista) volta ao
        //primeiro, como nos dois métodos abaixo.
        if(indexCarbo >= porcoesCarboidratos.size()){
            indexCarbo = 0;
        }
        txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade() + porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
        txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()) + "g");
        txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()) + "g");
        txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()) + "g");
        colocarImagem(porcoesCarboidratos.get(indexCarbo).getKEY_Imagem(), image_Fonte_Carbo);
    }
    /**
     * Sizes the protein list for the per-meal protein target minus the protein already in the
     * chosen carb portion. Example: a 40 g target and a carb portion supplying 3.75 g ask for
     * portions worth 36.25 g. If reading the carb portion fails, nothing is subtracted.
     */
    public void atualizaGramaProteina(){
        Double proteinaRef = 0.0;

        proteinaRef = (Double.parseDouble(dieta.getKEY_Proteina()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

        Double proteinaRestante = 0.0;
        Double proteinaDaPorcaoCarbo = 0.0;
        try {
            proteinaDaPorcaoCarbo = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
        }catch (Exception e){}
        proteinaRestante = proteinaRef - proteinaDaPorcaoCarbo;
        porcoesProteina = bd.getGramasPorcoesProteina(false, proteinaRestante);
        // The same bounds rule as the carb list: an index at or past the new size falls back to 0.
        if(indexProteina >= porcoesProteina.size()){
            indexProteina = 0;
        }
        txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade() + porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
        txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()) + "g");
        txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()) + "g");
        txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()) + "g");
        colocarImagem(porcoesProteina.get(indexProteina).getKEY_Imagem(), image_Fonte_Proteina);
    }
    /**
     * Sizes the fat list for the per-meal fat target minus the fat in the chosen carb and protein
     * portions. If the chosen fat portion itself carries more than 0.5 g of carb or of protein, it
     * then resizes those lists so their amounts leave room for it.
     */
    public void atualizaGramaGordura(){
        Double gorduraRef = 0.0;
        Double carboDaPorcaoGordura = 0.0;
        Double proteinaDaPorcaoGordura = 0.0;

        Double gorduraOutras = 0.0;
        // A parse failure in either subtraction leaves that part at 0, so the fat budget is then
        // the larger amount.
        try {gorduraOutras = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()));}catch (ParseException e){}
        try {gorduraOutras += converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()));}catch (ParseException e){}

        gorduraRef = 0.0;
        gorduraRef = (Double.parseDouble(dieta.getKEY_Gordura()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
        Double gordRestante = gorduraRef - gorduraOutras;

        porcoesGordura = bd.getGramasPorcoesGordura(false, gordRestante);
        if(indexGordura >= porcoesGordura.size()){
            indexGordura = 0;
        }
        txtDescricao_Fonte_Gordura.setText(porcoesGordura.get(indexGordura).getKEY_Quantidade() + porcoesGordura.get(indexGordura).getKEY_Medida() + " " + porcoesGordura.get(indexGordura).getKEY_Descricao());
        txtCarbo_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()) + "g");
        txtProteina_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()) + "g");
        txtGordura_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()) + "g");
        colocarImagem(porcoesGordura.get(indexGordura).getKEY_Imagem(), image_Fonte_Gordura);

        //ajusta novamente os carboidratos caso a porção de gordura contenha carboidrato.
        try {carboDaPorcaoGordura = converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()));
            // The 0.5 g threshold skips a resize for traces. Example: a 60 g carb target and 6 g
            // of carb in the fat portion refetch the carb list for 54 g, keeping indexCarbo.
            if(carboDaPorcaoGordura > 0.5) {
                Double carboRef = 0.0;
                carboRef = (Double.parseDouble(dieta.getKEY_Carboidrato()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
                Double carboRestante = carboRef - carboDaPorcaoGordura;
                porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboRestante);
                txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade() + porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()) + "g");
                txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()) + "g");
                txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()) + "g");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //ajusta novamente as proteinas caso a porção de gordura contenha proteína.
        try {proteinaDaPorcaoGordura = converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()));
            // The protein budget is recomputed from scratch. Example: a 40 g target minus 5 g from
            // the fat portion and 3.75 g from the carb portion asks for 31.25 g, keeping
            // indexProteina.
            if(proteinaDaPorcaoGordura > 0.5) {
                Double proteinaRef = 0.0;
                proteinaRef = (Double.parseDouble(dieta.getKEY_Proteina()) / Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
                Double proteinaRestante = proteinaRef - proteinaDaPorcaoGordura;
                try{
                    Double proteinaDaPorcaoCarbo = 0.0;
                    proteinaDaPorcaoCarbo = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
                    proteinaRestante = proteinaRestante - proteinaDaPorcaoCarbo;
                }catch (Exception e){}
                porcoesProteina = bd.getGramasPorcoesProteina(false, proteinaRestante);
                txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade() + porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
                txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()) + "g");
                txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()) + "g");
                txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()) + "g");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //Metodo para colocar a imagem da Url na imagem.
    public void colocarImagem(String url, CircleImageView circleImageView) {
        // Loads the stored image reference as a URI into the circular view. Any failure is ignored
        // and the view keeps its previous image.
        try{
            Uri uri = Uri.parse(url);

            if (uri != null)
                circleImageView.setImageURI(uri);

        }catch (Exception e){}
    }

    //Metodo para atualizar o spinner das quantidades de refeições.
    public void atualizarSpinner(int quantidadeRefeicoes){
        //Seleciona a posição do menu spinner correspondente à quantidade de refeições.
        if(quantidadeRefeicoes == 8)
            refeicoes_spinner.setSelection(0);

        // Maps a meal count to a spinner position as 8→0, 7→1 through 1→7. Counts outside 1 to 8
        // leave the current selection unchanged.
        if(quantidadeRefeicoes == 7)
            refeicoes_spinner.setSelection(1);

        if(quantidadeRefeicoes == 6)
            refeicoes_spinner.setSelection(2);

        if(quantidadeRefeicoes == 5)
            refeicoes_spinner.setSelection(3);
        else if(quantidadeRefeicoes == 4)
            refeicoes_spinner.setSelection(4);
        else if(quantidadeRefeicoes == 3)
            refeicoes_spinner.setSelection(5);
        else if(quantidadeRefeicoes == 2)
            refeicoes_spinner.setSelection(6);
        else if(quantidadeRefeicoes == 1)
            refeicoes_spinner.setSelection(7);
    }

    /**
     * Empty override; pointer capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    //Limpa as porções e repopula com as porções pré-cadastradas.
    private class RestaurarPorcoes extends AsyncTask<Void, Void, Void> {

        /**
         * Progress dialog that cannot be dismissed by the user. It is shown in onPreExecute and
         * dismissed at the end of doInBackground.
         */
        private ProgressDialog dialog;

        public RestaurarPorcoes() {
            this.dialog = new ProgressDialog (Cardapio.this);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Processando...");
            this.dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {


        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Clears the portion tables and then refills them with the pre-registered portions;
            // both run off the UI thread.
            bd.limpaPorcoes();
            bd.populaPorcoes();
            // onPostExecute does nothing, so the screen is not redrawn by this task. Clearing
            // snAbriu makes the next onResume run the full first-open refresh.
            snAbriu = false;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            return null;
        }
    }
}
