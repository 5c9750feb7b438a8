/*
 * Shows how much of each macro and of calories was eaten today against the targets of the latest
 * saved diet, and lists today's meals, all read through BancoController. Both onResume and the
 * confirmed "new day" dialog end in atualizaDieta. That method reloads the latest diet and, only
 * when its protein target is non-empty, recomputes the totals and rebuilds the meal list.
 * atualizaTotalDiario adds up, for each portion eaten today, quantity times per-gram value through
 * calculaMacro. calculaMacro parses both strings with converte and yields 0 for a portion it
 * cannot compute.
 */
package fragments;

import adapters.CustomAdapterRefeicao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.CadastraRefeicao;
import br.com.telvivo.www.R;

import classes.Dieta;
import classes.Refeicao;
import classes.RefeicaoPorcao;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FragmentDietaDario extends Fragment {

    /**
     * Starts as a fresh Dieta so onResume has an id to compare against before any diet has been
     * loaded.
     */
    private Dieta dieta = new Dieta();

    private TextView txtCarbTotalDiario;
    private TextView txtProteinaTotalDiario;
    private TextView txtGorduraTotalDiario;
    private TextView txtCaloriasTotalDiario;

    private TextView txtNovoDia;

    private ImageButton btnAdicionarRefeicao;
    private ListView listaRefeicao;

    private List<Refeicao> lista_Ref = new ArrayList<>();
    private CustomAdapterRefeicao adapterRefeicao;

    private BancoController bd;

    /**
     * Targets of the current diet, overwritten from the diet's strings on each totals pass rather
     * than accumulated.
     */
    private Double PTotalDiario = 0.0;
    private Double CTotalDiario = 0.0;
    private Double GTotalDiario = 0.0;
    private Double kcalTotalDiario = 0.0;

    public FragmentDietaDario() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dieta_diario, container, false);

        bd = new BancoController(getContext());

        btnAdicionarRefeicao = (ImageButton) rootView.findViewById(R.id.btnAdicionarRefeicao);
        btnAdicionarRefeicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), CadastraRefeicao.class);
                it.putExtra("ID_", 0);
                startActivity(it);
            }
        });

        listaRefeicao = (ListView) rootView.findViewById(R.id.listaRefeicao);

        txtCarbTotalDiario = (TextView) rootView.findViewById(R.id.txtCarbTotalDiario);
        txtProteinaTotalDiario = (TextView) rootView.findViewById(R.id.txtProteinaTotalDiario);
        txtGorduraTotalDiario = (TextView) rootView.findViewById(R.id.txtGorduraTotalDiario);
        txtCaloriasTotalDiario = (TextView) rootView.findViewById(R.id.txtCaloriasTotalDiario);

        txtNovoDia = (TextView) rootView.findViewById(R.id.txtNovoDia);

        txtNovoDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Limpar as refeições para iniciar um novo dia?");

                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes first and redraws after, so the totals and list are rebuilt from
                        // what is left in the database.
                        bd.limparRefeicoes();

                        if (dieta.getKEY_ID() != bd.getUltimaDieta(1).getKEY_ID()) {

                            dieta = bd.getUltimaDieta(1);

                        }

                        atualizaDieta();

                    }
                });

                builder.show();

            }
        });

        return rootView;
    }

    public void onResume() {
        super.onResume();

        if (dieta.getKEY_ID() != bd.getUltimaDieta(1).getKEY_ID()) {

            dieta = bd.getUltimaDieta(1);

        }

        atualizaDieta();
    }

    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    public void atualizaDieta() {
        try {
            // Reloaded on every refresh, so the shown targets always come from the latest diet
            // even if the caller already loaded it.
            dieta = bd.getUltimaDieta(1);

            // An empty protein target leaves the totals and the list as they were. A null field,
            // or a number that fails to parse in atualizaTotalDiario, throws into the empty catch
            // below, so the screen can end up partly updated.
            if (dieta.getKEY_Proteina().length() > 0) {

                atualizaTotalDiario();

                // The list and its adapter are replaced on each refresh, and the fragment itself
                // is handed to the adapter.
                lista_Ref = bd.getListaRefeicao();

                //atualizaLista
                adapterRefeicao = new CustomAdapterRefeicao(getContext(), lista_Ref, this);
                listaRefeicao.setAdapter(adapterRefeicao);

                registerForContextMenu(listaRefeicao);
            }
        } catch (Exception ex) {

        }
    }

    public void atualizaTotalDiario() {
        // Sums start at zero, so a day with no portions shows 0 for each macro against its target.
        List<RefeicaoPorcao> listaRefPorcao = bd.getPorcoesRefeicaoHoje();

        int k = listaRefPorcao.size();

        Double carb = 0.0;
        Double proteina = 0.0;
        Double gordura = 0.0;
        Double kcal = 0.0;

        for (int i = 0; i < k; i++) {
            // Each portion adds quantity times per-gram value; in a locale whose decimal mark is
            // '.', quantity "150" and carb per gram "0.28" add 42.0.
            carb = carb + calculaMacro(listaRefPorcao.get(i).getQuantidade(), listaRefPorcao.get(i).getCarb_Grama());
            proteina = proteina + calculaMacro(listaRefPorcao.get(i).getQuantidade(), listaRefPorcao.get(i).getProteina_Grama());
            gordura = gordura + calculaMacro(listaRefPorcao.get(i).getQuantidade(), listaRefPorcao.get(i).getGordura_Grama());
            kcal = kcal + calculaMacro(listaRefPorcao.get(i).getQuantidade(), listaRefPorcao.get(i).getCalorias_Grama());
        }

        // Double.parseDouble reads '.' decimals whatever the locale, unlike converte; a bad or
        // null target throws out to atualizaDieta's catch before any label is set.
        CTotalDiario = Double.parseDouble(dieta.getKEY_Carboidrato());
        PTotalDiario = Double.parseDouble(dieta.getKEY_Proteina());
        GTotalDiario = Double.parseDouble(dieta.getKEY_Gordura());
        kcalTotalDiario = Double.parseDouble(dieta.getKEY_Calorias_Totais());

        // "%.0f" rounds to whole grams, so 41.6 eaten of a 250 target shows "42/250".
        txtCarbTotalDiario.setText(String.format("%.0f", carb) + "/" + String.format("%.0f", CTotalDiario));
        txtProteinaTotalDiario.setText(String.format("%.0f", proteina) + "/" + String.format("%.0f", PTotalDiario));
        txtGorduraTotalDiario.setText(String.format("%.0f", gordura) + "/" + String.format("%.0f", GTotalDiario));

        // Groups thousands and drops decimals, so 1850.4 kcal shows as "1,850" in a locale that
        // groups with commas.
        DecimalFormat f = new DecimalFormat("#,###");

        txtCaloriasTotalDiario.setText(f.format(kcal) + "/" + f.format(kcalTotalDiario));
    }

    // Returns 0 when either value can't be parsed
    public Double calculaMacro(String porcao, String valorPorGrama) {
        Double resultado = 0.0;
        Double valorGrama;
        Double gramas;

        try {

            valorGrama = null;
            gramas = null;

            try {
                gramas = converte(porcao);
                valorGrama = converte(valorPorGrama);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Unboxing a null here throws NullPointerException, which the outer catch turns into
            // 0.0, as does a null input string.
            resultado = gramas * valorGrama;

            return resultado;
        } catch (Exception ex) {
            return 0.0;
        }
    }

    /**
     * Parses with the default locale's number format and stops at the first character it cannot
     * use, so "150g" gives 150.0; only text with no leading number throws ParseException.
     */
    public double converte(String n) throws java.text.ParseException {

        //Conversão de String -> Number

        NumberFormat f = NumberFormat.getNumberInstance();
        return f.parse(n).doubleValue();

    }

}
