/*
 * Lists saved body measurements, one row per record with each measurement in cm, the record date
 * and a delete button. The constructor adds the given list to the ArrayAdapter, which sets the row
 * count. getView reads values from the lista field by position, so both must hold the same records
 * in the same order. AskOption confirms a delete, removes the record by ID and reloads both from
 * BancoController.getListaMedidas.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Medidas;

import java.util.List;

public class CustomAdapterMedidas extends ArrayAdapter {
    Context context;
    BancoController bd;
    /**
     * Refers to this adapter; the dialog's positive button uses it to clear and refill the
     * displayed items.
     */
    private CustomAdapterMedidas adapter;
    private List<Medidas> lista;

    public CustomAdapterMedidas (@NonNull Context context, List<Medidas> lista) {
        super(context, R.layout.row_medidas);
        this.context = context;
        this.adapter = this;
        this.bd = new BancoController(context);
        this.lista = lista;
        adapter.addAll(lista);
    }


    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast requires the context to be an Activity. Each call inflates a new row without
        // reusing convertView.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.row_medidas, parent, false);

        TextView txtDT_Cadastro = (TextView) rowView.findViewById(R.id.txtDT_Cadastro);
        TextView textOmbros = (TextView) rowView.findViewById(R.id.textOmbros);
        TextView textPeito = (TextView) rowView.findViewById(R.id.textPeito);
        TextView textBicepsE = (TextView) rowView.findViewById(R.id.textBicepsE);
        TextView textBicepsD = (TextView) rowView.findViewById(R.id.textBicepsD);
        TextView txtCintura = (TextView) rowView.findViewById(R.id.txtCintura);
        TextView txtQuadril = (TextView) rowView.findViewById(R.id.txtQuadril);
        TextView txtGluteos = (TextView) rowView.findViewById(R.id.txtGluteos);
        TextView textQuadricepsE = (TextView) rowView.findViewById(R.id.textQuadricepsE);
        TextView textQuadricepsD = (TextView) rowView.findViewById(R.id.textQuadricepsD);
        TextView txtPanturrilhaE = (TextView) rowView.findViewById(R.id.txtPanturrilhaE);
        TextView txtPanturrilhaD = (TextView) rowView.findViewById(R.id.txtPanturrilhaD);
        TextView textDT_Cadastro = (TextView) rowView.findViewById(R.id.textDT_Cadastro);

        Button btnDeleta = (Button) rowView.findViewById(R.id.btnDeleta);
        btnDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is looked up when the button is pressed, from whichever list lista holds
                // then, not when the row was drawn.
                AskOption(lista.get(position).getID()).show();
            }
        });

        // Each measurement is shown as returned by its getter, followed by a space and the Cm
        // string.
        try {
            txtDT_Cadastro.setText(lista.get(position).getDT_Cadastro());
            textOmbros.setText(lista.get(position).getOmbro() + " " + getContext().getString(R.string.Cm));
            textPeito.setText(lista.get(position).getPeito() + " " + getContext().getString(R.string.Cm));
            textBicepsE.setText(lista.get(position).getBicepsE() + " " + getContext().getString(R.string.Cm));
            textBicepsD.setText(lista.get(position).getBicepsD() + " " + getContext().getString(R.string.Cm));
            txtCintura.setText(lista.get(position).getCintura() + " " + getContext().getString(R.string.Cm));
            txtQuadril.setText(lista.get(position).getQuadril() + " " + getContext().getString(R.string.Cm));
            txtGluteos.setText(lista.get(position).getGluteos() + " " + getContext().getString(R.string.Cm));
            textQuadricepsE.setText(lista.get(position).getQuadricepsE() + " " + getContext().getString(R.string.Cm));
            textQuadricepsD.setText(lista.get(position).getQuadricepsD() + " " + getContext().getString(R.string.Cm));
            txtPanturrilhaE.setText(lista.get(position).getPanturrilhaE() + " " + getContext().getString(R.string.Cm));
            txtPanturrilhaD.setText(lista.get(position).getPanturrilhaD() + " " + getContext().getString(R.string.Cm));
            // The date is written to two views, txtDT_Cadastro and textDT_Cadastro.
            textDT_Cadastro.setText(lista.get(position).getDT_Cadastro());
        } catch (Exception e) {
        }
        // Exceptions in the block above are ignored. A failing getter leaves its field and the
        // ones after it with the layout's text, while earlier fields keep their values.
        return rowView;
    }

    private AlertDialog AskOption(final int ID_Medida) {
        // The dialog is created here but not shown; the delete button's listener calls show().
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getContext())//set message, title, and icon
                .setTitle(getContext().getString(R.string.Excluir)+"?")
                .setMessage(getContext().getString(R.string.ConfirmarExclusão))
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getContext().getString(R.string.Confirmar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes by the ID passed to AskOption when the button was pressed.
                        bd.apagaMedida(ID_Medida);
                        //Refresh ListView
                        adapter.clear();
                        // Reassigning lista as well as refilling the adapter keeps getView's
                        // position lookups matched to the new row count.
                        lista = bd.getListaMedidas();
                        adapter.addAll(lista);
                        adapter.notifyDataSetChanged();
                        // The toast and dismiss run after the reload; the negative button only
                        // dismisses.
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
