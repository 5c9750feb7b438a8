/*
 * Shows saved body-fat measurement records as list rows, one inflated row per record, with the
 * date, gender, age, weight, skinfold measurements and the resulting percentage. Rows are read
 * from the `lista` field by position. The row's delete button opens a confirmation dialog built by
 * `AskOption`. On confirm, the record is removed by ID through `BancoController`. Then `lista` is
 * replaced with a fresh database read and the adapter's items are reloaded from it, so positions
 * in `getView` keep matching the adapter's count.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.MedidasGordura;

import java.util.List;

/**
 * Raw `ArrayAdapter` whose item count comes from the records added in the constructor and again
 * after each deletion.
 */
public class CustomAdapterPEGordura extends ArrayAdapter {

    /**
     * Self-reference used inside the dialog listener to clear, refill and notify this adapter
     * after a deletion.
     */
    private CustomAdapterPEGordura adapter;

    Context context;

    /**
     * Source that `getView` reads by position. It must hold the same records, in the same order,
     * as the adapter's own items, or a row would show or delete the wrong record.
     */
    private List<MedidasGordura> lista;

    BancoController bd;

    /**
     * The layout passed to `super` is only the default resource, because `getView` inflates its
     * own row. `addAll` fills the adapter's item storage, which sets `getCount`, while the list
     * reference is kept for `getView`.
     */
    public CustomAdapterPEGordura(Context context, List<MedidasGordura> lista) {
        super(context, R.layout.row_medidas_pe_gordura);
        this.context = context;
        this.adapter = this;

        bd = new BancoController(context);

        this.lista = lista;
        this.adapter.addAll(lista);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cast requires the context to be an `Activity`. Any other context throws
        // `ClassCastException` here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View row;

        // A new row is inflated on every call and `convertView` is not used, so no state carries
        // over between rows.
        row = inflater.inflate(R.layout.row_medidas_pe_gordura, parent, false);

        TextView txtDataCadastro = (TextView) row.findViewById(R.id.textDT_Cadastro);
        TextView txtGenero = (TextView) row.findViewById(R.id.textGenero);
        TextView txtIdade = (TextView) row.findViewById(R.id.textIdade);
        TextView txtPeso = (TextView) row.findViewById(R.id.txtPeso);

        TextView txtPeitoral = (TextView) row.findViewById(R.id.txtPeitoral);
        TextView txtAbdominal = (TextView) row.findViewById(R.id.txtAbdominal);
        TextView txtCoxa = (TextView) row.findViewById(R.id.txtCoxa);

        TextView txtTriceps = (TextView) row.findViewById(R.id.txtTriceps);
        TextView txtSubscapula = (TextView) row.findViewById(R.id.textSubscapula);
        TextView txtSuprailico = (TextView) row.findViewById(R.id.txtSuprailico);
        TextView txtAxila = (TextView) row.findViewById(R.id.txtAxila);

        TextView txtDiferencaCalorica = (TextView) row.findViewById(R.id.txtDiferencaCalorica);
        TextView txtCaloriasTotais = (TextView) row.findViewById(R.id.txtCaloriasTotais);
        TextView txtResultado = (TextView) row.findViewById(R.id.txtResultado);

        Button btnDeleta = (Button) row.findViewById(R.id.btnDeleta);
        btnDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is read from `lista` when the button is clicked, not when the row was
                // built. It therefore uses whatever list is current at that moment.
                AskOption(lista.get(position).getID()).show();
            }
        });

        // If any getter or call here throws, for example a null gender, the rest of the fields
        // stay as inflated and the date field shows the fallback text instead.
        try {
            txtDataCadastro.setText(lista.get(position).getDT_Cadastro());

            // Only the exact value "F" shows the female label. Any other value, including an empty
            // string, shows the male label.
            if (lista.get(position).getGenero().equals("F")) {
                txtGenero.setText(getContext().getString(R.string.Feminino));
            } else {
                txtGenero.setText(getContext().getString(R.string.Masculino));
            }

            // Each value is joined to its unit with a space, for example age 30 becomes "30 "
            // followed by the years string.
            txtIdade.setText(lista.get(position).getIdade() + " " + getContext().getString(R.string.Anos));
            txtPeso.setText(lista.get(position).getPeso() + " " + getContext().getString(R.string.kg));

            txtPeitoral.setText(lista.get(position).getPeitoral() + " " + getContext().getString(R.string.Cm));
            txtAbdominal.setText(lista.get(position).getAbdominal() + " " + getContext().getString(R.string.Cm));
            txtCoxa.setText(lista.get(position).getCoxa() + " " + getContext().getString(R.string.Cm));

            txtTriceps.setText(lista.get(position).getTriceps() + " " + getContext().getString(R.string.Cm));
            txtSubscapula.setText(lista.get(position).getSubscapula() + " " + getContext().getString(R.string.Cm));
            txtSuprailico.setText(lista.get(position).getSuprailico() + " " + getContext().getString(R.string.Cm));
            txtAxila.setText(lista.get(position).getAxila() + " " + getContext().getString(R.string.Cm));

            // The result value is followed by a space and a percent sign.
            txtResultado.setText(lista.get(position).getPeGordura() + " " + "%");

        } catch (Exception e) {
            txtDataCadastro.setText("Item Bugado");
        }

        return row;
    }

    /**
     * Only builds the dialog; the caller must call `show()`. The ID is captured as final so the
     * confirm listener can use it later.
     */
    private AlertDialog AskOption(final int ID_) {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.Excluir) + "?")
                .setMessage(getContext().getString(R.string.ConfirmarExclusão))
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getContext().getString(R.string.Confirmar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Deletes first, so the reload below reads the table without this record.
                        bd.apagaListaMedidasGordura(ID_);

                        adapter.clear();
                        // Both `lista` and the adapter items are rebuilt from the same read,
                        // keeping `getView`'s indexing aligned with `getCount`. The following
                        // `notifyDataSetChanged` redraws the rows.
                        lista = bd.getListaMedidasGordura();
                        adapter.addAll(lista);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), R.string.Excluido, Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                    }

                })
                .setNegativeButton(getContext().getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

}
