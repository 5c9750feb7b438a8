/*
 * Builds a meal suggestion from the latest diet with one carbohydrate food, one protein food and
 * one fat food, each picked by an index into a list of portions that BancoController sizes to a
 * gram target. The target is the diet's daily grams divided by the meal count chosen in the
 * spinner. Each later food's target is reduced by what the earlier picks already supply, so
 * atualizar must size carbohydrate, then protein, then fat. After sizing, atualizar totals each
 * macro over the three picks, warns when the two other foods alone exceed a target, and shows
 * btnAddDario only when no macro is flagged. Arrows move the indexes, the spinner stores the meal
 * count, btnAddDario writes the three portions as a meal, and the restore button reseeds the
 * default portions in a background task.
 */
package fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.CadastraPorcaoPersonalizada;
import br.com.telvivo.www.CadastraRefeicao;
import br.com.telvivo.www.MainActivity;
import br.com.telvivo.www.R;
import br.com.telvivo.www.SelecionarAlimentoCardapio;

import classes.Dieta;
import classes.Porcao;
import classes.RefeicaoPorcao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every handler shares the same fields: dieta, the three portion lists with their indexes, and the
 * three OK flags that atualizar recomputes on each call. The add-to-diary flow casts the host
 * activity to MainActivity, so that flow works only when this fragment is hosted there.
 */
public class FragmentMainCardapio extends Fragment{

    private ImageView btnAnteriorCarbo;
    private ImageView btnProximoCarbo;

    private ImageView btnAnteriorProteina;
    private ImageView btnProximaProteina;

    private ImageView btnAnteriorGordura;
    private ImageView btnProximoGordura;

    private Spinner refeicoes_spinner;
    private TextView txtCaloriasRefeicao;

    private ImageButton btnAddDario;

    private LinearLayout layoutCarbo;
    private LinearLayout layoutProteina;
    private LinearLayout layoutGordura;

    private LinearLayout layouAviso;

    private ArrayAdapter<String> adapter;
    /**
     * Replaced in onCreateView by the meal-count string array. Each entry is later read with
     * Integer.parseInt and used as a divisor, so every entry must be a non-zero integer string.
     */
    private List<String> listarefe = new ArrayList<String>();
    /**
     * Created in onCreateView and used by onResume and every handler, so the view must exist
     * before any of them runs.
     */
    private BancoController bd;
    private ScrollView scrollDieta;

    private ImageView btnAdicionarPorcao;
    private ImageView btnRestaurar;

    private ImageView imgErroGordura;
    private ImageView imgErroProteina;
    private ImageView imgErroCarbo;
    private TextView txtMacrosExcedendo;

    private TextView txtCarbNecessarioRef;
    private TextView txtProteinaNecessarioRef;
    private TextView txtGorduraNecessarioRef;

    private TextView txtDescricao_Fonte_Carbo;
    private TextView txtCarbo_Fonte_Carbo;
    private TextView txtProteina_Fonte_Carbo;
    private TextView txtGordura_Fonte_Carbo;
    private CircleImageView image_Fonte_Carbo;

    private TextView txtDescricao_Fonte_Proteina;
    private TextView txtCarbo_Fonte_Proteina;
    private TextView txtProteina_Fonte_Proteina;
    private TextView txtGordura_Fonte_Proteina;
    private CircleImageView image_Fonte_Proteina;

    private TextView txtDescricao_Fonte_Gordura;
    private TextView txtCarbo_Fonte_Gordura;
    private TextView txtProteina_Fonte_Gordura;
    private TextView txtGordura_Fonte_Gordura;
    private CircleImageView image_Fonte_Gordura;



    /**
     * False until onResume has set the spinner from the diet and done the first refresh. While it
     * is false, spinner selections are not written to the database, and onResume takes the
     * first-load path, which also scrolls to the top. It is set back to false when a different
     * latest diet is found and by RestaurarPorcoes.
     */
    boolean snAbriu = false;

    /**
     * Starts as an empty Dieta. onResume compares its ID with the stored latest diet, and
     * atualizar replaces it with bd.getUltimaDieta(1) on each call.
     */
    private Dieta dieta = new Dieta();

    /**
     * Each list holds the portions offered for one macro source, already sized by bd to a gram
     * target, and the matching index picks the food shown. The lists are replaced on every
     * refresh, while the indexes are kept and set back to 0 when they point past the end.
     */
    private List<Porcao> porcoesCarboidratos = new ArrayList<Porcao>();
    private int indexCarbo = 0;
    private List<Porcao> porcoesProteina = new ArrayList<Porcao>();
    private int indexProteina = 0;
    private List<Porcao> porcoesGordura = new ArrayList<Porcao>();
    private int indexGordura = 0;

