package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.CadastraDistribuicao;
import br.com.telvivo.www.R;

import classes.Dieta;
import classes.DistribuicaoPersonalizada;

import java.text.DecimalFormat;

/**
 * Second page of the diet registration ViewPager, where pages are indexed from 0. The user picks
 * an objective and a calorie difference. This page derives daily kcal from the TDEE saved for the
 * last diet and shows macro grams for three fixed splits and an optional custom split. Tapping a
 * plan card writes the choice onto that diet through BancoController and moves to page 2.
 */
public class FragmentCadastroDietaPasso2 extends Fragment {

    private BancoController bd;
    private Dieta dieta = new Dieta();
    /**
     * Set before opening CadastraDistribuicao so that onResume knows the user is returning from
     * that screen. onResume always clears it again, so the reload happens once per visit.
     */
    private boolean verificarDistrPersonalizado = false;

    private View dialogView;

    private ViewPager viewPager;

    private TextView textTDEE, txtCarboLowCarb, txtCarboMedioCarb, txtCarboAltoCarb, txtCarboPers,
    txtGorduraLowCarb, txtGorduraMedioCarb, txtGorduraAltoCarb, txtGorduraPers ,txtProteinaLowCarb,
    txtProteinaMedioCarb,txtProteinaAltoCarb, txtProteinaPers, txtCaloriasTotais, txtCaloriasNecessarias,
    txtDescricaoDiferencaCalorica, txtDefictSuperavit, txtInfoDiferencaCalorica, txtDescCarboPers, txtDescProteinaPers, txtDescGordPers,
    txtDivisoesMacrosPers;
    private Spinner spinner;

    private Double carboidrato_Pers, proteina_Pers, gordura_Pers,
    carboidrato_lowC, gordura_lowC, proteina_lowC,
            carboidrato_MedioC, gordura_MedioC, proteina_MedioC,
            carboidrato_AltaC, gordura_AltaC, proteina_AltaC;

    private ImageButton btnAddDistribuicao;

    private EditText edtDiferencaCalorica;

    private LinearLayout layoutLowCarb, layoutMedioCarb, layoutAltoCarb, layoutDiferencaCalorica, layoutDistribuicoes, layoutPersonalizado;

    private CheckBox chPersonalizado;

