/*
 * Renders each diary meal as a list row, with its portions read from BancoController, its time and
 * its macro totals. getView fills the row and hands the portions to AtualizarTotalRefeicao, which
 * sums macros through calculaMacro and converte and wires the save button using a UID built from
 * the portions. Rows read listaRefeicao by position, so it must stay in the same order as the
 * ArrayAdapter's own copy. Tapping a row opens CadastraRefeicao. The delete and save buttons
 * change the database and then call atualizaDieta. A long press, wired only when verificaSerial
 * accepts the stored serial, copies every meal to the clipboard.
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
import br.com.telvivo.www.R;

import classes.Dieta;
import classes.Refeicao;
import classes.RefeicaoPorcao;

import fragments.FragmentDietaDario;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomAdapterRefeicao extends ArrayAdapter {

    /**
     * Cast to Activity in getView to get its inflater, so the adapter only works when built with
     * an Activity.
     */
    Context context;
    private CustomAdapterRefeicao adapter;
    /**
     * Every handler indexes this list by the row position, so its order must match the entries
     * passed to addAll.
     */
    private List<Refeicao> listaRefeicao;
    BancoController bd;
    /**
     * Its atualizaDieta is called after each delete or favourite change so the list is rebuilt
     * from the database.
     */
    private FragmentDietaDario fragmentMainDiario;

    public CustomAdapterRefeicao(Context context, List<Refeicao> list, FragmentDietaDario fragmentMainDiario) {
        super(context, R.layout.row_refeicao);
        this.context = context;
        adapter = this;
        bd = new BancoController(context);
        this.listaRefeicao = list;
        this.fragmentMainDiario = fragmentMainDiario;

        // The super constructor received no list, so without this addAll getCount would be 0 and
        // no rows would be drawn.
        adapter.addAll(list);
    }

    /**
     * Ignores convertview and inflates a new row on each call; the anonymous listeners capture
     * position and read listaRefeicao only when they fire.
     */
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_refeicao, parent, false);

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the meal screen for this row's meal by passing its ID under the "ID_"
                // extra.
                Intent it = new Intent(context, CadastraRefeicao.class);
                it.putExtra("ID_", listaRefeicao.get(position).getID());
                context.startActivity(it);
            }
        });

        // When verificaSerial rejects the serial from bd, the row gets no long-press handler and
        // keeps only tap, delete and save.
        if (verificaSerial(bd.getSerialNumber())) {

            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Dieta dieta = new Dieta();
                    // The fresh Dieta is replaced by getUltimaDieta(1), whose four strings supply
                    // the totals at the end of the copied text.
                    dieta = bd.getUltimaDieta(1);

                    Double carb = 0.0, protein = 0.0, gord = 0.0, kcal = 0.0;
                    String strNovaRefeicao = "";
                    // Walks from the last index down to 0 and labels each meal size - i. With 3
                    // meals, i = 2 gives "Refeição 1" and i = 0 gives "Refeição 3", matching the
                    // numbers shown on the rows.
                    for (int i = listaRefeicao.size() - 1; i >= 0; i--) {

                        String descricaoRefeicao = "Refeição " + ((i - listaRefeicao.size()) * -1) + ":" + System.getProperty("line.separator");

                        List<RefeicaoPorcao> listaPorcoes = new ArrayList<>();
                        listaPorcoes = bd.getPorcoesRefeicao(listaRefeicao.get(i).getID());

                        String strRefeicao = "";
                        String strPorcao;
                        for (int p = 0; p < listaPorcoes.size(); p++) {

                            strPorcao = "  " + listaPorcoes.get(p).getQuantidade()
                                    + listaPorcoes.get(p).getMedida() + " "
                                    + listaPorcoes.get(p).getDescricao();

                            // The first portion gets no leading separator, and each later one
                            // starts a new line; the two separators appended after the loop leave
                            // a blank line between meals.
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

                    // The totals are the diet's stored values, not sums of the listed portions.
                    // Double.parseDouble needs dot-decimal text, otherwise it throws
                    // NumberFormatException out of the handler. %.0f rounds to whole numbers, so
                    // 152.6 becomes "153".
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
                    // Replaces whatever the clipboard held with the whole composed text.
                    clipboard.setText(strNovaRefeicao);

                    Toast.makeText(context, context.getString(R.string.Copiadoparaáreatransferência), Toast.LENGTH_SHORT).show();

                    return true;
                }
            });
        }

        TextView txtRefeicao = (TextView) row.findViewById(R.id.txtRefeicao);
        // The label is size - position: with 3 meals, position 0 shows "Refeição 3" and position 2
        // shows "Refeição 1", so the top row has the highest number.
        txtRefeicao.setText("Refeição " + ((position - listaRefeicao.size()) * -1) + ":");

        List<RefeicaoPorcao> listaPorcoes = new ArrayList<>();
        // The same portion list feeds the text below and the totals computed at the end of
        // getView.
        listaPorcoes = bd.getPorcoesRefeicao(listaRefeicao.get(position).getID());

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

        // Converter hora para 24hrs formatado
        try {
            // Parses DT_Hora with this 12-hour pattern and rewrites it as HH:mm:ss. On a
            // ParseException the trace is printed and txtHora keeps its layout text.
            SimpleDateFormat inFormat = new SimpleDateFormat("dd/mm/yyyy hh:mm:ss a", Locale.US);
            Date date = null;
            date = inFormat.parse(String.valueOf(listaRefeicao.get(position).getDT_Hora()));
            SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm:ss");
            String dateStr = outFormat.format(date);

            TextView txtHora = (TextView) row.findViewById(R.id.txtHora);
            txtHora.setText(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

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
                        // Deletes by the row's meal ID. Neither listaRefeicao nor the adapter's
                        // copy is changed here, so the visible list only updates through
                        // atualizaDieta.
                        bd.apagaRefeicao(listaRefeicao.get(position).getID());
                        fragmentMainDiario.atualizaDieta();
                    }
                });

                builder.show();
            }
        });

        return row;
    }

    /**
     * For each portion, adds quantity × per-gram value to four running macro totals, then writes
     * them to the row. It also builds a UID from the portions and uses bd.verificaFavoritoRefeicao
     * to set the meal's favourite flag and the save button's icon and action. An empty list shows
     * zeros and yields an empty UID.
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

            try {
                // substring(0, 10) throws for descriptions shorter than ten characters, and the
                // catch then appends the whole description. For example, "100" plus "Arroz branco
                // cozido" appends "100Arroz bran".
                uid += String.valueOf(lista.get(i).getQuantidade()) + lista.get(i).getDescricao().substring(0, 10);
            } catch (Exception e) {
                uid += String.valueOf(lista.get(i).getQuantidade()) + lista.get(i).getDescricao();
            }
        }

        TextView carb_ = (TextView) row.findViewById(R.id.txtCarb);
        TextView protein_ = (TextView) row.findViewById(R.id.txtProteina);
        TextView gord_ = (TextView) row.findViewById(R.id.txtGordura);
        TextView kcal_ = (TextView) row.findViewById(R.id.txtCalorias);

        // %.2f uses the default locale. DecimalFormat "#,###" rounds calories to a whole number
        // with grouping, so 1234.6 shows as "1,235" where comma is the grouping sign.
        carb_.setText(String.format("%.2f", carb) + "g");
        protein_.setText(String.format("%.2f", protein) + "g");
        gord_.setText(String.format("%.2f", gord) + "g");
        kcal_.setText(new DecimalFormat("#,###").format(kcal) + " kcal");

        // Ajusta UID
        uid = uid.replaceAll(" ", "");
        listaRefeicao.get(position).setUID(uid);
        if (bd.verificaFavoritoRefeicao(uid)) {
            listaRefeicao.get(position).setFavorito(true);
        } else {
            listaRefeicao.get(position).setFavorito(false);
        }

        final ImageButton btnSalvar = (ImageButton) row.findViewById(R.id.btnSalvar);
        // A favourite gets the filled icon and a click that removes it; any other meal gets the
        // empty icon and a click that adds it.
        if (listaRefeicao.get(position).isFavorito()) {
            btnSalvar.setImageResource(R.mipmap.icone_salvar_s);

            btnSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btnSalvar.setImageResource(R.mipmap.icone_salvar_n);
                    Toast.makeText(context, "Removido da coleção", Toast.LENGTH_SHORT).show();
                    // The favourite's row ID is looked up from the meal's UID and then deleted.
                    // The icon changes first, and the reload rebuilds the row from the database.
                    bd.apagaRefeicaoFavorita(bd.getID_RefeicaoPeloUID(listaRefeicao.get(position).getUID()));

                    fragmentMainDiario.atualizaDieta();
                }
            });
        } else {
            btnSalvar.setImageResource(R.mipmap.icone_salvar_n);

            btnSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btnSalvar.setImageResource(R.mipmap.icone_salvar_s);

                    // Portions are read again from the database, and each is copied into the
                    // favourites before insereRefeicaoFavorita records the meal's UID.
                    List<RefeicaoPorcao> listaPorcoes = bd.getPorcoesRefeicao(listaRefeicao.get(position).getID());
                    for (int i = 0; i < listaPorcoes.size(); i++) {
                        bd.inserePorcaoRefeicaoFavorita(listaPorcoes.get(i));
                    }

                    bd.insereRefeicaoFavorita(listaRefeicao.get(position).getUID());
                    Toast.makeText(context, "Adicionado na coleção ", Toast.LENGTH_SHORT).show();

                    fragmentMainDiario.atualizaDieta();
                }
            });
        }
    }

    /**
     * Returns the product of both strings as parsed by converte. If a ParseException leaves either
     * value null, unboxing it in the multiplication throws, and the outer catch returns 0.0, so an
     * unreadable value contributes nothing to the totals. For example, "2" and "1,5" in a
     * comma-decimal locale give 3.0.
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
     * Uses the default-locale number format, which reads the leading number and ignores trailing
     * text, so "150g" gives 150.0. It throws ParseException when the text does not start with a
     * number.
     */
    public double converte(String stringNumber) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance();
        Number number = format.parse(stringNumber);
        return number.doubleValue();
    }

    /**
     * Returns true only when serial equals one of three fixed strings. A null serial throws
     * NullPointerException from equals.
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
