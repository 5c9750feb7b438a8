/*
 * Builds a one-meal menu from three food sources, one each for carbohydrate, protein and fat. Each
 * source's gram amount is sized so the meal meets the targets of the diet from
 * bd.getUltimaDieta(1), divided by the meal count chosen in the spinner. onResume loads the three
 * stored positions and the diet, then atualizar sizes each source list in turn against what the
 * earlier sources leave. It then checks whether the three chosen portions together pass any
 * target. Arrows move the shared indexes with wrap-around, and the spinner stores a new meal
 * count; both then redraw through atualizar. When nothing is exceeded the menu can be written to
 * bd as three per-gram portions, and a confirmed restore or any failure in atualizar rebuilds the
 * portions with RestaurarPorcoes.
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
import android.os.Parcelable;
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
 * Fields hold the views bound once in onCreateView and the state that onResume, atualizar and the
 * click handlers share. All of it is used on the main thread except snAbriu, which
 * RestaurarPorcoes also clears from its background work.
 */
public class FragmentDietaCardapio extends Fragment{

    /**
     * False until onResume has set the spinner to the diet's stored meal count. While false, a
     * spinner selection is not written to bd. It is cleared when the diet ID changes or a restore
     * runs, and the next onResume then syncs again and scrolls to the top.
     */
    boolean snAbriu = false;

