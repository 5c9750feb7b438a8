/*
 * Lists saved diet calculations, one row per entry with body data, activity, goal and three
 * calorie figures, plus a delete button. The constructor adds the given list to the ArrayAdapter,
 * which decides how many rows exist. getView reads each row from the listadieta field by position,
 * so the two must hold the same items in the same order. Deleting goes through AskOption, which
 * removes the record from the database and reloads both from it.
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

import classes.Dieta;

import java.util.List;

public class CustomAdapterDietas extends ArrayAdapter {
    Context context;
    BancoController bd;
    /**
     * Points to this object itself; the delete dialog uses it to clear and refill the items.
     */
    private CustomAdapterDietas adapter;
    private List<Dieta> listadieta;

    public CustomAdapterDietas (@NonNull Context context, List<Dieta> lista) {
        super(context, R.layout.row_dietas);
        this.context = context;
        this.adapter = this;
        this.bd = new BancoController(context);
        this.listadieta = lista;
        adapter.addAll(lista);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity for this cast. A new row is inflated on every call, and
        // convertView is not reused.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.row_dietas, parent, false);

        TextView textDT_Cadastro = (TextView) rowView.findViewById(R.id.textDT_Cadastro);
        TextView textGenero = (TextView) rowView.findViewById(R.id.textGenero);
        TextView txtIdade = (TextView) rowView.findViewById(R.id.txtIdade);
        TextView txtPeso = (TextView) rowView.findViewById(R.id.txtPeso);
        TextView txtAltura = (TextView) rowView.findViewById(R.id.txtAltura);
        TextView txtAtividade = (TextView) rowView.findViewById(R.id.txtAtividade);
        TextView txtPEGordura = (TextView) rowView.findViewById(R.id.txtPEGordura);
        TextView txtObjetivo = (TextView) rowView.findViewById(R.id.txtObjetivo);

        TextView textTDEE = (TextView) rowView.findViewById(R.id.textTDEE);
        TextView txtDiferencaCalorica = (TextView) rowView.findViewById(R.id.txtDiferencaCalorica);
        TextView txtCaloriasTotais = (TextView) rowView.findViewById(R.id.txtCaloriasTotais);

        Button btnDeleta = (Button) rowView.findViewById(R.id.btnDeleta);
        btnDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is read when the button is pressed, from the list the field holds at that
                // moment.
                AskOption(listadieta.get(position).getKEY_ID()).show();
            }
        });
        try {
            textDT_Cadastro.setText(listadieta.get(position).getKEY_DT_Cadastro());
            // Any value other than "F" shows the male label. A null gender throws here and falls
            // into the catch below.
            if (listadieta.get(position).getKEY_Genero().equals("F")) {
                textGenero.setText(getContext().getString(R.string.Feminino));
            } else {
                textGenero.setText(getContext().getString(R.string.Masculino));
            }
            txtIdade.setText(listadieta.get(position).getKEY_Idade() + " " + getContext().getString(R.string.Anos));
            txtPeso.setText(listadieta.get(position).getKEY_Peso() + " " + getContext().getString(R.string.kg));
            txtAltura.setText(listadieta.get(position).getKEY_Altura() + " " + getContext().getString(R.string.Cm));
            txtAtividade.setText(listadieta.get(position).getKEY_Atividade());
            txtPEGordura.setText(listadieta.get(position).getKEY_PE_gordura() + " " + getContext().getString(R.string.Percentual));
            txtObjetivo.setText(listadieta.get(position).getKEY_Tipo());

            // Stored calorie strings are parsed as floats and printed with no decimals, so
            // "2345.6" shows as "2346 Kcal" in the default locale's number format.
            textTDEE.setText(String.format("%.0f", Float.parseFloat(listadieta.get(position).getKEY_TDEE())) + " " + getContext().getString(R.string.Kcal));
            txtDiferencaCalorica.setText(String.format("%.0f", Float.parseFloat(listadieta.get(position).getKEY_Diferenca_Calorica())) + " " + getContext().getString(R.string.Kcal));
            txtCaloriasTotais.setText(String.format("%.0f", Float.parseFloat(listadieta.get(position).getKEY_Calorias_Totais())) + " " + getContext().getString(R.string.Kcal));

        } catch (Exception e) {
            // Any failure in this block, such as a non-numeric calorie string, marks the date
            // field. Fields already set above keep their values, and the rest keep the layout's
            // text.
            textDT_Cadastro.setText("Item Bugado");
        }
        return rowView;
    }

    private AlertDialog AskOption(final int ID_Dieta) {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getContext())
                //set message, title, and icon
                .setTitle(getContext().getString(R.string.Excluir) + "?")
                .setMessage(getContext().getString(R.string.ConfirmarExclusão))
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getContext().getString(R.string.Confirmar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes by the ID captured when the dialog was built.
                        bd.apagaDieta(ID_Dieta);
                        //Refresh ListView
                        adapter.clear();
                        // The list is reloaded from the database and assigned to listadieta as
                        // well as given to the adapter, keeping both in step for getView. Without
                        // the reassignment, getView would still read the old list.
                        listadieta = bd.getListaTodasDietas();
                        adapter.addAll(listadieta);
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
