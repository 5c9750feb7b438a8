/*
 * Renders each saved favourite meal as a row, listing portions read by getPorcoesRefeicaoFavorita
 * and passing them to AtualizarTotalRefeicao, which sums macros through calculaMacro and converte
 * and records the meal's UID and favourite flag. Tapping a row, after confirmation, copies its
 * portions into the diary and opens CadastraRefeicao with ID_ 0. Deleting a favourite reloads
 * through the fragment or the host screen. A long press, wired only when verificaSerial accepts
 * the stored serial, copies all favourites and the latest diet's targets to the clipboard. Rows
 * are read from listaRefeicao by position.
 */
package adapters;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.CadastraRefeicao;
import br.com.telvivo.www.ListaRefeicoesFavoritas;
import br.com.telvivo.www.R;

import classes.Dieta;
import classes.Refeicao;
import classes.RefeicaoPorcao;

import fragments.FragmentDietaColecao;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapterRefeicaoFavorita extends ArrayAdapter {

    /**
     * Cast to Activity for its inflater, and to ListaRefeicoesFavoritas when no fragment was
     * given, so it must be one of those screens.
     */
    Context context;
    private CustomAdapterRefeicaoFavorita adapter;
    private List<Refeicao> listaRefeicao;
    BancoController bd;
    /**
     * May be null, in which case the delete handler reloads through context instead.
     */
    private FragmentDietaColecao fragmentDietaColecao;

    public CustomAdapterRefeicaoFavorita(Context context, List<Refeicao> list, FragmentDietaColecao fragmentDietaColecao) {
        super(context, R.layout.row_refeicao_favorita);
        this.context = context;
        adapter = this;
        bd = new BancoController(context);
        this.listaRefeicao = list;
        this.fragmentDietaColecao = fragmentDietaColecao;

        // The super constructor received no list, so this addAll is what gives the adapter a
        // non-zero count.
        adapter.addAll(list);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_refeicao_favorita, parent, false);

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Nothing changes unless the user confirms with "SIM".
                builder.setTitle("Lançar no diário?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        List<RefeicaoPorcao> listaPorcoesFavoritas = bd.getPorcoesRefeicaoFavorita(listaRefeicao.get(position).getID());
                        for (int i = 0; i < listaPorcoesFavoritas.size(); i++) {
                            // Each favourite portion is inserted into the diary with 0 as the
                            // second argument. The same 0 then goes in ID_, not a saved meal's ID
                            // as in the diary adapter's tap handler.
                            bd.inserePorcaoRefeicao(listaPorcoesFavoritas.get(i), 0);
                        }

                        Intent it = new Intent(context, CadastraRefeicao.class);
                        it.putExtra("ID_", 0);
                        context.startActivity(it);
                    }
                });

                builder.show();
            }
        });

        // Without a serial that verificaSerial accepts, rows have no long-press copy.
        if (verificaSerial(bd.getSerialNumber())) {

            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Dieta dieta = new Dieta();
                    // The diet from getUltimaDieta(1) supplies the four totals appended after the
                    // meal list.
                    dieta = bd.getUltimaDieta(1);

                    Double carb = 0.0, protein = 0.0, gord = 0.0, kcal = 0.0;
                    String strNovaRefeicao = "";
                    // The clipboard order runs from the last index down, so the first entry is
                    // "Refeição 1". Portions are read with getPorcoesRefeicaoFavorita for each
                    // listed ID.
                    for (int i = listaRefeicao.size() - 1; i >= 0; i--) {

                        String descricaoRefeicao = "Refeição " + ((i - listaRefeicao.size()) * -1) + ":" + System.getProperty("line.separator");

                        List<RefeicaoPorcao> listaPorcoes = new ArrayList<>();
                        listaPorcoes = bd.getPorcoesRefeicaoFavorita(listaRefeicao.get(i).getID());

                        String strRefeicao = "";
                        String strPorcao;
                        for (int p = 0; p < listaPorcoes.size(); p++) {

                            strPorcao = "  " + listaPorcoes.get(p).getQuantidade()
                                    + listaPorcoes.get(p).getMedida() + " "
                                    + listaPorcoes.get(p).getDescricao();

                            if (p == 0) {
                                strRefeicao += strPorcao;
                            } else {
                                strRefeicao += System.getProperty("line.separator") + strPorcao;
                            }
                        }
                        strRefeicao += System.getProperty("line.separator")
                                + System.getProperty("line.separator");

                        strNovaRefeicao += descricaoRefeicao + strRefeicao;
                    }

                    // Zera variaveis
                    carb = 0.0;
                    protein = 0.0;
                    gord = 0.0;
                    kcal = 0.0;

                    // Double.parseDouble requires dot-decimal text, otherwise it throws
                    // NumberFormatException out of the handler. %.0f rounds each total to a whole
                    // number.
                    carb = Double.parseDouble(dieta.getKEY_Carboidrato());
                    protein = Double.parseDouble(dieta.getKEY_Proteina());
                    gord = Double.parseDouble(dieta.getKEY_Gordura());
                    kcal = Double.parseDouble(dieta.getKEY_Calorias_Totais());

                    strNovaRefeicao += System.getProperty("line.separator")
                            + "Totais: " + String.format("%.0f", kcal) + "kcal"
                            + System.getProperty("line.separator")
                            + "Carboidrato: " + String.format("%.0f", carb) + "g"
                            + System.getProperty("line.separator")
                            + "Proteína: " + String.format("%.0f", protein) + "g"
                            + System.getProperty("line.separator")
                            + "Gordura: " + String.format("%.0f", gord) + "g";

                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(strNovaRefeicao);

                    Toast.makeText(context, context.getString(R.string.Copiadoparaáreatransferência), Toast.LENGTH_SHORT).show();

                    return true;
                }
            });
        }

        TextView txtRefeicao = (TextView) row.findViewById(R.id.txtRefeicao);
        // Numbering is size - position, so with 4 favourites the top row reads "Refeição favorita
        // 4".
        txtRefeicao.setText("Refeição favorita " + ((position - listaRefeicao.size()) * -1) + ":");

        List<RefeicaoPorcao> listaPorcoes = new ArrayList<>();
        listaPorcoes = bd.getPorcoesRefeicaoFavorita(listaRefeicao.get(position).getID());

        String strPorcao = "";
        for (int i = 0; i < listaPorcoes.size(); i++) {
            String concat = listaPorcoes.get(i).getQuantidade()
                    + listaPorcoes.get(i).getMedida() + " "
                    + listaPorcoes.get(i).getDescricao();

            if (i == 0) {
                strPorcao += concat;
            } else {
                strPorcao += System.getProperty("line.separator") + concat;
            }
        }

        TextView txtPorcoes = (TextView) row.findViewById(R.id.txtPorcoes);
        txtPorcoes.setText(strPorcao);

        // Uses the same portion list as the text above, so the totals match the listed portions.
        AtualizarTotalRefeicao(listaPorcoes, row, position);

        ImageButton btnExcluir = (ImageButton) row.findViewById(R.id.btnExcluir);
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirma exclusão?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the listed favorite ID, then asks the fragment, or the
                        // favourites screen when there is none, to reload through atualizar.
                        bd.apagaRefeicaoFavorita(listaRefeicao.get(position).getID());
                        if (fragmentDietaColecao != null) {
                            fragmentDietaColecao.atualizar();
                        } else {
                            ((ListaRefeicoesFavoritas) context).atualizar();
                        }
                    }
                });

                builder.show();
            }
        });

        return row;
    }

    /**
     * Sums quantity × per-gram value for the four macros over all portions and shows them. It also
     * builds the meal's UID from each quantity and full description, without the ten-character cut
     * or space removal used by the diary adapter. An empty list shows zeros and leaves the meal's
     * UID and flag unchanged.
     */
    public void AtualizarTotalRefeicao(List<RefeicaoPorcao> lista, View row, int position) {

        String uid = "";
        int qtd = lista.size();
        Double carb = 0.0, protein = 0.0, gord = 0.0, kcal = 0.0;
        for (int i = 0; i < qtd; i++) {

            carb += calculaMacro(lista.get(i).getQuantidade(), lista.get(i).getCarb_Grama());
            protein += calculaMacro(lista.get(i).getQuantidade(), lista.get(i).getProteina_Grama());
            gord += calculaMacro(lista.get(i).getQuantidade(), lista.get(i).getGordura_Grama());
            kcal += calculaMacro(lista.get(i).getQuantidade(), lista.get(i).getCalorias_Grama());
            uid += String.valueOf(lista.get(i).getQuantidade()) + lista.get(i).getDescricao();

            // The check and setUID run after every portion on the growing prefix. Only the last
            // pass sticks, so the final flag and UID reflect all portions.
            if (bd.verificaFavoritoRefeicao(uid)) {
                listaRefeicao.get(position).setFavorito(true);
            } else {
                listaRefeicao.get(position).setFavorito(false);
            }
            listaRefeicao.get(position).setUID(uid);
        }

        TextView carb_ = (TextView) row.findViewById(R.id.txtCarb);
        TextView protein_ = (TextView) row.findViewById(R.id.txtProteina);
        TextView gord_ = (TextView) row.findViewById(R.id.txtGordura);
        TextView kcal_ = (TextView) row.findViewById(R.id.txtCalorias);

        // %.2f uses the default locale. "#,###" rounds calories to whole units with grouping, so
        // 980.4 shows as "980 kcal".
        carb_.setText(String.format("%.2f", carb) + "g");
        protein_.setText(String.format("%.2f", protein) + "g");
        gord_.setText(String.format("%.2f", gord) + "g");
        kcal_.setText(new DecimalFormat("#,###").format(kcal) + " kcal");
    }

    /**
     * Multiplies the two parsed strings. A ParseException leaves a null that fails on unboxing,
     * and the outer catch returns 0.0, so "abc" with "2" adds nothing.
     */
    public Double calculaMacro(String strQtd, String strMacro) {
        try {
            Double qtd = null;
            Double macro = null;
            try {
                qtd = Double.valueOf(converte(strQtd));
                macro = Double.valueOf(converte(strMacro));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return qtd * macro;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Parses with the default locale's number format, reading only the leading number, so "200ml"
     * yields 200.0. It throws ParseException when no number starts the text.
     */
    public double converte(String stringNumber) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance();
        Number number = format.parse(stringNumber);
        return number.doubleValue();
    }

    /**
     * True only for an exact match with one of the three fixed strings. A null serial throws from
     * equals.
     */
    public boolean verificaSerial(String serial) {

        if (serial.equals("RQ2M3007LAR")) {
            return true;
        }

        if (serial.equals("LMX4108DUGPNDQWGDE")) {
            return true;
        }

        if (serial.equals("RQ8H50633FM")) {
            return true;
        }

        return false;
    }
}
