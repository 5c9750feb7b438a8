/*
 * Shows a list of water entries, each row with its quantity in ml, its time and a delete button.
 * The constructor copies the given list into the ArrayAdapter, which sets the row count, while
 * getView reads row data from the same list by position. Deleting asks for confirmation and
 * removes the entry from the database by ID. It then leaves reloading to
 * FragmentMainAgua.atualizar.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Agua;

import fragments.FragmentMainAgua;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomAdapterAgua extends ArrayAdapter {
    Context context;
    BancoController bd;
    private CustomAdapterAgua adapter;
    private List<Agua> listaAgua;
    private FragmentMainAgua fragmentMainAgua;

    public CustomAdapterAgua(@NonNull Context context, List<Agua> lista, FragmentMainAgua fragmentMainAgua) {
        super(context, R.layout.row_agua);
        this.context = context;
        this.adapter = this;
        this.bd = new BancoController(context);
        this.listaAgua = lista;
        this.fragmentMainAgua = fragmentMainAgua;
        adapter.addAll(lista);

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.row_agua, parent, false);

        TextView txtQuantidadeAgua = (TextView) rowView.findViewById(R.id.txtQuantidade);

        DecimalFormat df = new DecimalFormat("#,###");
        // Quantity is stored as a string and must hold a whole number; for 1500 the grouping
        // pattern gives "1,500 ml" under an English default locale. A non-numeric value throws
        // NumberFormatException out of getView.
        txtQuantidadeAgua.setText(df.format(Integer.parseInt(listaAgua.get(position).getQuantidade())) + " ml");

        //converter data para hora:minuto:segundo
        try {
            // The stored date-time is parsed with this pattern in the US locale and printed again
            // as 24-hour HH:mm:ss. A value that does not match leaves txtHora with the layout's
            // text.
            Date date = new SimpleDateFormat("dd/mm/yyyy hh:mm:ss a", Locale.US).parse(String.valueOf(listaAgua.get(position).getDT_Hora()));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String reformattedStr = sdf.format(date);

            TextView txtHora = (TextView) rowView.findViewById(R.id.txtHora);
            txtHora.setText(reformattedStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Botão para excluir itens
        ImageButton btnExcluir = (ImageButton) rowView.findViewById(R.id.btnExcluir);
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirma exclusão?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //deletando linha no bd
                        bd.apagaAgua(listaAgua.get(position).getID());

                        //atualizando lista
                        fragmentMainAgua.atualizar();
                    }
                });
                builder.show();
            }
        });

        return rowView;
    }
}
