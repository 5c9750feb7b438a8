/*
 * Android screen for building one meal: it lists the food portions attached to the meal, sums
 * their carbs, protein, fat and calories, and compares them with the latest diet's daily and
 * per-meal targets and with everything eaten today. ID_ 0 stands for a meal not yet saved, any
 * other value for an existing meal id. Each onResume calls Atualizar, which reloads the portions
 * and then runs the meal-total, daily-target and remaining-today methods in that order, sharing
 * results through fields. Adding food opens ListaTaco; confirming inserts a new meal, sets a
 * preference flag and finishes; leaving calls limpaRefeiçãoVazia first.
 */
package br.com.telvivo.www;

import Helper.Preferencias;

import adapters.CustomAdapterPorcoesRefeicao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import banco.BancoController;

import classes.Dieta;
import classes.RefeicaoPorcao;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CadastraRefeicao extends AppCompatActivity {
    /**
     * Assigned in onCreate after the back-button listener is built; the listener only uses it when
     * clicked, by which time it is set.
     */
    private BancoController bd;

    private TextView txtCarb;
    private TextView txtProteina;
    private TextView txtGordura;
    private TextView txtCalorias;

    private TextView txtCarbNecessidadeRef;
    private TextView txtProteinaNecessidadeRef;
    private TextView txtGorduraNecessidadeRef;
    private TextView txtCaloriasNecessidadeRef;

    private TextView txtCarbRestanteHoje;
    private TextView txtProteinaRestanteHoje;
    private TextView txtGorduraRestanteHoje;
    private TextView txtCaloriasRestanteHoje;

    private TextView txtQtdRefeicao;
    private TextView txtNecessidadeDiaria;

    /**
     * Replaced on every Atualizar call; starts empty so the size check in atualizaTotalDiario
     * never sees null.
     */
    private List<RefeicaoPorcao> listaPorcoesRefeicao = new ArrayList<RefeicaoPorcao>();
    private ListView listaRefeicaoPorcao;
    private CustomAdapterPorcoesRefeicao adapterPorcoesRefeicao;

    private Button btnAddAlimento;
    private Button btnAddRef;
    /**
     * Read from the "ID_" extra, defaulting to 0 when the extra is absent.
     */
    private int ID_;
    private Dieta dieta = new Dieta();

    /**
     * Sums for the portions of this meal, zeroed and rebuilt on each AtualizarTotalRefeicao call.
     */
    Double PTotal = 0.0;
    Double CTotal = 0.0;
    Double GTotal = 0.0;
    Double kcalTotal = 0.0;

    /**
     * Daily targets parsed from the latest diet; atualizaRestanteMacrosHoje subtracts from these,
     * so they must be filled first.
     */
    Double PTotalDiario = 0.0;
    Double CTotalDiario = 0.0;
    Double GTotalDiario = 0.0;
    Double kcalTotalDiario = 0.0;

    /**
     * Daily target split evenly by the diet's meal count, e.g. 300 g of carbs over 5 meals gives
     * 60.00 g.
     */
    Double CTotalNecessidadeRefeicao = 0.0;
    Double PTotalNecessidadeRefeicao = 0.0;
    Double GTotalNecessidadeRefeicao = 0.0;
    Double kcalTotalNecessidadeRefeicao = 0.0;

    /**
     * Sums over every portion the controller returns for today.
     */
    Double CTotalComeuHj = 0.0;
    Double PTotalComeuHj = 0.0;
    Double GTotalComeuHj = 0.0;
    Double kcalTotalComeuHj = 0.0;

    /**
     * Daily target minus eaten today; goes negative once more has been eaten than the target.
     */
    Double CTotalRestanteHj = 0.0;
    Double PTotalRestanteHj = 0.0;
    Double GTotalRestanteHj = 0.0;
    Double kcalTotalRestanteHj = 0.0;

    /**
     * Keeps the automatic opening of ListaTaco to at most once per instance of this screen, even
     * though atualizaTotalDiario runs on every resume.
     */
    private boolean abriu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastra_refeicao);

        final Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bd.limpaRefeiçãoVazia();
                finish();
            }
        });

        bd = new BancoController(this);

        listaRefeicaoPorcao = (ListView) findViewById(R.id.listaRefeicaoPorcao);

        //campos totais de macros da refeição
        txtCarb = (TextView)findViewById(R.id.txtCarb);
        txtProteina = (TextView)findViewById(R.id.txtProteina);
        txtGordura = (TextView)findViewById(R.id.txtGordura);
        txtCalorias = (TextView)findViewById(R.id.txtCalorias);

        //campos de necessidade de macros da refeição
        txtCarbNecessidadeRef = (TextView)findViewById(R.id.txtCarbNecessidadeRef);
        txtProteinaNecessidadeRef = (TextView)findViewById(R.id.txtProteinaNecessidadeRef);
        txtGorduraNecessidadeRef = (TextView)findViewById(R.id.txtGorduraNecessidadeRef);
        txtCaloriasNecessidadeRef = (TextView)findViewById(R.id.txtCaloriasNecessidadeRef);

        //txt restante que falta comer hoje
        txtCarbRestanteHoje = (TextView) findViewById(R.id.txtCarbRestanteHoje);
        txtProteinaRestanteHoje = (TextView) findViewById(R.id.txtProteinaRestanteHoje);
        txtGorduraRestanteHoje = (TextView) findViewById(R.id.txtGorduraRestanteHoje);
        txtCaloriasRestanteHoje = (TextView) findViewById(R.id.txtCaloriasRestanteHoje);

        txtQtdRefeicao = (TextView) findViewById(R.id.txtQtdRefeicao);

        txtNecessidadeDiaria = (TextView)findViewById(R.id.txtNecessidadeDiaria);

        btnAddAlimento = (Button) findViewById(R.id.btnAddAlimento);
        btnAddAlimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CadastraRefeicao.this, ListaTaco.class);
                intent.putExtra("ID_Refeicao", ID_);
                startActivity(intent);
            }
        });

        btnAddRef = (Button) findViewById(R.id.btnAddRef);
        btnAddRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new meal is inserted only on confirmation; an existing id skips the insert.
                if(ID_ == 0){
                    bd.insereRefeicao();
                }

                Preferencias preferencias = new Preferencias(CadastraRefeicao.this);
                // The flag is stored before finish so it is already saved when the previous screen
                // resumes.
                preferencias.setSN_AbrirDiario("S");

                finish();

            }
        });


        Intent intent = getIntent();
        // Read at the end of onCreate, before the first onResume, so Atualizar and the add-food
        // listener, which reads the field at click time, both see it.
        ID_ = intent.getIntExtra("ID_", 0);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up portions added in ListaTaco when the user comes back.
        Atualizar();
    }

    public void Atualizar (){

        // ID_ 0 uses the query for the unsaved meal; otherwise portions are fetched by the meal
        // id.
        if(ID_ == 0){
            listaPorcoesRefeicao = bd.getPorcoesRefeicaoNova();
        }else{
            listaPorcoesRefeicao = bd.getPorcoesRefeicao(ID_);
        }

        adapterPorcoesRefeicao = new CustomAdapterPorcoesRefeicao(this, listaPorcoesRefeicao);
        listaRefeicaoPorcao.setAdapter(adapterPorcoesRefeicao);
        registerForContextMenu(listaRefeicaoPorcao);

        // Order matters: atualizaTotalDiario fills the daily fields that
        // atualizaRestanteMacrosHoje subtracts from.
        AtualizarTotalRefeicao();
        atualizaTotalDiario();
        atualizaRestanteMacrosHoje();

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; NÃO only closes the dialog, SIM does the same cleanup and
        // finish as btnVoltar.
        AlertDialog.Builder alerta =
                new AlertDialog.Builder(this);
        alerta.setTitle("Cancelar refeição?");
        alerta.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alerta.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bd.limpaRefeiçãoVazia();
                finish();

            }
        });
        alerta.show();

    }

    public void atualizaTotalDiario(){

        //total de macros da dieta - Pega a ultima dieta salva
        dieta = bd.getUltimaDieta(1);

        //Variaveis diarias
        CTotalDiario = Double.parseDouble(dieta.getKEY_Carboidrato());
        PTotalDiario = Double.parseDouble(dieta.getKEY_Proteina());
        GTotalDiario = Double.parseDouble(dieta.getKEY_Gordura());
        kcalTotalDiario = Double.parseDouble(dieta.getKEY_Calorias_Totais());

        txtNecessidadeDiaria.setText(
                "C:" + String.format("%.2f", CTotalDiario) + "g   " +
                "P:" + String.format("%.2f", PTotalDiario) + "g   " +
                "G:" + String.format("%.2f", GTotalDiario) + "g   " +
                String.format("%.2f", kcalTotalDiario) + " Kcal");

        //Necessidade total de carb
        CTotalNecessidadeRefeicao = Double.parseDouble(dieta.getKEY_Carboidrato()) / dieta.getKEY_QT_Refeicoes();

        //Necessidade total de proteina
        PTotalNecessidadeRefeicao = Double.parseDouble(dieta.getKEY_Proteina()) / dieta.getKEY_QT_Refeicoes();

        //Necessidade total de Gordura
        GTotalNecessidadeRefeicao = Double.parseDouble(dieta.getKEY_Gordura()) / dieta.getKEY_QT_Refeicoes();

        //Necessidade total de calorias
        kcalTotalNecessidadeRefeicao = Double.parseDouble(dieta.getKEY_Calorias_Totais()) / dieta.getKEY_QT_Refeicoes();

        //seta valores nos campos
        txtCarbNecessidadeRef.setText(String.format("%.2f", CTotalNecessidadeRefeicao) + "g");
        txtProteinaNecessidadeRef.setText(String.format("%.2f", PTotalNecessidadeRefeicao)+ "g");
        txtGorduraNecessidadeRef.setText(String.format("%.2f", GTotalNecessidadeRefeicao)+ "g");
        txtCaloriasNecessidadeRef.setText(String.format("%.2f", kcalTotalNecessidadeRefeicao) + " Kcal");

        //seta o texto qtd refeiçoes
        txtQtdRefeicao.setText("Necessidade por refeição (" + String.valueOf(dieta.getKEY_QT_Refeicoes()) + " refeições por dia)");

        // With no portions yet, ListaTaco opens once automatically; this intent carries no
        // ID_Refeicao extra, unlike the add-food button.
        if(!abriu && listaPorcoesRefeicao.size() == 0){
            Intent intent = new Intent(CadastraRefeicao.this, ListaTaco.class);
            startActivity(intent);
            abriu = true;
        }

    }

    public void AtualizarTotalRefeicao(){

        // Each macro is quantity times the per-gram value, e.g. "150" grams with "0,28" carbs per
        // gram in a comma-decimal locale adds 42.00 g.
        int qtd = listaPorcoesRefeicao.size();
        PTotal = 0.0;
        CTotal = 0.0;
        GTotal = 0.0;
        kcalTotal = 0.0;

        for (int i = 0; i < qtd ; i++) {

            CTotal = CTotal + calculaMacro(listaPorcoesRefeicao.get(i).getQuantidade(), listaPorcoesRefeicao.get(i).getCarb_Grama());
            PTotal = PTotal + calculaMacro(listaPorcoesRefeicao.get(i).getQuantidade(), listaPorcoesRefeicao.get(i).getProteina_Grama());
            GTotal = GTotal + calculaMacro(listaPorcoesRefeicao.get(i).getQuantidade(), listaPorcoesRefeicao.get(i).getGordura_Grama());
            kcalTotal = kcalTotal + calculaMacro(listaPorcoesRefeicao.get(i).getQuantidade(), listaPorcoesRefeicao.get(i).getCalorias_Grama());

        }



        // String.format uses the default locale, so the shown decimal separator follows the device
        // setting.
        txtCarb.setText(String.format("%.2f", CTotal)+ "g");
        txtProteina.setText(String.format("%.2f", PTotal)+ "g");
        txtGordura.setText(String.format("%.2f", GTotal)+ "g");
        txtCalorias.setText(String.format("%.2f", kcalTotal)+ " kcal");


    }

    /**
     * A value that fails to parse stays null; unboxing it in the multiplication throws, the outer
     * catch returns 0.00, so a bad row adds nothing to any total.
     */
    public Double calculaMacro(String quantidade, String valorPorGrama){

        try {
            Double quantidade_ = null;
            Double valorPorGrama_ = null;

            try {
                quantidade_ = converte(quantidade);
                valorPorGrama_ = converte(valorPorGrama);
            } catch (ParseException e) {
                // Only logged; the null left behind is what sends control to the outer catch.
                e.printStackTrace();
            }

            // valor não convertido fica nulo e cai no catch abaixo
            return quantidade_ * valorPorGrama_;
        } catch (Exception e){
            return  0.00;
        }
    }

    public double converte(String numero) throws ParseException {
        // Uses the default locale, so "1,5" reads as 1.5 where the comma is the decimal separator;
        // parsing stops at the first unusable character, and text with no leading number,
        // including empty, throws ParseException.
        NumberFormat format = NumberFormat.getNumberInstance();
        return format.parse(numero).doubleValue();
    }

    public void atualizaRestanteMacrosHoje() {

//      Atualiza a quantidade de macros restantes para comer durante o dia

//      Zera contadores totais
        List<RefeicaoPorcao> listaPorcoesRefeicaoHoje = new ArrayList<RefeicaoPorcao>();
        // Today's portions come from the controller across all meals, separate from
        // listaPorcoesRefeicao, which holds only this meal.
        listaPorcoesRefeicaoHoje = bd.getPorcoesRefeicaoHoje();

        int qtd = listaPorcoesRefeicaoHoje.size();
        CTotalComeuHj = 0.0;
        PTotalComeuHj = 0.0;
        GTotalComeuHj = 0.0;
        kcalTotalComeuHj = 0.0;

//      Pega todos os macros da lista (que é a quantidade comida hj)
        for (int i = 0; i < qtd; i++) {


            CTotalComeuHj = CTotalComeuHj + calculaMacro(listaPorcoesRefeicaoHoje.get(i).getQuantidade(), listaPorcoesRefeicaoHoje.get(i).getCarb_Grama());
            PTotalComeuHj = PTotalComeuHj + calculaMacro(listaPorcoesRefeicaoHoje.get(i).getQuantidade(), listaPorcoesRefeicaoHoje.get(i).getProteina_Grama());
            GTotalComeuHj = GTotalComeuHj + calculaMacro(listaPorcoesRefeicaoHoje.get(i).getQuantidade(), listaPorcoesRefeicaoHoje.get(i).getGordura_Grama());
            kcalTotalComeuHj = kcalTotalComeuHj + calculaMacro(listaPorcoesRefeicaoHoje.get(i).getQuantidade(), listaPorcoesRefeicaoHoje.get(i).getCalorias_Grama());

        }

        //zera os totais restante ao comer hj
        CTotalRestanteHj = 0.0;
        PTotalRestanteHj = 0.0;
        GTotalRestanteHj = 0.0;
        kcalTotalRestanteHj = 0.0;


        // Example: a 250 g carb target with 270 g eaten shows -20.00 g.
        CTotalRestanteHj = CTotalDiario - CTotalComeuHj;
        PTotalRestanteHj = PTotalDiario - PTotalComeuHj;
        GTotalRestanteHj = GTotalDiario - GTotalComeuHj;
        kcalTotalRestanteHj = kcalTotalDiario - kcalTotalComeuHj;


        txtCarbRestanteHoje.setText(String.format("%.2f", CTotalRestanteHj) + "g");
        txtProteinaRestanteHoje.setText(String.format("%.2f", PTotalRestanteHj)+ "g");
        txtGorduraRestanteHoje.setText(String.format("%.2f", GTotalRestanteHj)+ "g");
        txtCaloriasRestanteHoje.setText(String.format("%.2f", kcalTotalRestanteHj) + " Kcal");



    }

}