    Double TDEE = 0.0;
    Double CaloriasTotais = 0.0;
    int DiferencaCalorica = 0;
    String S_TDEE = "";
    String S_CaloriasTotais = "";
    /**
     * Guard read by the calorie-difference TextWatcher. It starts false, so text changes do
     * nothing until an objective has been selected once. It is also false while the spinner
     * handler writes "500" into the field, so that programmatic change does not run a second
     * recalculation.
     */
    boolean calcularCalorias = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_cadastro_dieta_passo2, null);
        bd = new BancoController(getActivity());
        // The last diet inserted is the one this step edits. Every save below uses its KEY_ID.
        dieta = bd.getUltimaDieta(0);

        //chama o botão voltar data para dieta
        Button btnVoltar = (Button) dialogView.findViewById(R.id.btnVoltar);
        //clique do botão
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pega o ViewPager da Activity
                viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                //informar qual o index da página para voltar
                viewPager.setCurrentItem(0);

            }
        });


        //chama o objetivo spinner
        spinner = (Spinner) dialogView.findViewById(R.id.objetivo_spinner);
        //cria um adapter para opções do spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.objetivo_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    //se estiver recarregando o fragment ele não vai calcular  macronutrientes, so depois que selecionar o objetivo
                    calcularCalorias = false;

                    //as verificações pelo objetivo para calcular kcal ideal toda vez que muda objetivo
                    if(spinner.getSelectedItem().toString().equals(getString(R.string.Secar))){

                        edtDiferencaCalorica.setText("500");
                        atualizaKcalDiaria(spinner.getSelectedItem().toString());
                        txtCaloriasNecessarias.setText("Calorias necesárias para " + getString(R.string.Secar));
                    }else if(spinner.getSelectedItem().toString().equals(getString(R.string.Manutenção))){

                        atualizaKcalDiaria(spinner.getSelectedItem().toString());
                        txtCaloriasNecessarias.setText("Calorias necesárias para " +getString(R.string.Manutenção));
                    }else if(spinner.getSelectedItem().toString().equals(getString(R.string.GanharBulking))){

                        edtDiferencaCalorica.setText("500");
                        atualizaKcalDiaria(spinner.getSelectedItem().toString());
                        txtCaloriasNecessarias.setText("Calorias necesárias para " + getString(R.string.GanharBulking));
                    }


                } catch (Exception erro){

                }

                //o spinner selecionado agora pode calcular calorias
                calcularCalorias = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Informações SPINNER
        textTDEE = (TextView) dialogView.findViewById(R.id.textTDEE);
        txtProteinaLowCarb = (TextView) dialogView.findViewById(R.id.txtProteinaLowCarb);
        txtGorduraLowCarb = (TextView) dialogView.findViewById(R.id.txtGorduraLowCarb);
        txtCarboLowCarb = (TextView) dialogView.findViewById(R.id.txtCarboLowCarb);
        txtProteinaMedioCarb = (TextView) dialogView.findViewById(R.id.txtProteinaMedioCarb);
        txtGorduraMedioCarb = (TextView) dialogView.findViewById(R.id.txtGorduraMedioCarb);
        txtCarboMedioCarb = (TextView) dialogView.findViewById(R.id.txtCarboMedioCarb);
        txtProteinaAltoCarb = (TextView) dialogView.findViewById(R.id.txtProteinaAltoCarb);
        txtGorduraAltoCarb = (TextView) dialogView.findViewById(R.id.txtGorduraAltoCarb);
        txtCarboAltoCarb = (TextView) dialogView.findViewById(R.id.txtCarboAltoCarb);
        txtCaloriasTotais = (TextView) dialogView.findViewById(R.id.txtCaloriasTotais);
        txtCaloriasNecessarias = (TextView) dialogView.findViewById(R.id.txtCaloriasNecessarias);

        txtCarboPers =(TextView) dialogView.findViewById(R.id.txtCarboPers);
        txtProteinaPers = (TextView) dialogView.findViewById(R.id.txtProteinaPers);
        txtGorduraPers = (TextView) dialogView.findViewById(R.id.txtGorduraPers);
        txtDescCarboPers = (TextView) dialogView.findViewById(R.id.txtDescCarboPers);
        txtDescProteinaPers = (TextView) dialogView.findViewById(R.id.txtDescProteinaPers);
        txtDescGordPers = (TextView) dialogView.findViewById(R.id.txtDescGordPers);
        txtDivisoesMacrosPers = (TextView) dialogView.findViewById(R.id.txtDivisoesMacrosPers);


        //zera as msgs iniciais e começa em zero
        limparCampos();

        //clique para selecionar o tipo de dieta LowCarb
        layoutLowCarb = (LinearLayout) dialogView.findViewById(R.id.layoutLowCarb);
        //clique para selecionar o tipo de dieta
        layoutLowCarb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //atualiza o tipo de dieta
                bd.AtualizaTipoDieta(dieta.getKEY_ID(), spinner.getSelectedItem().toString()); //passa como argumento o KEY_ID
                // Saves the LowCarb grams from the most recent calcularMacros run, together with
                // the current total and difference. The diet type saved is the spinner's objective
                // text.
                bd.AtualizaMacrosDieta(dieta.getKEY_ID(), getString(R.string.LowCarb), carboidrato_lowC, gordura_lowC, proteina_lowC, CaloriasTotais, DiferencaCalorica);

                //Vai para a próxima página
                //pega o ViewPager da Activity
                viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                //informar qual o index da página para avançar
                viewPager.setCurrentItem(2);
            }
        });

        //clique para selecionar o tipo de dieta MédioCarb
        layoutMedioCarb = (LinearLayout) dialogView.findViewById(R.id.layoutMedioCarb);
        //clique para selecionar o tipo de dieta
        layoutMedioCarb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //atualiza o tipo de dieta
                bd.AtualizaTipoDieta(dieta.getKEY_ID(), spinner.getSelectedItem().toString()); //passa como argumento o KEY_ID
                bd.AtualizaMacrosDieta(dieta.getKEY_ID(), getString(R.string.MedioCarb), carboidrato_MedioC, gordura_MedioC, proteina_MedioC, CaloriasTotais, DiferencaCalorica);

                //Vai para a próxima página
                //pega o ViewPager da Activity
                viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                //informar qual o index da página para avançar
                viewPager.setCurrentItem(2);
            }
        });

        //clique para selecionar o tipo de dieta AltoCarb
        layoutAltoCarb = (LinearLayout) dialogView.findViewById(R.id.layoutAltoCarb);
        //clique para selecionar o tipo de dieta
        layoutAltoCarb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //atualiza o tipo de dieta
                bd.AtualizaTipoDieta(dieta.getKEY_ID(), spinner.getSelectedItem().toString()); //passa como argumento o KEY_ID
                bd.AtualizaMacrosDieta(dieta.getKEY_ID(), getString(R.string.AltoCarb), carboidrato_AltaC, gordura_AltaC, proteina_AltaC, CaloriasTotais, DiferencaCalorica );

                //Vai para a próxima página
                //pega o ViewPager da Activity
                viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                //informar qual o index da página para avançar
                viewPager.setCurrentItem(2);
            }
        });


        edtDiferencaCalorica = (EditText)  dialogView.findViewById(R.id.edtDiferencaCalorica);
        edtDiferencaCalorica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    //se o spinner selecionado não pode calcular calorias interrompe
                    if(!calcularCalorias){return;}

                    // Any non-empty value recalculates with the current objective. Text that is
                    // not an integer throws NumberFormatException, which is only printed, and the
                    // previous values stay on screen.
                    if(!edtDiferencaCalorica.getText().toString().equals("")){
                        if(Integer.parseInt(edtDiferencaCalorica.getText().toString()) > 0){
                            atualizaKcalDiaria(spinner.getSelectedItem().toString());
                        }else{    atualizaKcalDiaria(spinner.getSelectedItem().toString()); }

                    }else{

                        // With the field empty, quantkg is 0 here, so the info text describes a
                        // zero difference.
                        atualizaInfoDifCalorica(spinner.getSelectedItem().toString());

                        //zera as informaçoes se tiver o campo vazio
                        limparCampos(); //atualiza zerando o TDEE para opcao personalizado base para cálculo

                        TDEE = Double.parseDouble(dieta.getKEY_TDEE());
                        DiferencaCalorica = 0;
                        CaloriasTotais = TDEE - DiferencaCalorica;

                        DecimalFormat df = new DecimalFormat("#,###"); // set the format to use as a constructor argument
                        S_TDEE = df.format(TDEE) + " Kcal";
                        S_CaloriasTotais = df.format(CaloriasTotais) + " Kcal";

                        textTDEE.setText(S_TDEE);
                        txtCaloriasTotais.setText(S_CaloriasTotais);


                        // With an empty field the macros fall back to the full TDEE, the same as
                        // maintenance.
                        calcularMacros(Float.parseFloat(dieta.getKEY_TDEE()));

                        //Atualiza o Banco de dados
                        bd.AtualizaTDEE(dieta.getKEY_ID(), getString(R.string.Manutenção), dieta.getKEY_TDEE());

                    }

                } catch(NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        txtDescricaoDiferencaCalorica = (TextView) dialogView.findViewById(R.id.txtDescricaoDiferencaCalorica);
        txtDefictSuperavit = (TextView)  dialogView.findViewById(R.id.txtDefictSuperavit);
        txtInfoDiferencaCalorica = (TextView)  dialogView.findViewById(R.id.txtInfoDiferencaCalorica);

        btnAddDistribuicao = (ImageButton) dialogView.findViewById(R.id.btnAddDistribuicao);
        btnAddDistribuicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    verificarDistrPersonalizado = true;
                    Intent it = new Intent(getContext(), CadastraDistribuicao.class);
                    startActivity(it);

            }
        });

        //inicia com a opção diferença calórica invisível casso seja MANUTENÇÃO
        layoutDiferencaCalorica = (LinearLayout) dialogView.findViewById(R.id.layoutDiferencaCalorica);
        // Starts in the maintenance state, with no difference field, until an objective is
        // selected.
        layoutDiferencaCalorica.setVisibility(View.GONE);
        txtDescricaoDiferencaCalorica.setVisibility(View.GONE);

        //Inicia como Manutenção a quantidade Zero de Diferença Calorica
        txtCaloriasNecessarias.setText("Calorias necesárias para " + getString(R.string.Manutenção));

        layoutDistribuicoes = (LinearLayout) dialogView.findViewById(R.id.layoutDistribuicoes);
        layoutPersonalizado = (LinearLayout) dialogView.findViewById(R.id.layoutPersonalizado);

        layoutPersonalizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a saved distribution there are no custom grams to store, so the tap
                // opens the registration screen instead. onResume recalculates when the user comes
                // back.
                if(bd.getDistribuicaoPersonalizada() == null) {
                    verificarDistrPersonalizado = true;
                    Intent it = new Intent(getContext(), CadastraDistribuicao.class);
                    startActivity(it);
                } else {
                    //atualiza o tipo de dieta
                    bd.AtualizaTipoDieta(dieta.getKEY_ID(), "Personalizado"); //passa como argumento o KEY_ID
                    bd.AtualizaMacrosDieta(dieta.getKEY_ID(), "Personalizado", carboidrato_Pers, gordura_Pers, proteina_Pers, CaloriasTotais, DiferencaCalorica);

                    //Vai para a próxima página
                    //pega o ViewPager da Activity
                    viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                    //informar qual o index da página para avançar
                    viewPager.setCurrentItem(2);
                }
            }
        });


        chPersonalizado = (CheckBox) dialogView.findViewById(R.id.chPersonalizado);
        chPersonalizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking the box swaps the three fixed plans for the custom card. Checking it
                // with no distribution yet also opens the registration screen.
                boolean ativar = ((CheckBox) view).isChecked();

                if(ativar){
                    layoutDistribuicoes.setVisibility(View.GONE);
                    layoutPersonalizado.setVisibility(View.VISIBLE);

                    if(bd.getDistribuicaoPersonalizada() == null) {
                        verificarDistrPersonalizado = true;
                        Intent it = new Intent(getContext(), CadastraDistribuicao.class);
                        startActivity(it);


                    }
                } else {
                    layoutDistribuicoes.setVisibility(View.VISIBLE);
                    layoutPersonalizado.setVisibility(View.GONE);
                }
            }
        });
     //verifica o checkbox para selecionar se a opção personalizada
        chPersonalizado.setChecked(false);
        layoutPersonalizado.setVisibility(View.GONE);

        return dialogView;
     }

    @Override
    public void setMenuVisibility(boolean visable) {
        // ViewPager adapters call setMenuVisibility(true) when this page becomes the current one.
        // This is used as the "page shown" hook to pick up data saved in step 1.
        super.setMenuVisibility(visable);
        if(visable == true){

            //se minhas informações passam daqui ou seja , forem existentes, atualiza a atividade física e Kcal necessárias do TDEE ideal
            try{

                //a dieta nova recebe a ultima que o usuário inseriu no banco
                dieta = bd.getUltimaDieta(0);
                //atualiza para o objetivo selecionado
                atualizaKcalDiaria(spinner.getSelectedItem().toString());
                //atualiza a ultima Dieta no Banco
                bd.AtualizaMacrosDieta(dieta.getKEY_ID(), "", 0.00, 0.00, null, 0.00, 0);
            }catch (Exception erro){

                // Any failure here, such as no diet or TDEE from step 1 or a view not yet created,
                // sends the user back to page 0 to fill in their data.
                Toast.makeText(getContext(), getString(R.string.Informeseusdados), Toast.LENGTH_SHORT).show();

                //volta para a primeira página
                //pega o ViewPager da Activity
                viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                //informar qual o index da página para voltar, depois que a troca de página em curso termina
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(0);
                    }
                });

            }
        }

    }

    //método onResume vai atualizar os dados do aluno
    @Override
    public void onResume(){
        super.onResume();

        // aqui recarrega as informaçoes atualizadas do banco de dados do aluno
        if(verificarDistrPersonalizado){  //quer dizer que ela entrou no CadastraDistribuicao.class

            //se não tem uma distribuição cadastrada avisa o usuário
            if(bd.getDistribuicaoPersonalizada() == null){
                // The user left CadastraDistribuicao without saving a distribution, so nothing is
                // recalculated.
                Toast.makeText(getContext(), "Cadastre a Distribuição", Toast.LENGTH_SHORT).show();
            } else {

                try{
                    //a dieta nova recebe a ultima que o usuário inseriu no banco
                    dieta = bd.getUltimaDieta(0);
                    //atualiza para o objetivo selecionado
                    atualizaKcalDiaria(spinner.getSelectedItem().toString());
                    //atualiza a ultima Dieta no Banco
                    bd.AtualizaMacrosDieta(dieta.getKEY_ID(), "", 0.00, 0.00, null, 0.00, 0);
                }catch (Exception erro){

                    Toast.makeText(getContext(), getString(R.string.Informeseusdados), Toast.LENGTH_SHORT).show();

                    //volta para a primeira página
                    //pega o ViewPager da Activity
                    viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
                    //informar qual o index da página para voltar
                    viewPager.setCurrentItem(0);

                }

            }

            //sempre zera para ela ser verificada novamente
            verificarDistrPersonalizado = false;

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Zera os campos
    public void limparCampos(){
        // Only the totals and the three fixed plans are reset. The custom card and the
        // total-calories label keep their text.
        textTDEE.setText("0");
        txtProteinaLowCarb.setText("0");
        txtGorduraLowCarb.setText("0");
        txtCarboLowCarb.setText("0");
        txtProteinaMedioCarb.setText("0");
        txtGorduraMedioCarb.setText("0");
        txtCarboMedioCarb.setText("0");
        txtProteinaAltoCarb.setText("0");
        txtGorduraAltoCarb.setText("0");
        txtCarboAltoCarb.setText("0");

        TDEE = 0.00;
        CaloriasTotais = 0.00;
        DiferencaCalorica = 0;

        S_TDEE = "";
        S_CaloriasTotais = "";
    }

    //método para atualizar a Calorias por dia para mudança de objetivo para pegar valores personalizados da diferença calórica e o TDEE
    public void atualizaKcalDiaria(String objetivo){
        try {
            // Stops when the stored TDEE is zero, negative or NaN, so nothing is shown or saved
            // without a usable base. A non-numeric TDEE throws NumberFormatException and ends the
            // method at the catch below.
            if (!(Float.parseFloat(dieta.getKEY_TDEE()) > 0)){
                return;
            }

            //aqui é verificado qual objetivo o spinner foi selecionado
            if(objetivo.equals(getString(R.string.Secar))){
                //Visible Caixa Diferença Calórica
                layoutDiferencaCalorica.setVisibility(View.VISIBLE);
                txtDescricaoDiferencaCalorica.setVisibility(View.VISIBLE);
                txtDescricaoDiferencaCalorica.setText("-");
                txtDefictSuperavit.setText("Déficit calórico");
                edtDiferencaCalorica.setEnabled(true);

                //valor verificado dos dados pessoais do aluno
                TDEE = Double.parseDouble(dieta.getKEY_TDEE());
                //valor da diferença calórica
                DiferencaCalorica = Integer.parseInt(edtDiferencaCalorica.getText().toString());
                //CALORIAS NECESSÁRIAS = TDEE - DIFERENÇA CALÓRICA
                CaloriasTotais = TDEE - DiferencaCalorica;


                // "#,###" rounds to whole kcal and uses the default locale's grouping separator.
                // For example, 2345.6 shows as "2,346" or "2.346" depending on the locale.
                DecimalFormat df = new DecimalFormat("#,###"); // set the format to use as a constructor argument

                S_TDEE = df.format(TDEE) + " Kcal";
                S_CaloriasTotais = df.format(CaloriasTotais) + " Kcal";

                textTDEE.setText(S_TDEE);
                txtCaloriasTotais.setText(S_CaloriasTotais);


                // The macros use the reduced total, so for the example above calcularMacros(2000).
                calcularMacros(Float.parseFloat(dieta.getKEY_TDEE()) - DiferencaCalorica);

                //Atualiza o Banco de dados
                bd.AtualizaTDEE(dieta.getKEY_ID(), getString(R.string.Secar), dieta.getKEY_TDEE());

            }else if(objetivo.equals(getString(R.string.Manutenção))){
                //Esconde Caixa Diferença Calórica
                layoutDiferencaCalorica.setVisibility(View.GONE);
                txtDescricaoDiferencaCalorica.setVisibility(View.GONE);
                edtDiferencaCalorica.setEnabled(false);

                //valor verificado dos dados pessoais do aluno
                TDEE = Double.parseDouble(dieta.getKEY_TDEE());
                //valor da diferença calórica
                DiferencaCalorica = 0;
                //CALORIAS NECESSÁRIAS = TDEE - DIFERENÇA CALÓRICA
                CaloriasTotais = TDEE - DiferencaCalorica;

                DecimalFormat df = new DecimalFormat("#,###"); // set the format to use as a constructor argument

                S_TDEE = df.format(TDEE) + " Kcal";
                S_CaloriasTotais = df.format(CaloriasTotais) + " Kcal";

                textTDEE.setText(S_TDEE);
                txtCaloriasTotais.setText(S_CaloriasTotais);

                calcularMacros(Float.parseFloat(dieta.getKEY_TDEE()));

                //Atualiza o Banco de dados
                bd.AtualizaTDEE(dieta.getKEY_ID(), getString(R.string.Manutenção), dieta.getKEY_TDEE());

            }else if(objetivo.equals(getString(R.string.GanharBulking))){
                //Visible Caixa Diferença Calórica
                layoutDiferencaCalorica.setVisibility(View.VISIBLE);
                txtDescricaoDiferencaCalorica.setVisibility(View.VISIBLE);
                txtDescricaoDiferencaCalorica.setText("+");
                txtDefictSuperavit.setText("Superavit calórico");
                edtDiferencaCalorica.setEnabled(true);

                //valor verificado dos dados pessoais do aluno
                TDEE = Double.parseDouble(dieta.getKEY_TDEE());
                //valor da diferença calórica
                DiferencaCalorica = Integer.parseInt(edtDiferencaCalorica.getText().toString());
                //CALORIAS NECESSÁRIAS = TDEE + DIFERENÇA CALÓRICA
                CaloriasTotais = TDEE + DiferencaCalorica;


                DecimalFormat df = new DecimalFormat("#,###"); // set the format to use as a constructor argument

                S_TDEE = df.format(TDEE) + " Kcal";
                S_CaloriasTotais = df.format(CaloriasTotais) + " Kcal";

                textTDEE.setText(S_TDEE);
                txtCaloriasTotais.setText(S_CaloriasTotais);

                calcularMacros(Float.parseFloat(dieta.getKEY_TDEE()) + DiferencaCalorica);

                //Atualiza o Banco de dados
                bd.AtualizaTDEE(dieta.getKEY_ID(), getString(R.string.GanharBulking), dieta.getKEY_TDEE());

            }

        } catch (NumberFormatException ex){
            // A parse failure also skips the info text update below.
            return;
        }

        // Runs only after the totals were computed successfully, so the explanation always matches
        // the number in the field.
        try {
            atualizaInfoDifCalorica(spinner.getSelectedItem().toString());
        }catch (NumberFormatException e){
            return;
        }



    }

    //calculandos macros
    public void calcularMacros(float auxKcal){

        // Percent shares of total kcal. Protein and carbohydrate grams divide by 4 kcal/g and fat
        // grams by 9 kcal/g. LowCarb is 40/40/20, MedioCarb 35/35/30 and AltoCarb 30/20/50
        // (protein/fat/carb), and each set adds up to 100%.
        float p = 40, carboLow = 20, carbMedio = 30;

        try {


            //LowCarb
            //Essa MSG mostra o resultado quantidade de calorias conforme a comida nutricional que o usuário precisou consumir
            //PROTEINA 40% LowCarb
            proteina_lowC = (double) (auxKcal * p / 100 / 4);
            gordura_lowC = (double) (auxKcal * p / 100 / 9); // 40% das calorias em gramas de gordura
            carboidrato_lowC = (double) (auxKcal * carboLow / 100 / 4); // 20% das calorias em gramas de carboidrato
            // "%.2f" uses the default locale, so the decimal separator follows the device
            // language.
            txtProteinaLowCarb.setText(String.format("%.2f", proteina_lowC) + "g"); // monta o resultado das proteínas normalizada na msg
            txtGorduraLowCarb.setText(String.format("%.2f", gordura_lowC) + "g");
            txtCarboLowCarb.setText(String.format("%.2f", carboidrato_lowC) + "g" );

            //MedioCarb - 35%  Gordura
            proteina_MedioC = (double) (auxKcal * 35 / 100 / 4);
            gordura_MedioC = (double) (auxKcal * 35 / 100 / 9); // 35% das calorias em gramas de gordura
            carboidrato_MedioC = (double) (auxKcal * carbMedio / 100 / 4); // 30% das calorias em gramas de carboidrato
            txtProteinaMedioCarb.setText(String.format("%.2f", proteina_MedioC) + "g"); // monta o resultado das proteínas normalizada na msg
            txtGorduraMedioCarb.setText(String.format("%.2f", gordura_MedioC) + "g");
            txtCarboMedioCarb.setText(String.format("%.2f", carboidrato_MedioC) + "g" );

            //AltoCarb - 20% Gordura
            proteina_AltaC = (double) (auxKcal * 30 / 100 / 4);
            // carboLow (20) is reused here as the fat share of AltoCarb.
            gordura_AltaC = (double) (auxKcal * carboLow / 100 / 9);
            carboidrato_AltaC = (double) (auxKcal * 50 / 100 / 4);
            txtProteinaAltoCarb.setText(String.format("%.2f", proteina_AltaC) + "g");
            txtGorduraAltoCarb.setText(String.format( "%.2f", gordura_AltaC) + "g");
            txtCarboAltoCarb.setText(String.format("%.2f", carboidrato_AltaC) + "g");

            // The Personalizado card is filled only when a distribution exists. Its percentages
            // are stored as strings and parsed as integers.
            if(bd.getDistribuicaoPersonalizada() != null) {
                DistribuicaoPersonalizada prs = bd.getDistribuicaoPersonalizada();

                txtDivisoesMacrosPers.setText(prs.getCarbo() + "/" + prs.getProt() + "/" + prs.getGordura());
                txtDescCarboPers.setText(prs.getCarbo() + "%  Carboidrato");
                txtDescProteinaPers.setText(prs.getProt() + "%  Proteína");
                txtDescGordPers.setText(prs.getGordura() + "%  Gordura");

                //Personalizado
                carboidrato_Pers = (double) ((auxKcal * Integer.parseInt(prs.getCarbo())) / 100 / 4);
                proteina_Pers = (double) ((auxKcal * Integer.parseInt(prs.getProt())) / 100 / 4);
                gordura_Pers = (double) ((auxKcal * Integer.parseInt(prs.getGordura())) / 100 / 9);
                txtCarboPers.setText(String.format("%.2f", carboidrato_Pers) + "g");
                txtProteinaPers.setText(String.format("%.2f", proteina_Pers) + "g");
                txtGorduraPers.setText(String.format("%.2f", gordura_Pers) + "g");
            }

        } catch(Exception e){
            e.printStackTrace();

        }

    }

    public void atualizaInfoDifCalorica(String Objetivo) {

        String auxQuilosM = "quilo";
        String auxQuilosS = "quilo";

        Double quantkg = 0.00;
        if(edtDiferencaCalorica.getText().toString().length() == 0){
            quantkg = 0.00;
        }else{
            // Non-numeric text throws NumberFormatException to the caller. atualizaKcalDiaria
            // catches it, and the TextWatcher's empty-field branch only reaches this with an empty
            // field.
            quantkg = Double.parseDouble(edtDiferencaCalorica.getText().toString());
        }

        //Calculos
        Double resultKg = quantkg / 1000; // Quantidade de quilos por semana
        // Plural only above 1, so exactly 1.00 still reads "quilo".
        if(resultKg > 1){auxQuilosS = "quilos";}
        //Calculo Mensal
        Double resultMes = resultKg * 4; // considerando 4 semanas por mês
        if(resultMes > 1){auxQuilosM = "quilos";}


        String frase = "";
        if(Objetivo.equals(getString(R.string.Secar))) {

            frase = "* A diferença calórica que define a quantidade de peso que você vai perder, por exemplo, "
                    + "se você consumir " + String.format("%.0f", quantkg) + " kcal a menos do que o necessário para manter o peso, "
                    + "você vai perder cerca de " + String.format("%.2f", resultKg) + " " + auxQuilosS + " por semana"
                    + " e até " + String.format("%.2f", resultMes) + " " + auxQuilosM  + " por mês.\n\n"
                    + "** A melhor forma de acompanhar seus resultados é através de medidas corporais com fita métrica e pelo cálculo do % de gordura feitos com adipômetro. O Thor lhe fornece ambas,  para que além da dieta calculada você também acompanhe sua evolução.";

        // The warning is added only above 500, so the default of 500 shows none.
        if(quantkg > 500){
            frase = frase + "\n\n**** Cuidado com déficit calórico superior a 500 calorias por dia, assim você corre o risco de perder massa muscular junto com a gordura.";
        }

            txtInfoDiferencaCalorica.setText(frase);

        } else  if(Objetivo.equals(getString(R.string.Manutenção))) {
            frase = "Seu peso será mantido o mesmo, sem ganhar ou perder gordura";
            txtInfoDiferencaCalorica.setText(frase);
        } else  if(Objetivo.equals(getString(R.string.GanharBulking))) {
            frase = "* A diferença calórica que define a quantidade de peso que você vai ganhar, por exemplo, "
                    + "se você consumir " + String.format("%.0f", quantkg) + " kcal a mais do que o necessário para manter o peso, "
                    + "você vai ganhar cerca de " + String.format("%.2f", resultKg) + " " + auxQuilosS + " por semana"
                    + " e até " + String.format("%.2f", resultMes) + " " + auxQuilosM  + " por mês.\n\n"
                    + "** A melhor forma de acompanhar seus resultados é através de medidas corporais com fita métrica e pelo cálculo do % de gordura com adipômetro. O Thor lhe fornece ambas,  para que além da dieta calculada você também acompanhe sua evolução.";

            if(quantkg > 500){
                frase = frase + "\n\n*** Cuidado com superávit calórico superior a 500 calorias por dia, assim você corre o risco de acumular gordura junto com massa muscular.";
            }

            txtInfoDiferencaCalorica.setText(frase);

        }

    }
}