    private LinearLayout layoutCarbo, layoutProteina, layoutGordura, layouAviso;
    private CircleImageView image_Fonte_Carbo, image_Fonte_Proteina, image_Fonte_Gordura;
    private Spinner refeicoes_spinner;
    private BancoController bd;
    private ArrayAdapter<String> adapter;
    /**
     * Replaced in onCreateView by the resource array. Each label is parsed with Integer.parseInt
     * wherever a meal count is needed, so every entry must be a whole number.
     */
    private List<String> listarefe = new ArrayList<>();
    /**
     * Starts as a new Dieta. onResume compares its ID with bd's diet to detect a change, and
     * atualizar reloads it on every pass.
     */
    private Dieta dieta = new Dieta();
    /**
     * Replaced whole each time bd sizes it. indexCarbo points into it, and the arrow handlers wrap
     * within its size.
     */
    private List<Porcao> porcoesCarboidratos = new ArrayList<>();
    /**
     * Loaded from bd under "C" in onResume, and set back to 0 by atualizaGramaCarboidratos when it
     * is past the end of the list.
     */
    private int indexCarbo = 0;
    private ImageView btnAnteriorCarbo, btnProximoCarbo, btnAdicionarPorcao, btnRestaurar, imgErroProteina, imgErroGordura, imgErroCarbo;
    private TextView txtMacrosExcedendo, txtCaloriasRefeicao, txtCarbNecessarioRef, txtProteinaNecessarioRef, txtGorduraNecessarioRef, txtCarbo_Fonte_Carbo, txtProteina_Fonte_Carbo, txtGordura_Fonte_Carbo, txtDescricao_Fonte_Carbo;
    private TextView txtCarbo_Fonte_Proteina, txtProteina_Fonte_Proteina, txtGordura_Fonte_Proteina, txtDescricao_Fonte_Proteina;
    private TextView txtCarbo_Fonte_Gordura, txtProteina_Fonte_Gordura, txtGordura_Fonte_Gordura, txtDescricao_Fonte_Gordura;
    private List<Porcao> porcoesProteina = new ArrayList<>();
    private int indexProteina = 0;
    private ImageView btnAnteriorProteina, btnProximaProteina;
    private List<Porcao> porcoesGordura = new ArrayList<>();
    private int indexGordura = 0;
    private ImageView btnAnteriorGordura, btnProximoGordura;
    /**
     * Set true at the start of each atualizar pass, and false when the other two sources alone
     * pass that macro's target. All three must be true for the add button to show.
     */
    boolean carboOK = true;
    boolean proteinaOK = true;
    boolean gorduraOK = true;
    private ImageButton btnAddDario;
    private ScrollView scrollDieta;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dieta_cardapio, container, false);

        bd = new BancoController(getContext());

        scrollDieta = (ScrollView) view.findViewById(R.id.scrollDieta);
        imgErroGordura = (ImageView) view.findViewById(R.id.imgErroGordura);
        imgErroProteina = (ImageView) view.findViewById(R.id.imgErroProteina);
        imgErroCarbo = (ImageView) view.findViewById(R.id.imgErroCarbo);
        txtMacrosExcedendo = (TextView) view.findViewById(R.id.txtMacrosExcedendo);
        txtCarbNecessarioRef = (TextView) view.findViewById(R.id.txtCarbNecessarioRef);
        txtProteinaNecessarioRef = (TextView) view.findViewById(R.id.txtProteinaNecessarioRef);
        txtGorduraNecessarioRef = (TextView) view.findViewById(R.id.txtGorduraNecessarioRef);
        txtDescricao_Fonte_Carbo = (TextView) view.findViewById(R.id.txtDescricao_Fonte_Carbo);
        txtCarbo_Fonte_Carbo = (TextView) view.findViewById(R.id.txtCarbo_Fonte_Carbo);
        txtProteina_Fonte_Carbo = (TextView) view.findViewById(R.id.txtProteina_Fonte_Carbo);
        txtGordura_Fonte_Carbo = (TextView) view.findViewById(R.id.txtGordura_Fonte_Carbo);
        image_Fonte_Carbo = (CircleImageView) view.findViewById(R.id.image_Fonte_Carbo);
        txtDescricao_Fonte_Proteina = (TextView) view.findViewById(R.id.txtDescricao_Fonte_Proteina);
        txtCarbo_Fonte_Proteina = (TextView) view.findViewById(R.id.txtCarbo_Fonte_Proteina);
        txtProteina_Fonte_Proteina = (TextView) view.findViewById(R.id.txtProteina_Fonte_Proteina);
        txtGordura_Fonte_Proteina = (TextView) view.findViewById(R.id.txtGordura_Fonte_Proteina);
        image_Fonte_Proteina = (CircleImageView) view.findViewById(R.id.image_Fonte_Proteina);
        txtDescricao_Fonte_Gordura = (TextView) view.findViewById(R.id.txtDescricao_Fonte_Gordura);
        txtCarbo_Fonte_Gordura = (TextView) view.findViewById(R.id.txtCarbo_Fonte_Gordura);
        txtProteina_Fonte_Gordura = (TextView) view.findViewById(R.id.txtProteina_Fonte_Gordura);
        txtGordura_Fonte_Gordura = (TextView) view.findViewById(R.id.txtGordura_Fonte_Gordura);
        image_Fonte_Gordura = (CircleImageView) view.findViewById(R.id.image_Fonte_Gordura);
        txtCaloriasRefeicao = (TextView) view.findViewById(R.id.txtCaloriasRefeicao);

        listarefe = Arrays.asList(getResources().getStringArray(R.array.qt_refeicoes_array));

        refeicoes_spinner = (Spinner) view.findViewById(R.id.refeicoes_spinner);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listarefe);

        // Layout para quando a lista aparecer
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Ajustando o adapter
        refeicoes_spinner.setAdapter(adapter);


        // Changing the meal count changes every per-meal target, so a new selection is stored and
        // the whole menu is redrawn.
        refeicoes_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                try {

                    // Only after the first sync is the chosen label stored as the count for the
                    // current diet: "4" stores 4, and atualizar then re-sizes all three sources.
                    // Any exception from the parse or bd is swallowed, leaving the screen as it
                    // was.
                    if (snAbriu)
                    {
                        bd.AtualizaQT_Refeicoes(dieta.getKEY_ID(),Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

                        atualizar();
                    }
                }
                catch ( Exception ex )
                {

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        refeicoes_spinner.getBackground().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);

        btnAnteriorCarbo = (ImageView) view.findViewById(R.id.btnAnteriorCarbo);
        btnAnteriorCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back with wrap-around: with five foods, index 0 goes to 4, and any other
                // index goes down by one.
                if (indexCarbo == 0)
                {
                    indexCarbo = porcoesCarboidratos.size() - 1;
                }
                else
                {
                    indexCarbo --;
                }

                // The list is re-sized for the new selection inside atualizar, so the redraw also
                // re-runs the excess checks.
                atualizar();

            }
        });

        btnProximoCarbo = (ImageView) view.findViewById(R.id.btnProximoCarbo);
        btnProximoCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last position (size - 1) the index wraps to 0: with four foods, 3 goes to
                // 0.
                if (indexCarbo == porcoesCarboidratos.size() - 1)
                {
                    indexCarbo = 0;
                }
                else
                {
                    indexCarbo ++;
                }

                atualizar();
            }
        });

        btnAnteriorProteina = (ImageView) view.findViewById(R.id.btnAnteriorProteina);
        btnAnteriorProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same wrap-around as carbohydrate: with three protein foods, 0 goes to 2.
                if (indexProteina == 0)
                {
                    indexProteina = porcoesProteina.size() - 1;
                }
                else
                {
                    indexProteina --;
                }

                atualizar();
            }
        });

        btnProximaProteina = (ImageView) view.findViewById(R.id.btnProximaProteina);
        btnProximaProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three protein foods, 2 wraps to 0; otherwise the index goes up by one.
                if (indexProteina == porcoesProteina.size() - 1)
                {
                    indexProteina = 0;
                }
                else
                {
                    indexProteina += 1;
                }

                atualizar();
            }
        });

        btnAnteriorGordura = (ImageView) view.findViewById(R.id.btnAnteriorGordura);
        btnAnteriorGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same wrap-around for the fat list: index 0 goes to size - 1.
                if (indexGordura == 0)
                {
                    indexGordura = porcoesGordura.size() - 1;
                }
                else
                {
                    indexGordura --;
                }

                atualizar();
            }
        });

        btnProximoGordura = (ImageView) view.findViewById(R.id.btnProximoGordura);
        btnProximoGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last fat position wraps to 0, and atualizar redraws with the new choice.
                if (indexGordura == porcoesGordura.size() - 1)
                {
                    indexGordura = 0;
                }
                else
                {
                    indexGordura += 1;
                }

                atualizar();
            }
        });

        btnAddDario = (ImageButton) view.findViewById(R.id.btnAddDario);
        btnAddDario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation before the three selected portions are written. The button is only
                // visible when no excess was found, and an INVISIBLE view takes no clicks.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle("Adicionar ao Dário?");

                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Called before the three inserts. Each portion is then inserted with meal
                        // ID 0 and a second argument of 0, and CadastraRefeicao is opened last.
                        bd.limpaRefeiçãoVazia();

                        // Each stored figure is per unit of quantity. calcula multiplies the
                        // quantity by the per-unit figure and rounds to two decimals, then
                        // getMacroPorGrama divides by the quantity again and keeps up to four
                        // decimals. For 150 g at 0.283 g carbohydrate per gram, calcula gives
                        // 42.45 and getMacroPorGrama gives 0.283.
                        RefeicaoPorcao refeicaoPorcao = new RefeicaoPorcao();
                        refeicaoPorcao.setID_Ref(0);
                        refeicaoPorcao.setDescricao(porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                        // The unit is always written as grams, whatever unit the source portion
                        // shows.
                        refeicaoPorcao.setMedida("g");
                        refeicaoPorcao.setQuantidade(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade());
                        refeicaoPorcao.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        refeicaoPorcao.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        refeicaoPorcao.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));
                        refeicaoPorcao.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKcal()), porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()));

                        bd.inserePorcaoRefeicao(refeicaoPorcao, 0);

                        // Same conversion for the protein source at indexProteina.
                        refeicaoPorcao = new RefeicaoPorcao();
                        refeicaoPorcao.setID_Ref(0);
                        refeicaoPorcao.setDescricao(porcoesProteina.get(indexProteina).getKEY_Descricao());
                        refeicaoPorcao.setMedida("g");
                        refeicaoPorcao.setQuantidade(porcoesProteina.get(indexProteina).getKEY_Quantidade());
                        refeicaoPorcao.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        refeicaoPorcao.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        refeicaoPorcao.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));
                        refeicaoPorcao.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKcal()), porcoesProteina.get(indexProteina).getKEY_Quantidade()));

                        bd.inserePorcaoRefeicao(refeicaoPorcao, 0);

                        // Same conversion for the fat source at indexGordura.
                        refeicaoPorcao = new RefeicaoPorcao();
                        refeicaoPorcao.setID_Ref(0);
                        refeicaoPorcao.setDescricao(porcoesGordura.get(indexGordura).getKEY_Descricao());
                        refeicaoPorcao.setMedida("g");
                        refeicaoPorcao.setQuantidade(porcoesGordura.get(indexGordura).getKEY_Quantidade());
                        refeicaoPorcao.setCarb_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        refeicaoPorcao.setProteina_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        refeicaoPorcao.setGordura_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));
                        refeicaoPorcao.setCalorias_Grama(getMacroPorGrama(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKcal()), porcoesGordura.get(indexGordura).getKEY_Quantidade()));

                        bd.inserePorcaoRefeicao(refeicaoPorcao, 0);

                        // Opened only after all three inserts have run.
                        Intent i = new Intent(getContext(), CadastraRefeicao.class);
                        startActivity(i);

                    }
                });

                builder.show();
            }
        });

        layoutCarbo = (LinearLayout) view.findViewById(R.id.layoutCarbo);

        // Opens the food picker with the current carbohydrate list as a parcelable extra and "C"
        // as the source code. The cast needs the list bd returned to be an ArrayList.
        layoutCarbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelecionarAlimentoCardapio.class);

                i.putParcelableArrayListExtra("listaPorcao", (ArrayList<? extends Parcelable>) porcoesCarboidratos);
                i.putExtra("fonte_Macro", "C");
                startActivity(i);
            }
        });

        layoutProteina = (LinearLayout) view.findViewById(R.id.layoutProteina);

        // Same picker with the protein list and code "P".
        layoutProteina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelecionarAlimentoCardapio.class);

                i.putParcelableArrayListExtra("listaPorcao", (ArrayList<? extends Parcelable>) porcoesProteina);
                i.putExtra("fonte_Macro", "P");
                startActivity(i);
            }
        });

        layoutGordura = (LinearLayout) view.findViewById(R.id.layoutGordura);

        // Same picker with the fat list and code "G".
        layoutGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelecionarAlimentoCardapio.class);

                i.putParcelableArrayListExtra("listaPorcao", (ArrayList<? extends Parcelable>) porcoesGordura);
                i.putExtra("fonte_Macro", "G");
                startActivity(i);

            }
        });

        layouAviso = (LinearLayout) view.findViewById(R.id.layouAviso);
        // Hidden until atualizar finds a target that the other sources alone pass.
        layouAviso.setVisibility(View.GONE);

        btnAdicionarPorcao = (ImageView) view.findViewById(R.id.btnAdicionarPorcao);
        btnAdicionarPorcao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), CadastraPorcaoPersonalizada.class);
                startActivity(i);
            }
        });

        btnRestaurar = (ImageView) view.findViewById(R.id.btnRestaurar);
        // Asks for confirmation, since a restore replaces the portions stored in bd with the
        // pre-registered ones.
        btnRestaurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogTheme);

                builder.setTitle("Confirma restauração?");

                builder.setMessage("O cardápio será restaurado com as porções pré-cadastradas. ");

                builder.setIcon(R.mipmap.icone_restaurar);

                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs the rebuild, which shows its own progress dialog.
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

        // A -1 for "C" is taken as a sign that no positions are stored yet, so bd creates them
        // before all three are read.
        if (bd.getIndex("C") == -1)
        {
            bd.populaIndex();
        }

        // The stored positions replace whatever the arrows had set in memory before the pause.
        indexCarbo = bd.getIndex("C");
        indexProteina = bd.getIndex("P");
        indexGordura = bd.getIndex("G");

        // Two calls fetch the diet: one to compare IDs and one to keep. A different ID clears
        // snAbriu so the spinner is synced below.
        if (dieta.getKEY_ID() != bd.getUltimaDieta(1).getKEY_ID())
        {
            dieta = bd.getUltimaDieta(1);
            snAbriu = false;
        }

        // On first show, after a diet change or after a restore, the spinner is set to the stored
        // meal count before atualizar reads it, because atualizar divides every target by the
        // spinner's value. The view then scrolls to the top, and the sync is marked done.
        if (snAbriu == false)
        {
            atualizarSpinner(dieta.getKEY_QT_Refeicoes());

            atualizar();

            scrollDieta.fullScroll(View.FOCUS_UP);

            snAbriu = true;
        }
        else
        {
            atualizar();
        }

    }

    /**
     * Redraws the menu in a fixed order. The three atualizaGrama methods size the sources one
     * after another, each using what the earlier ones use up. Then each macro's total over the
     * three chosen portions is checked against its per-meal target: carbohydrate first, then
     * protein, then fat. The later checks read the carbohydrate list as the carbohydrate check may
     * have replaced it.
     */
    public void atualizar()
    {
        try
        {
            dieta = bd.getUltimaDieta(1);

            // Without a diet that has its goals there is nothing to size the portions against.
            if (dieta.getKEY_ID() == 0)
            {
                return;
            }

            // Icons and flags start clean on every pass, so a warning stays only if this pass
            // finds the excess again.
            imgErroProteina.setVisibility(View.GONE);
            imgErroGordura.setVisibility(View.GONE);
            imgErroCarbo.setVisibility(View.GONE);

            carboOK = true;
            proteinaOK = true;
            gorduraOK = true;

            // Order matters. Protein subtracts what the chosen carbohydrate portion carries, and
            // fat subtracts what both earlier portions carry, so each call needs the lists the
            // previous one left.
            atualizaGramaCarboidratos();

            atualizaGramaProteina();

            atualizaGramaGordura();

            // Per-meal target is the diet total divided by the spinner's count: 200 g carbohydrate
            // over 4 meals gives 50.0, shown as "50g".
            Double carboRef = Double.parseDouble(dieta.getKEY_Carboidrato()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            Double proteinaRef = Double.parseDouble(dieta.getKEY_Proteina()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            Double gorduraRef = Double.parseDouble(dieta.getKEY_Gordura()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            Double caloriasRef = Double.parseDouble(dieta.getKEY_Calorias_Totais()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

            txtCarbNecessarioRef.setText(String.format("%.0f", carboRef) + "g");
            txtProteinaNecessarioRef.setText(String.format("%.0f", proteinaRef) + "g");
            txtGorduraNecessarioRef.setText(String.format("%.0f", gorduraRef) + "g");

            // "#,###" drops decimals and groups thousands with the default locale's separator:
            // 2500 kcal over 2 meals gives 1250, shown as "1,250 kcal" in an English locale.
            DecimalFormat formatoDecimal = new DecimalFormat("#,###");

            txtCaloriasRefeicao.setText(formatoDecimal.format(caloriasRef) + " kcal");

            //verifica se os macros na porção selecionada excedem a dieta

            layouAviso.setVisibility(View.GONE);
            txtMacrosExcedendo.setText("");

            // Each amount below goes through calcula then converte. A portion whose figures cannot
            // be read becomes "-" and then 0.0, so it adds nothing instead of failing.
            Double gramasCarb = 0.0;
            Double gramasProt = 0.0;
            Double gramasGord = 0.0;

            try {
                // Carbohydrate from all three chosen portions: 40 g from the carbohydrate source,
                // 8 g from the protein source and 5 g from the fat source give 53 g.
                gramasCarb = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao())) +
                            (converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()))) +
                            (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Over target, as with 53 g against 50 g. gramasProt then holds the carbohydrate from
            // the two other sources alone, not protein; in the example that is 13 g.
            if (gramasCarb > carboRef)
            {

                //Se o carboidrato foi excedido, as outras porções sozinhas já passam da referência?
                try {
                    gramasProt = (converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()))) +
                                 (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If the other sources alone pass the target, no carbohydrate amount can fix the
                // meal, so only the excess is shown.
                if (gramasProt > carboRef)
                {

                    //do total das porções, são apenas proteina e gordura que estão excedendo
                    layouAviso.setVisibility(View.VISIBLE);
                    // The excess is that partial sum minus the target: 55 g against 50 g is shown
                    // as "-Carboidrato: +5.0g", with the default locale's decimal separator.
                    gramasCarb = gramasProt - carboRef;

                    // The text was cleared above, so carbohydrate is always written first. The
                    // append branch matters for the protein and fat lines that follow.
                    if (txtMacrosExcedendo.getText().length() > 0)
                    {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText() + "\n" + "-Carboidrato: +" + String.format("%.1f", gramasCarb) + "g");
                    }
                    else
                    {
                        txtMacrosExcedendo.setText("-Carboidrato: +" + String.format("%.1f", gramasCarb) + "g");
                    }
                    imgErroCarbo.setVisibility(View.VISIBLE);
                    carboOK = false;
                }
                else
                {
                    //recalcula a fonte de carboidrato com o que sobra da referência
                    porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboRef - gramasProt);

                    // With 13 g from the others, the list was requested for 50 - 13 = 37 g, and
                    // the carbohydrate card and its image are redrawn from it.
                    txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade() + porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                    txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()) + "g");
                    txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()) + "g");
                    txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()) + "g");

                    colocarImagem(porcoesCarboidratos.get(indexCarbo).getKEY_Imagem(), image_Fonte_Carbo);
                }

            }

            //Aqui eu pego o total da proteina para comparar
            try {
                // Protein total across the three portions, reading the carbohydrate list as the
                // branch above may have replaced it.
                gramasProt = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())) +
                        (converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()))) +
                        (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (gramasProt > proteinaRef)
            {
                //Se a proteína foi excedida, as outras porções sozinhas já passam da referência?
                try {
                    // Same test as for carbohydrate: gramasProt is overwritten with the protein
                    // from the carbohydrate and fat sources only.
                    gramasProt = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao())) +
                            (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (gramasProt > proteinaRef)
                {
                    //do total das porções, são apenas carb e gordura que estão excedendo
                    layouAviso.setVisibility(View.VISIBLE);
                    // The excess shown is that partial sum minus the target: 34 g against 30 g
                    // shows "-Proteína: +4.0g", on a new line if a carbohydrate line is already
                    // there.
                    gramasProt = gramasProt - proteinaRef;

                    if (txtMacrosExcedendo.getText().length() > 0)
                    {

                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText() + "\n" + "-Proteína: +" + String.format("%.1f", gramasProt) + "g");

                    }
                    else
                    {
                        txtMacrosExcedendo.setText("-Proteína: +" + String.format("%.1f", gramasProt) + "g");
                    }
                    imgErroProteina.setVisibility(View.VISIBLE);
                    proteinaOK = false;
                }
                else
                {
                    //recalcula a fonte de proteína com o que sobra da referência
                    porcoesProteina = bd.getGramasPorcoesProteina(false, proteinaRef - gramasProt);

                    // The protein list was requested for the target minus the other two sources,
                    // e.g. 30 - 6 = 24 g, and its card and image are redrawn.
                    txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade() + porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
                    txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()) + "g");
                    txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()) + "g");
                    txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()) + "g");

                    colocarImagem(porcoesProteina.get(indexProteina).getKEY_Imagem(), image_Fonte_Proteina);
                }
            }

            //Aqui eu pego o total da gordura para comparar
            try {
                // Fat total across the three portions, using the carbohydrate and protein lists as
                // the earlier branches left them.
                gramasGord = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao())) +
                        (converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()))) +
                        (converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (gramasGord > gorduraRef)
            {
                //Se a gordura foi excedida, as outras porções sozinhas já passam da referência?
                try {
                    // Same test: only the carbohydrate and protein sources are summed to see
                    // whether they alone pass the fat target.
                    gramasGord = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao())) +
                            (converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (gramasGord > gorduraRef)
                {
                    //do total das porções, são apenas carb e proteina que estão excedendo
                    layouAviso.setVisibility(View.VISIBLE);
                    // A 17 g partial sum against a 15 g target shows "-Gordura: +2.0g", appended
                    // under any earlier lines.
                    gramasGord = gramasGord - gorduraRef;

                    if (txtMacrosExcedendo.getText().length() > 0)
                    {
                        txtMacrosExcedendo.setText(txtMacrosExcedendo.getText() + "\n" + "-Gordura: +" + String.format("%.1f", gramasGord) + "g");
                    }
                    else
                    {
                        txtMacrosExcedendo.setText("-Gordura: +" + String.format("%.1f", gramasGord) + "g");
                    }
                    imgErroGordura.setVisibility(View.VISIBLE);
                    gorduraOK = false;
                }
                else
                {
                    //recalcula a fonte de gordura com o que sobra da referência
                    porcoesGordura = bd.getGramasPorcoesGordura(false, gorduraRef - gramasGord);

                    // The fat list was requested for the target minus the other two sources, e.g.
                    // 15 - 5 = 10 g, and its card and image are redrawn.
                    txtDescricao_Fonte_Gordura.setText(porcoesGordura.get(indexGordura).getKEY_Quantidade() + porcoesGordura.get(indexGordura).getKEY_Medida() + " " + porcoesGordura.get(indexGordura).getKEY_Descricao());
                    txtCarbo_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()) + "g");
                    txtProteina_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()) + "g");
                    txtGordura_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()) + "g");

                    colocarImagem(porcoesGordura.get(indexGordura).getKEY_Imagem(), image_Fonte_Gordura);
                }
            }

            // All three flags true shows the add button. Otherwise INVISIBLE hides it but keeps
            // its space in the layout.
            if (carboOK == true && proteinaOK == true && gorduraOK == true)
            {
                btnAddDario.setVisibility(View.VISIBLE);
            }
            else
            {
                btnAddDario.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception ex)
        {
            // Any failure here restores the default portions, such as an empty list (an index of
            // -1). Nothing is redrawn by the task itself. It clears snAbriu, so the next onResume
            // re-syncs the spinner and redraws.
            new RestaurarPorcoes().execute();
        }


    }

    /**
     * Divides a macro amount, as written by calcula, by the portion's whole grams and formats up
     * to four decimals: "42.45" over "150" gives 0.283. A weight that is not a whole number makes
     * Integer.parseInt throw, which the outer catch turns into "-". A "-" macro reads as 0.0
     * through converte, which gives "0".
     */
    public String getMacroPorGrama(String valorMacro, String gramasPorcao) {

        try {

            Double resultado;
            Double macroValor;
            int grPorcao;

            try {
                macroValor = converte(valorMacro);

                grPorcao = Integer.parseInt(gramasPorcao);

                // A Double divided by an int 0 gives Infinity rather than an exception, so a zero
                // weight is formatted rather than caught.
                resultado = macroValor / grPorcao;

                NumberFormat nf = new DecimalFormat("0.####");

                try {
                    return nf.format(resultado);
                } catch (Exception e) {
                    return String.valueOf(resultado);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            return "-";
        }

        return "-";
    }

    /**
     * Reads a number in the default locale, the same locale whose symbols calcula's DecimalFormat
     * writes with. So "42,45" written under a Portuguese locale reads back as 42.45. Parsing stops
     * at the first character it cannot use, so "42g" gives 42. Text that does not start with a
     * number gives 0.0, so callers never see the declared ParseException.
     */
    public double converte(String valor) throws ParseException {
        NumberFormat formatadorNumero = NumberFormat.getNumberInstance();
        try {
            return formatadorNumero.parse(valor).doubleValue();
        } catch (ParseException e) {
        }
        return 0.0;
    }

    /**
     * Multiplies a quantity by a per-unit macro figure and formats the product with at most two
     * decimals in the default locale: "150" and "0.283" give 42.45, "100" and "0.1" give "10".
     * Both inputs go through Double.parseDouble, which needs a dot as the decimal point.
     */
    public String calcula (String Quantidade, String Macro)
    {
        try
        {
            Double qtdMacro = null;
            Double qtdQuantidade = null;

            try
            {
                qtdQuantidade = Double.parseDouble(Quantidade);

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            try
            {
                qtdMacro = Double.parseDouble(Macro);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // If either parse failed, its Double is still null and unboxing it here throws. The
            // outer catch then returns "-", which converte later reads as 0.0.
            Double calculo = qtdQuantidade * qtdMacro;

            NumberFormat nf = new DecimalFormat("0.##");

            try
            {
                return nf.format(calculo);
            }
            catch (Exception ex)
            {
                return String.valueOf(calculo);
            }

        }
        catch (Exception ex)
        {
            return "-";
        }
    }

    /**
     * Sizes the carbohydrate list to the full per-meal target. No other source is subtracted at
     * this stage. An indexCarbo past the end of the returned list is set back to 0.
     */
    public void atualizaGramaCarboidratos()
    {
        // Unlike the protein and fat methods, nothing is subtracted here: the carbohydrate source
        // is sized against the whole per-meal target.
        Double carboRef = Double.parseDouble(dieta.getKEY_Carboidrato()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

        porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, carboRef);
        // A stored index past the end of the list (its food was edited into another list)
        // starts again at the first food, as in the two methods below.
        if (indexCarbo >= porcoesCarboidratos.size())
        {
            indexCarbo = 0;
        }

        // The card shows quantity, unit and description, then each macro as quantity times the
        // per-unit figure from calcula.
        txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade() + porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
        txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()) + "g");
        txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()) + "g");
        txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()) + "g");

        colocarImagem(porcoesCarboidratos.get(indexCarbo).getKEY_Imagem(), image_Fonte_Carbo);
    }

    /**
     * Sizes the protein list to the per-meal protein target minus the protein in the selected
     * carbohydrate portion: a 30 g target with 4 g in that portion requests 26 g.
     */
    public void atualizaGramaProteina()
    {
        Double gramas = 0.0;

        Double proteinaRef = Double.parseDouble(dieta.getKEY_Proteina()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

        gramas = 0.0;

        try {
            // If this lookup throws, for example on an index past the end, the exception is
            // swallowed and nothing is subtracted.
            gramas = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
        } catch (Exception ex)
        {

        }

        porcoesProteina = bd.getGramasPorcoesProteina(false, proteinaRef - gramas);
        // Same reset as for carbohydrate, so the card below never reads past the end of a shorter
        // list.
        if (indexProteina >= porcoesProteina.size())
        {
            indexProteina = 0;
        }

        txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade() + porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
        txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()) + "g");
        txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()) + "g");
        txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()) + "g");

        colocarImagem(porcoesProteina.get(indexProteina).getKEY_Imagem(), image_Fonte_Proteina);

    }

    /**
     * Sizes the fat list to the fat target minus the fat already in both earlier portions. Then,
     * if the chosen fat source itself carries more than 0.5 g of carbohydrate or protein, that
     * macro's list is re-sized so the fat source's share is taken out too.
     */
    public void atualizaGramaGordura()
    {

        Double gordura = 0.0;

        try {
            // A 15 g fat target with 2 g of fat in the carbohydrate portion and 3 g in the protein
            // portion requests 10 g below.
            gordura = converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()));
        } catch (ParseException e) {

        }

        try {
            gordura += converte(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()));
        } catch (ParseException e) {

        }

        Double gorduraRef = Double.parseDouble(dieta.getKEY_Gordura()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

        porcoesGordura = bd.getGramasPorcoesGordura(false, gorduraRef - gordura);
        if (indexGordura >= porcoesGordura.size())
        {
            indexGordura = 0;
        }

        txtDescricao_Fonte_Gordura.setText(porcoesGordura.get(indexGordura).getKEY_Quantidade() + porcoesGordura.get(indexGordura).getKEY_Medida() + " " + porcoesGordura.get(indexGordura).getKEY_Descricao());
        txtCarbo_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()) + "g");
        txtProteina_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()) + "g");
        txtGordura_Fonte_Gordura.setText(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Gordura_Porcao()) + "g");

        colocarImagem(porcoesGordura.get(indexGordura).getKEY_Imagem(), image_Fonte_Gordura);

        // From here gorduraRef and carboPorcaoGord are reused. gorduraRef holds the carbohydrate
        // target, then the protein target; carboPorcaoGord holds the fat source's carbohydrate,
        // then its protein.
        Double carboPorcaoGord = 0.0;

        try {
            carboPorcaoGord = converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Carbo_Porcao()));
            // A fat source with 2 g of carbohydrate against a 50 g target re-requests the
            // carbohydrate list for 48 g. Only the card's text is redrawn here, not its image.
            if (carboPorcaoGord > 0.5)
            {

                gorduraRef = Double.parseDouble(dieta.getKEY_Carboidrato()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

                porcoesCarboidratos = bd.getGramasPorcoesCarboidratos(false, gorduraRef - carboPorcaoGord);

                txtDescricao_Fonte_Carbo.setText(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade() + porcoesCarboidratos.get(indexCarbo).getKEY_Medida() + " " + porcoesCarboidratos.get(indexCarbo).getKEY_Descricao());
                txtCarbo_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Carbo_Porcao()) + "g");
                txtProteina_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()) + "g");
                txtGordura_Fonte_Carbo.setText(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Gordura_Porcao()) + "g");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // For protein both shares come off: a 30 g target, 4 g from the carbohydrate portion
            // and 3 g from the fat source requests 23 g.
            carboPorcaoGord = converte(calcula(String.valueOf(porcoesGordura.get(indexGordura).getKEY_Quantidade()), porcoesGordura.get(indexGordura).getKEY_Proteina_Porcao()));
            if (carboPorcaoGord > 0.5)
            {

                gorduraRef = Double.parseDouble(dieta.getKEY_Proteina()) / (Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));

                try {
                    gorduraRef -= converte(calcula(String.valueOf(porcoesCarboidratos.get(indexCarbo).getKEY_Quantidade()), porcoesCarboidratos.get(indexCarbo).getKEY_Proteina_Porcao()));
                } catch (Exception ex)
                {

                }

                porcoesProteina = bd.getGramasPorcoesProteina(false, gorduraRef - carboPorcaoGord);

                txtDescricao_Fonte_Proteina.setText(porcoesProteina.get(indexProteina).getKEY_Quantidade() + porcoesProteina.get(indexProteina).getKEY_Medida() + " " + porcoesProteina.get(indexProteina).getKEY_Descricao());
                txtCarbo_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Carbo_Porcao()) + "g");
                txtProteina_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Proteina_Porcao()) + "g");
                txtGordura_Fonte_Proteina.setText(calcula(String.valueOf(porcoesProteina.get(indexProteina).getKEY_Quantidade()), porcoesProteina.get(indexProteina).getKEY_Gordura_Porcao()) + "g");

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored image string as a URI. Any exception is swallowed, leaving the view's
     * previous image in place.
     */
    public void colocarImagem(String urlImagem, CircleImageView imagem)
    {
        try {

            Uri uriImagem = Uri.parse(urlImagem);
            if (uriImagem != null) {
                imagem.setImageURI(uriImagem);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Selects the spinner row for a stored meal count, with n going to position 8 - n: 8 selects
     * 0, 5 selects 3, 1 selects 7. A count outside 1 to 8 leaves the selection as it was. The
     * positions match the labels only if the resource array lists the counts from 8 down to 1.
     */
    public void atualizarSpinner(int quantidade_array)
    {
        if (quantidade_array == 8)
        {
            refeicoes_spinner.setSelection(0);
        }
        if (quantidade_array == 7)
        {
            refeicoes_spinner.setSelection(1);
        }
        if (quantidade_array == 6)
        {
            refeicoes_spinner.setSelection(2);
        }
        if (quantidade_array == 5)
        {
            refeicoes_spinner.setSelection(3);
        }
        else if (quantidade_array == 4)
        {
            refeicoes_spinner.setSelection(4);
        }
        else if (quantidade_array == 3)
        {
            refeicoes_spinner.setSelection(5);
        }
        else if (quantidade_array == 2)
        {
            refeicoes_spinner.setSelection(6);
        }
        else if (quantidade_array == 1)
        {
            refeicoes_spinner.setSelection(7);
        }


    }

    /**
     * Clears then repopulates the portions in bd off the main thread, behind a progress dialog
     * that neither the back button nor an outside touch can close.
     */
    private class RestaurarPorcoes extends AsyncTask<Void, Void, Void> {

        /**
         * Built from the fragment's context when the task is created, so the task must be created
         * while the fragment is attached.
         */
        private ProgressDialog dialog = new ProgressDialog(getContext());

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
        protected Void doInBackground(Void... params) {

            // Clearing runs before populating, so the stored portions end up as only the
            // pre-registered set.
            bd.limpaPorcoes();

            bd.populaPorcoes();

            snAbriu = false;

            // The dialog is dismissed at the end of the background work itself, since
            // onPostExecute does nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }
}