    /**
     * These are the results of the last atualizar. A flag is false when the two other foods alone
     * exceed that macro's per-meal target, and btnAddDario shows only when all three are true.
     */
    boolean carboOK = true;
    boolean proteinaOK = true;
    boolean gorduraOK = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_cardapio, container, false);

        bd = new BancoController(getActivity());

        scrollDieta = view.findViewById(R.id.scrollDieta);
        imgErroGordura = view.findViewById(R.id.imgErroGordura);
        imgErroProteina = view.findViewById(R.id.imgErroProteina);
        imgErroCarbo = view.findViewById(R.id.imgErroCarbo);
        txtMacrosExcedendo = view.findViewById(R.id.txtMacrosExcedendo);
        txtCarbNecessarioRef = view.findViewById(R.id.txtCarbNecessarioRef);
        txtProteinaNecessarioRef = view.findViewById(R.id.txtProteinaNecessarioRef);
        txtGorduraNecessarioRef = view.findViewById(R.id.txtGorduraNecessarioRef);
        txtDescricao_Fonte_Carbo = view.findViewById(R.id.txtDescricao_Fonte_Carbo);
        txtCarbo_Fonte_Carbo = view.findViewById(R.id.txtCarbo_Fonte_Carbo);
        txtProteina_Fonte_Carbo = view.findViewById(R.id.txtProteina_Fonte_Carbo);
        txtGordura_Fonte_Carbo = view.findViewById(R.id.txtGordura_Fonte_Carbo);
        image_Fonte_Carbo = view.findViewById(R.id.image_Fonte_Carbo);
        txtDescricao_Fonte_Proteina = view.findViewById(R.id.txtDescricao_Fonte_Proteina);
        txtCarbo_Fonte_Proteina = view.findViewById(R.id.txtCarbo_Fonte_Proteina);
        txtProteina_Fonte_Proteina = view.findViewById(R.id.txtProteina_Fonte_Proteina);
        txtGordura_Fonte_Proteina = view.findViewById(R.id.txtGordura_Fonte_Proteina);
        image_Fonte_Proteina = view.findViewById(R.id.image_Fonte_Proteina);
        txtDescricao_Fonte_Gordura = view.findViewById(R.id.txtDescricao_Fonte_Gordura);
        txtCarbo_Fonte_Gordura = view.findViewById(R.id.txtCarbo_Fonte_Gordura);
        txtProteina_Fonte_Gordura = view.findViewById(R.id.txtProteina_Fonte_Gordura);
        txtGordura_Fonte_Gordura = view.findViewById(R.id.txtGordura_Fonte_Gordura);
        image_Fonte_Gordura = view.findViewById(R.id.image_Fonte_Gordura);
        txtCaloriasRefeicao = view.findViewById(R.id.txtCaloriasRefeicao);


        // Arrays.asList gives a fixed-size list that the spinner adapter displays. Positions in it
        // are mapped to meal counts in atualizarSpinner.
        listarefe = Arrays.asList(getResources().getStringArray(R.array.qt_refeicoes_array));

        refeicoes_spinner = view.findViewById(R.id.refeicoes_spinner);
        adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listarefe);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        refeicoes_spinner.setAdapter(adapter);
        // Stores a newly chosen meal count for the current diet ID and then redraws. Any
        // exception, including an item that is not a number, is swallowed here, so a failed write
        // gives no feedback on screen.
        refeicoes_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    if(snAbriu == true) {
                        bd.AtualizaQT_Refeicoes(dieta.getKEY_ID(),
                                Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
                        atualizar();
                    }
                } catch (Exception e){}
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Tints the spinner's background drawable black, drawing the colour over the drawable's
        // own pixels (SRC_ATOP).
        refeicoes_spinner.getBackground().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

        btnAnteriorCarbo = view.findViewById(R.id.btnAnteriorCarbo);
        btnAnteriorCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back with wrap-around: at 0 the index jumps to the last item, so with 4
                // foods 0 becomes 3. The new index is kept only in this field, and onResume
                // overwrites it with bd.getIndex("C").
                if(indexCarbo == 0){
                    indexCarbo = (porcoesCarboidratos.size() -1);
                } else {
                    indexCarbo = (indexCarbo -1);
                }

                // A full atualizar is needed, not just the carbohydrate card, because the protein
                // and fat targets subtract what the carbohydrate food supplies.
                atualizar();
            }
        });
        btnProximoCarbo = view.findViewById(R.id.btnProximoCarbo);
        btnProximoCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward with wrap-around: on the last item, for example index 3 of 4, it
                // returns to 0.
                if(indexCarbo == (porcoesCarboidratos.size() -1)){
                    indexCarbo = 0;
                } else {
                    indexCarbo = (indexCarbo +1);
                }

                atualizar();
            }
        });


        btnAnteriorProteina = view.findViewById(R.id.btnAnteriorProteina);
        btnAnteriorProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same wrap-around as the carbohydrate arrows, applied to the protein list. The
                // value is again replaced by bd.getIndex("P") on the next resume.
                if(indexProteina == 0){
                    indexProteina = (porcoesProteina.size() -1);
                } else {
                    indexProteina = (indexProteina -1);
                }

                atualizar();
            }
        });
        btnProximaProteina = view.findViewById(R.id.btnProximaProteina);
        btnProximaProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(indexProteina == (porcoesProteina.size() -1)){
                    indexProteina = 0;
                } else {
                    indexProteina = (indexProteina +1);
                }

                atualizar();
            }
        });


        btnAnteriorGordura = view.findViewById(R.id.btnAnteriorGordura);
        btnAnteriorGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same wrap-around for the fat list. The value is replaced by bd.getIndex("G") on
                // the next resume.
                if(indexGordura == 0){
                    indexGordura = (porcoesGordura.size() -1);
                } else {
                    indexGordura = (indexGordura -1);
                }

                // Changing the fat food can also resize the carbohydrate and protein lists,
                // because atualizaGramaGordura subtracts the fat food's carbs and protein when
                // either is above 0.5 g.
                atualizar();
            }
        });
        btnProximoGordura = view.findViewById(R.id.btnProximoGordura);
        btnProximoGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(indexGordura == (porcoesGordura.size() -1)){
                    indexGordura = 0;
                } else {
                    indexGordura = (indexGordura +1);
                }

                atualizar();
            }
        });


        btnAddDario = view.findViewById(R.id.btnAddDario);
        // Asks for confirmation before writing the three current picks as the portions of one
        // meal. Only SIM writes anything.
        btnAddDario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Adicionar ao Diário?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        //limpar a refeição vazia antes de inserir as porções
                        bd.limpaRefeiçãoVazia();

                        //inserir refeição carboidrato selecionada
                        RefeicaoPorcao porcaoCarbo = new RefeicaoPorcao();
                        // Each portion is stored with reference 0 and measure "g", and the same 0
                        // is passed to inserePorcaoRefeicao.
                        porcaoCarbo.setID_Ref(0);
                        porcaoCarbo.setDescricao(porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                        porcaoCarbo.setMedida("g");
                        porcaoCarbo.setQuantidade(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade());
                        // getMacroPorGrama turns the food's total macro back into grams per gram
                        // of food. calcula multiplies the quantity by the per-portion value, then
                        // the total is divided by the quantity: quantity 150 and value 0.2 give
                        // "30", and 30 / 150 stores "0.2". calcula rounds to two decimals first,
                        // so the stored value can differ slightly from the source value.
                        porcaoCarbo.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        porcaoCarbo.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        porcaoCarbo.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                                porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        // Calories take the same multiply-then-divide path, using getKcal as the
                        // per-portion value.
                        porcaoCarbo.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                                porcoesCarboidratos.get(indexCarbo).getKcal()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        bd.inserePorcaoRefeicao(porcaoCarbo, 0);

                        //inserir refeição proteina selecionada
                        RefeicaoPorcao porcaoProteina= new RefeicaoPorcao();
                        // Built exactly like the carbohydrate portion, from the protein list at
                        // indexProteina.
                        porcaoProteina.setID_Ref(0);
                        porcaoProteina.setDescricao(porcoesProteina.get(indexProteina).getKEY_Descricao());
                        porcaoProteina.setMedida("g");
                        porcaoProteina.setQuantidade(porcoesProteina.get(indexProteina).getKEY_Quantidade());
                        porcaoProteina.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()),
                                porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        porcaoProteina.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()),
                                porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        porcaoProteina.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()),
                                porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        porcaoProteina.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()),
                                porcoesProteina.get(indexProteina).getKcal()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        bd.inserePorcaoRefeicao(porcaoProteina, 0);

                        //inserir refeição gordura selecionada
                        RefeicaoPorcao porcaoGordura= new RefeicaoPorcao();
                        // Built the same way from the fat list at indexGordura. It is the last of
                        // the three inserts before the screens change.
                        porcaoGordura.setID_Ref(0);
                        porcaoGordura.setDescricao(porcoesGordura.get(indexGordura).getKEY_Descricao());
                        porcaoGordura.setMedida("g");
                        porcaoGordura.setQuantidade(porcoesGordura.get(indexGordura).getKEY_Quantidade());
                        porcaoGordura.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()),
                                porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        porcaoGordura.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()),
                                porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        porcaoGordura.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()),
                                porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        porcaoGordura.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()),
                                porcoesGordura.get(indexGordura).getKcal()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        bd.inserePorcaoRefeicao(porcaoGordura, 0);


                        // Opens the meal screen, then replaces this fragment in the host with a
                        // new FragmentMainDiario. Both MainActivity casts throw ClassCastException
                        // in any other host activity.
                        Intent intent = new Intent(getActivity(), CadastraRefeicao.class);
                        startActivity(intent);
                        FragmentMainDiario diario = new FragmentMainDiario();
                        ((MainActivity)getActivity()).replaceFragment(diario);
                        ((MainActivity)getActivity()).mudarParaCardapio();
                    }
                });
                builder.show();
            }
        });

        layoutCarbo = view.findViewById(R.id.layoutCarbo);
        // Opens the food chooser with the whole carbohydrate list as parcelables and "C" as the
        // macro source. The protein and fat layouts send "P" and "G". The cast requires the
        // current list object to be an ArrayList.
        layoutCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelecionarAlimentoCardapio.class);
                intent.putParcelableArrayListExtra("listaPorcao", (ArrayList<Porcao>) porcoesCarboidratos);
                intent.putExtra("fonte_Macro", "C");
                startActivity(intent);
            }
        });

        layoutProteina = view.findViewById(R.id.layoutProteina);
        layoutProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelecionarAlimentoCardapio.class);
                intent.putParcelableArrayListExtra("listaPorcao", (ArrayList<Porcao>) porcoesProteina);
                intent.putExtra("fonte_Macro", "P");
                startActivity(intent);
            }
        });

        layoutGordura = view.findViewById(R.id.layoutGordura);
        layoutGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelecionarAlimentoCardapio.class);
                intent.putParcelableArrayListExtra("listaPorcao", (ArrayList<Porcao>) porcoesGordura);
                intent.putExtra("fonte_Macro", "G");
                startActivity(intent);
            }
        });

        layouAviso = view.findViewById(R.id.layouAviso);
        // The warning block starts hidden. atualizar shows it only when some macro is exceeded and
        // hides it again at the start of each run.
        layouAviso.setVisibility(View.GONE);

        btnAdicionarPorcao = view.findViewById(R.id.btnAdicionarPorcao);
        // Opens the custom-portion form. When the user comes back, onResume redraws the lists from
        // the database.
        btnAdicionarPorcao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CadastraPorcaoPersonalizada.class);
                startActivity(intent);
            }
        });

        btnRestaurar = view.findViewById(R.id.btnRestaurar);
        // Only SIM runs RestaurarPorcoes, and NÃO just closes the dialog. The themed builder and
        // icon affect only how the dialog looks.
        btnRestaurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
                builder.setTitle("Confirma restauração?");
                builder.setMessage("O cardápio será restaurado com as porções pré-cadastradas. ");
                builder.setIcon(R.mipmap.icone_restaurar);
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // A new task is built on each confirmation, because an AsyncTask instance
                        // can be executed only once.
                        new RestaurarPorcoes().execute();
                    }
                });
                builder.show();

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeds the stored indexes when the carbohydrate one reads -1, then loads all three. Index
        // changes made with the arrows are therefore replaced by the stored values on every
        // resume.
        if(bd.getIndex("C") == -1) {
            bd.populaIndex();
        }

        indexCarbo = bd.getIndex("C");
        indexProteina = bd.getIndex("P");
        indexGordura = bd.getIndex("G");

        // When the latest stored diet has a different ID, it is adopted and snAbriu is cleared, so
        // the spinner is set again from that diet's meal count.
        if(dieta.getKEY_ID() != bd.getUltimaDieta(1).getKEY_ID()){
            dieta = bd.getUltimaDieta(1);
            snAbriu = false;
        }

        // The spinner is set before atualizar because atualizar divides by the selected count.
        // snAbriu becomes true last, which turns on the spinner listener's database write.
        if(snAbriu == false) {
            atualizarSpinner(dieta.getKEY_QT_Refeicoes());
            atualizar();

            // Scrolls to the top only on the first-load path; later resumes keep the current
            // scroll position.
            scrollDieta.fullScroll(ScrollView.FOCUS_UP);
            snAbriu = true;
        } else {
            atualizar();
        }
    }

    /**
     * Maps a meal count to a spinner position as 8 minus the count, so 5 meals selects position 3
     * and 1 meal selects 7. Counts outside 1 to 8 leave the selection unchanged. The first three
     * tests are separate ifs and the rest an else-if chain; because the values differ, at most one
     * branch runs.
     */
    public void atualizarSpinner(int quantidade){
        if(quantidade == 8){
            refeicoes_spinner.setSelection(0); }
        if(quantidade == 7){
            refeicoes_spinner.setSelection(1); }
        if(quantidade == 6){
            refeicoes_spinner.setSelection(2); }
        if(quantidade == 5){
            refeicoes_spinner.setSelection(3); }
        else if(quantidade == 4){
            refeicoes_spinner.setSelection(4); }
        else if(quantidade == 3){
            refeicoes_spinner.setSelection(5); }
        else if(quantidade == 2){
            refeicoes_spinner.setSelection(6); }
        else if(quantidade == 1){
            refeicoes_spinner.setSelection(7); }
    }

    /**
     * Recomputes the whole screen from the database: it sizes the three lists, shows the per-meal
     * targets, checks each macro for excess and sets btnAddDario's visibility. Any exception ends
     * in the catch at the bottom.
     */
    public void atualizar(){
        try{
            // Reloaded on every call, so the latest diet stored since the last resume is used.
            dieta = bd.getUltimaDieta(1);
            // Without a diet that has its goals there is nothing to size the portions against.
            if(dieta.getKEY_ID() == 0){
                return;
            }

            Double gordura;
            Double proteina;
            Double carbo;

            Double carboNecessario;
            Double proteinaNecessaria;
            Double gorduraNecessaria;
            Double caloriasRefeicao;

            // Flags, icons and the warning from an earlier call are cleared first, so each run
            // starts with nothing flagged.
            imgErroProteina.setVisibility(View.GONE);
            imgErroGordura.setVisibility(View.GONE);
            imgErroCarbo.setVisibility(View.GONE);

            carboOK = true;
            proteinaOK = true;
            gorduraOK = true;


            // The order matters: protein subtracts the carbohydrate food's protein, and fat
            // subtracts both foods' fat and may then resize the other two lists.
            atualizaGramaCarboidratos();
            atualizaGramaProteina();
            atualizaGramaGordura();


            //atualizar TXTNECESSARIOS
            carbo = Double.parseDouble(dieta.getKEY_Carboidrato());
            // The per-meal target is daily grams divided by the meal count parsed from the spinner
            // text. For example, 250 g with 5 meals gives 50 g.
            carboNecessario = carbo / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            proteina = Double.parseDouble(dieta.getKEY_Proteina());
            proteinaNecessaria = proteina / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            gordura = Double.parseDouble(dieta.getKEY_Gordura());
            gorduraNecessaria = gordura / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            // Calories per meal use the same division, so 2000 kcal over 5 meals gives 400.
            caloriasRefeicao = Double.parseDouble(dieta.getKEY_Calorias_Totais()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            // %.0f rounds to whole grams, so 50.4 is shown as "50g".
            txtCarbNecessarioRef.setText(String.format("%.0f",carboNecessario)+"g");
            txtProteinaNecessarioRef.setText(String.format("%.0f",proteinaNecessaria)+"g");
            txtGorduraNecessarioRef.setText(String.format("%.0f",gorduraNecessaria)+"g");

            // #,### drops decimals and groups thousands with the default locale's separator. For
            // example, 1250.6 is shown as 1,251 in an English locale.
            DecimalFormat myFormatter = new DecimalFormat("#,###");
            txtCaloriasRefeicao.setText(myFormatter.format(caloriasRefeicao)+" kcal");



            //atualizar TXTSEXCEDEM

            layouAviso.setVisibility(View.GONE);
            // Warnings are appended below, so the text starts empty on each run.
            txtMacrosExcedendo.setText("");

            // Sums the carbohydrate of all three picks. calcula returns text formatted for the
            // locale, which converte reads back as a number.
            Double carboConsumido = 0.0;
            try {
                carboConsumido = carboConsumido + converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()));
                carboConsumido = carboConsumido + converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()));
                carboConsumido = carboConsumido + converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Over target, the code checks whether the protein and fat foods alone already exceed
            // it. If they do, no carbohydrate portion can fix the meal, so the excess is reported.
            // Otherwise the carbohydrate list is resized to what is left.
            if (carboConsumido > carboNecessario) {
                Double carboOutros = 0.0;
                try {
                    carboOutros = carboOutros + converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()));
                    carboOutros = carboOutros + converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (carboOutros > carboNecessario) {
                    layouAviso.setVisibility(View.VISIBLE);
                    // With a 50 g target and 55 g from the other two foods, the excess is 5 and
                    // the line reads "-Carboidrato: +5.0g".
                    Double carboExcesso = carboOutros - carboNecessario;
                    // A newline separates this line from any warning already written. The protein
                    // and fat checks below use the same pattern.
                    if (txtMacrosExcedendo.getText().length() > 0) {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText() + "\n-Carboidrato: +" + String.format("%.1f", carboExcesso) + "g");
                    } else {
                        txtMacrosExcedendo.setText("-Carboidrato: +" + String.format("%.1f", carboExcesso) + "g");
                    }
                    imgErroCarbo.setVisibility(View.VISIBLE);
                    carboOK = false;
                } else {
                    // With a 50 g target and 7 g from the other foods, the carbohydrate list is
                    // resized for 43 g.
                    Double restanteCarbo = carboNecessario - carboOutros;

                    // The resized list is read at the same indexCarbo, and the card is redrawn
                    // from it.
                    porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, restanteCarbo);
                    txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()+ porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                    txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao())+"g");
                    txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())+"g");
                    txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao())+"g");
                    colocarImagem(porcoesCarboidratos.get(indexCarbo).getKEY_Imagem(), image_Fonte_Carbo);

                }
            }

            // Same check for protein, using the lists as they stand after any carbohydrate resize
            // above.
            Double proteinaConsumida = 0.0;
            try {
                proteinaConsumida = proteinaConsumida + converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
                proteinaConsumida = proteinaConsumida + converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()));
                proteinaConsumida = proteinaConsumida + converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (proteinaConsumida > proteinaNecessaria) {
                Double proteinaOutros = 0.0;
                try {
                    proteinaOutros = proteinaOutros + converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
                    proteinaOutros = proteinaOutros + converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (proteinaOutros > proteinaNecessaria) {
                    layouAviso.setVisibility(View.VISIBLE);
                    Double proteinaExcesso = proteinaOutros - proteinaNecessaria;
                    if (txtMacrosExcedendo.getText().length() > 0) {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText() + "\n-Proteína: +" + String.format("%.1f", proteinaExcesso) + "g");
                    } else {
                        txtMacrosExcedendo.setText("-Proteína: +" + String.format("%.1f", proteinaExcesso) + "g");
                    }
                    imgErroProteina.setVisibility(View.VISIBLE);
                    proteinaOK = false;
                } else {
                    // For example, a 40 g target minus 6 g from the other foods leaves 34 g for
                    // the protein food.
                    Double restanteProteina = proteinaNecessaria - proteinaOutros;

                    porcoesProteina = bd.getGramasPorcoesProteina(false, restanteProteina);
                    txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade()+ porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
                    txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao())+"g");
                    txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao())+"g");
                    txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao())+"g");
                    colocarImagem(porcoesProteina.get(indexProteina).getKEY_Imagem(), image_Fonte_Proteina);
                }
            }

            // Same check for fat, with the carbohydrate and protein foods counted as the other
            // two.
            Double gorduraConsumida = 0.0;
            try {
                gorduraConsumida = gorduraConsumida + converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()));
                gorduraConsumida = gorduraConsumida + converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()));
                gorduraConsumida = gorduraConsumida + converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (gorduraConsumida > gorduraNecessaria) {
                Double gorduraOutros = 0.0;
                try {
                    gorduraOutros = gorduraOutros + converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()));
                    gorduraOutros = gorduraOutros + converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (gorduraOutros > gorduraNecessaria) {
                    layouAviso.setVisibility(View.VISIBLE);
                    Double gorduraExcesso = gorduraOutros - gorduraNecessaria;
                    if (txtMacrosExcedendo.getText().length() > 0) {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText() + "\n-Gordura: +" + String.format("%.1f", gorduraExcesso) + "g");
                    } else {
                        txtMacrosExcedendo.setText("-Gordura: +" + String.format("%.1f", gorduraExcesso) + "g");
                    }
                    imgErroGordura.setVisibility(View.VISIBLE);
                    gorduraOK = false;
                } else {
                    Double restanteGordura = gorduraNecessaria - gorduraOutros;

                    porcoesGordura = bd.getGramasPorcoesGordura(false, restanteGordura);
                    txtDescricao_Fonte_Gordura.setText(porcoesGordura.get(indexGordura).getKEY_Quantidade()+ porcoesGordura.get(indexGordura).getKEY_Medida() + " " + porcoesGordura.get(indexGordura).getKEY_Descricao());
                    txtCarbo_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao())+"g");
                    txtProteina_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao())+"g");
                    txtGordura_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao())+"g");
                    colocarImagem(porcoesGordura.get(indexGordura).getKEY_Imagem(), image_Fonte_Gordura);

                }
            }

            // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen
            // does not shift when the button toggles.
            if(carboOK == true && proteinaOK == true && gorduraOK == true){
                btnAddDario.setVisibility(View.VISIBLE);
            } else {
                btnAddDario.setVisibility(View.INVISIBLE);
            }


        } catch (Exception e){
            // Any failure, such as an empty list (an index of -1), restores the default portions.
            // That also resets snAbriu, so the next resume takes the full first-load path.
            new RestaurarPorcoes().execute();

        }
    }

    /**
     * The carbohydrate pick has no earlier food to subtract, so its list is sized to the full
     * per-meal target: 250 g over 5 meals gives 50 g. It has to run before the other two methods,
     * which read the carbohydrate food chosen here. dieta must already hold the diet that
     * atualizar loaded.
     */
    public void atualizaGramaCarboidratos(){
        //atualizar carboidratos para bater número de refeições
        Double gramasTotal = Double.parseDouble(dieta.getKEY_Carboidrato());
        Double carboPorRef = gramasTotal / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
        porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboPorRef);
        // A stored index past the end of the list (its food was edited into another list) starts
        // again at the first food, as in the two methods below.
        if(indexCarbo >= porcoesCarboidratos.size()){
            indexCarbo = 0;
        }

        // The description joins quantity, unit and name, so quantity 150 with unit "g" starts
        // "150g ". Each macro line is the quantity times the per-portion value, followed by "g".
        txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()+ porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
        txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao())+"g");
        txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())+"g");
        txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao())+"g");
        // The picture follows the current pick. A path that cannot be shown leaves the previous
        // picture in place.
        colocarImagem(porcoesCarboidratos.get(indexCarbo).getKEY_Imagem(), image_Fonte_Carbo);
    }

    /**
     * The protein target is the per-meal grams minus what the carbohydrate food already supplies.
     * For example, 40 g minus 4 g sizes the list for 36 g. If that protein cannot be read, it
     * counts as 0.
     */
    public void atualizaGramaProteina(){
        //atualizar proteinas para bater número de refeições
        Double gramasTotal = Double.parseDouble(dieta.getKEY_Proteina());
        Double proteinaPorRef = gramasTotal / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

        Double proteinaCarbo = 0.0;
        try{
            proteinaCarbo = (converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                    porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())));
        } catch (Exception e){
            proteinaCarbo = 0.0;
        }

        // restante can be negative when the carbohydrate food alone exceeds the target, and it is
        // passed to bd unchanged.
        Double restante = proteinaPorRef - proteinaCarbo;

        porcoesProteina = bd.getGramasPorcoesProteina(false, restante);
        if(indexProteina >= porcoesProteina.size()){
            indexProteina = 0;
        }

        txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade()+ porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
        txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao())+"g");
        txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao())+"g");
        txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao())+"g");
        colocarImagem(porcoesProteina.get(indexProteina).getKEY_Imagem(), image_Fonte_Proteina);
    }

    /**
     * The fat target is the per-meal grams minus the fat in the chosen carbohydrate and protein
     * foods. For example, 20 g minus 3 g and 5 g sizes the list for 12 g. The fat food's own carbs
     * and protein then feed back into the other two lists below.
     */
    public void atualizaGramaGordura(){
        // A ParseException from either read is ignored, and that food's share is then left out of
        // the total.
        Double gorduraOutras = 0.0;
        try {
            gorduraOutras = (converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                    porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao())));
        } catch (ParseException e) {}

        try {
            gorduraOutras = gorduraOutras + (converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()),
                    porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao())));
        } catch (ParseException e) {}

        Double gramasTotal = Double.parseDouble(dieta.getKEY_Gordura());
        Double gorduraPorRef = (gramasTotal / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString())));
        gorduraPorRef = gorduraPorRef - gorduraOutras;

        porcoesGordura = bd.getGramasPorcoesGordura(false, gorduraPorRef);
        if(indexGordura >= porcoesGordura.size()){
            indexGordura = 0;
        }

        txtDescricao_Fonte_Gordura.setText(porcoesGordura.get(indexGordura).getKEY_Quantidade()+ porcoesGordura.get(indexGordura).getKEY_Medida() + " " + porcoesGordura.get(indexGordura).getKEY_Descricao());
        txtCarbo_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao())+"g");
        txtProteina_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao())+"g");
        txtGordura_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao())+"g");
        colocarImagem(porcoesGordura.get(indexGordura).getKEY_Imagem(), image_Fonte_Gordura);

        //ajustar o carboidrato da gordura
        try {
            // If the fat food carries more than 0.5 g of carbohydrate, the carbohydrate list is
            // resized to the per-meal target minus only that amount. Its text is then redrawn at
            // the current indexCarbo, while the picture stays as set earlier. At 0.5 g or less,
            // the list from atualizaGramaCarboidratos is kept.
            Double carboGordura = (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()),
                                 porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao())));
            if(carboGordura > 0.5){
                Double carboPorRef = 0.0;
                Double gramasCarbo = Double.parseDouble(dieta.getKEY_Carboidrato());
                carboPorRef = (gramasCarbo / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString())));

                // For example, a 50 g target and 2 g of carbohydrate from the fat food resize the
                // list for 48 g.
                carboPorRef = carboPorRef - carboGordura;
                porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboPorRef);

                txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()+ porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao())+"g");
                txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())+"g");
                txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao())+"g");

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        //ajustar a proteina
        try {
            // In the same way, more than 0.5 g of protein in the fat food resizes the protein
            // list. Its target is the per-meal grams minus that protein and minus the carbohydrate
            // food's protein, read from the list resized just above.
            Double proteinaGordura = (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()),
                    porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao())));
            if(proteinaGordura > 0.5){
                Double proteinaPorRef = 0.0;
                Double gramasProteina = Double.parseDouble(dieta.getKEY_Proteina());
                proteinaPorRef = (gramasProteina / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString())));

                proteinaPorRef = proteinaPorRef - proteinaGordura;

                try{
                    Double proteinaCarbo = (converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()),
                            porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())));
                    // For example, a 40 g target, 3 g from the fat food and 4 g from the
                    // carbohydrate food leave 33 g. If the carbohydrate food's share cannot be
                    // read, it is left out.
                    proteinaPorRef = proteinaPorRef - proteinaCarbo;
                } catch(Exception e){}

                porcoesProteina  = bd.getGramasPorcoesProteina(false, proteinaPorRef);

                txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade()+ porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
                txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao())+"g");
                txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao())+"g");
                txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao())+"g");
            }

        }  catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Multiplies a quantity by a per-portion value. Both are parsed with Double.parseDouble, so
     * the inputs need a dot as the decimal separator. The product is formatted with at most two
     * decimals in the default locale: "150" and "0.2" give "30", and "100" and "0.125" give
     * "12.5". Because the output separator follows the locale, callers read it back with converte
     * rather than parseDouble.
     */
    public String calcula(String quantidade, String valorPorcao){
        try {
            Double qtd = null;
            Double porcao = null;
            try{
                qtd = Double.parseDouble(quantidade);
            } catch (Exception e){
                e.printStackTrace();
            }

            try{
                porcao = Double.parseDouble(valorPorcao);
            } catch (Exception e){
                e.printStackTrace();
            }
            // valor que não pôde ser lido resulta em "-"
            double resultado = qtd * porcao;
            // 0.## drops trailing zeros, so a whole-number result has no decimal part.
            DecimalFormat df = new DecimalFormat("0.##");
            try {
                return df.format(resultado);
            } catch (Exception e){
                return String.valueOf(resultado);
            }
        } catch(Exception e) {
            return "-";
        }
    }

    /**
     * Parses number text in the default locale, such as calcula's output. Text that NumberFormat
     * rejects, for example the "-" that calcula can return, comes back as 0.0, because the
     * declared ParseException is caught inside.
     */
    public double converte(String valor) throws ParseException {
        try{
            NumberFormat format = NumberFormat.getNumberInstance();
            return format.parse(valor).doubleValue();
        } catch (ParseException e) {
            return 0.0;
        }
    }

    /**
     * Shows the image at a stored path or URI string. Uri.parse throws on a null string, and any
     * exception is swallowed, leaving the view as it was.
     */
    public void colocarImagem(String caminhoFoto, CircleImageView imageFoto) {
        Uri uri;
        try {
            uri = Uri.parse(caminhoFoto);

            if (uri == null) {
            } else {
                imageFoto.setImageURI(uri);
            }
        } catch (Exception e) {}
    }

    /**
     * Divides a macro total, given as locale text from calcula, by the food quantity to get a
     * per-gram value with up to four decimals: "30" over "150" gives "0.2". The quantity must be
     * an integer string; anything Integer.parseInt rejects returns "-".
     */
    public String getMacroPorGrama(String macroTexto, String quantidade){
        try {
            Double macroTotal = null;
            try {
                macroTotal = converte(macroTexto);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double macroValor = macroTotal;
            int porcao = Integer.parseInt(quantidade);

            double resultado = macroValor / porcao;
            DecimalFormat df = new DecimalFormat("0.####");
            try {
                return df.format(resultado);
            } catch (Exception e){
                return String.valueOf(resultado);
            }
        } catch(Exception e) {}
        return "-";
    }


    /**
     * Replaces the stored portions with the defaults away from the UI thread, behind a progress
     * dialog that cannot be cancelled. The task does not redraw the screen itself.
     */
    private class RestaurarPorcoes extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog takes the host activity when the task is constructed, so the task has to be
         * built while the fragment is attached.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public RestaurarPorcoes() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Processando...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            bd.limpaPorcoes();
            bd.populaPorcoes();

            // Clearing snAbriu makes the next onResume redo the first-load path, which sets the
            // spinner again and scrolls to the top.
            snAbriu = false;

            if (dialog.isShowing()){dialog.dismiss();}

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
        }

    }

}
