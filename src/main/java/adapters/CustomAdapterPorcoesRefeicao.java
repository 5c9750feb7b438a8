/*
 * Shows the portions of a meal as list rows. Each row has a description line and a macro line,
 * where every macro is the portion quantity multiplied by a per-unit gram value, both parsed from
 * text with the default locale. The delete button removes the portion by ID and then calls
 * `Atualizar` on the hosting `CadastraRefeicao` activity, so the context must be that activity.
 * Tapping a row opens `CadastraRefeicaoPorcao` with the portion and its details as extras.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.CadastraRefeicao;
import br.com.telvivo.www.CadastraRefeicaoPorcao;
import br.com.telvivo.www.R;

import classes.RefeicaoPorcao;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

public class CustomAdapterPorcoesRefeicao extends ArrayAdapter {

    private CustomAdapterPorcoesRefeicao adapter;

    Context context;

    private List<RefeicaoPorcao> listaRefeicaoPorcao;

    BancoController bd;

    public CustomAdapterPorcoesRefeicao(Context context, List<RefeicaoPorcao> listaRefeicaoPorcao) {
        // The layout given to `super` differs from the one `getView` inflates. `getView` never
        // uses the `super` layout.
        super(context, R.layout.row_dietas);
        this.context = context;
        this.adapter = this;

        bd = new BancoController(context);

        this.listaRefeicaoPorcao = listaRefeicaoPorcao;
        this.adapter.addAll(listaRefeicaoPorcao);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Requires an `Activity` context for the inflater cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View row = inflater.inflate(R.layout.row_porcao_refeicao, parent, false);

        TextView txtDescricao = (TextView) row.findViewById(R.id.txtDescricao);
        TextView txtMacros = (TextView) row.findViewById(R.id.txtMacros);

        // Quantity and measure are joined with no space, for example "100" and "g" give "100g",
        // followed by a space and the description.
        txtDescricao.setText(listaRefeicaoPorcao.get(position).getQuantidade() + listaRefeicaoPorcao.get(position).getMedida() + " " + listaRefeicaoPorcao.get(position).getDescricao());

        // Each part calls `calculaMacro(quantity, value)`. For example, quantity 2 with a carb
        // value of 1.5 gives "C: 3g", and an unparsable input gives "C: -g".
        String carboidrato = "C: " + calculaMacro(listaRefeicaoPorcao.get(position).getQuantidade(), listaRefeicaoPorcao.get(position).getCarb_Grama()) + "g";
        String proteina = " P: " + calculaMacro(listaRefeicaoPorcao.get(position).getQuantidade(), listaRefeicaoPorcao.get(position).getProteina_Grama()) + "g";
        String gordura = " G: " + calculaMacro(listaRefeicaoPorcao.get(position).getQuantidade(), listaRefeicaoPorcao.get(position).getGordura_Grama()) + "g";
        String calorias = " - " + calculaMacro(listaRefeicaoPorcao.get(position).getQuantidade(), listaRefeicaoPorcao.get(position).getCalorias_Grama()) + " Kcal";

        txtMacros.setText(carboidrato + proteina + gordura + calorias);

        ImageButton btnExcluir = (ImageButton) row.findViewById(R.id.btnExcluir);
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the ID captured by position. The `CadastraRefeicao` cast below throws at
                // click time if the list is hosted by any other activity.
                bd.apagaPorcaoRefeicao(listaRefeicaoPorcao.get(position).getID());
                ((CadastraRefeicao) context).Atualizar();
            }
        });

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CadastraRefeicaoPorcao.class);
                intent.putExtra("DescricaoTaco", listaRefeicaoPorcao.get(position).getDescricao());
                intent.putExtra("refeicaoPorcao", (Serializable) listaRefeicaoPorcao.get(position));
                // The flag is sent as the string "N".
                intent.putExtra("SN_Inserir", "N");
                try {
                    // `ID_Refeicao` is added only when it is greater than zero. If reading it
                    // throws, the error is logged and the screen still opens without that extra.
                    if (listaRefeicaoPorcao.get(position).getID_Ref() > 0) {
                        intent.putExtra("ID_Refeicao", listaRefeicaoPorcao.get(position).getID_Ref());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context.startActivity(intent);
            }
        });

        return row;
    }

    /**
     * Returns quantity × grams formatted with at most two decimals and no trailing zeros, for
     * example 2 × 1.505 gives "3.01" and 2 × 1.5 gives "3". A failed parse leaves a value null, so
     * the multiplication throws and the outer catch returns "-". A null input also ends in "-".
     */
    public String calculaMacro(String qtde, String gramas) {
        try {
            Double quantidade = null;
            Double gramasTaco = null;

            try {
                quantidade = converte(qtde);
                gramasTaco = converte(gramas);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Double multiplicador = quantidade * gramasTaco;
            // The decimal separator in the output follows the default locale, so it may be a
            // comma.
            DecimalFormat precision = new DecimalFormat("0.##");

            try {
                return String.valueOf(precision.format(multiplicador));
            } catch (Exception e) {
                return String.valueOf(multiplicador);
            }
        } catch (Exception e) {
            return "-";
        }
    }

    /**
     * Parses with the default locale's number format, so "1,5" reads as 1.5 where the comma is the
     * decimal separator. Parsing stops at the first character that is not part of a number, so
     * "12abc" gives 12, and text with no leading number throws `ParseException`.
     */
    public double converte(String valor) throws ParseException {
        NumberFormat nf = NumberFormat.getNumberInstance();
        return nf.parse(valor).doubleValue();
    }

}
