/*
 * Lists the treinos the user created, showing each profile name with a delete button; tapping the
 * name opens ListaRotina for that treino. Deletion goes through AskOption, whose confirm handler
 * removes the treino through BancoController. It then refills both the adapter and treinoExibir
 * with the treinos carrying the "N" flag, so getView positions index the reloaded data.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.ListaRotina;
import br.com.telvivo.www.R;

import classes.Treino;

import java.util.List;

public class CustomAdapterTreinosCriado extends ArrayAdapter {

    Context context;
    BancoController bd;
    private List<Treino> treinoExibir;
    /**
     * Self reference used by the dialog listener to clear and refill this adapter.
     */
    private CustomAdapterTreinosCriado adapter;
    /**
     * Set from each row in getView, so it ends up holding the genero of the last row rendered.
     */
    private String genero;

    public CustomAdapterTreinosCriado(Context context, List<Treino> treinoExibir) {

        super(context, R.layout.row_treinos_criado);
        this.context = context;
        this.adapter = this;
        this.bd = new BancoController(context);
        this.treinoExibir = treinoExibir;
        this.adapter.addAll(treinoExibir);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View row = layoutInflater.inflate(R.layout.row_treinos_criado, parent, false);

        TextView txtDescricao = (TextView) row.findViewById(R.id.txtDescricao);

        txtDescricao.setText(treinoExibir.get(position).getNM_Perfil().toString());

        txtDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ListaRotina.class);
                // The treino id travels as a String extra under ID_Treino, so 12 arrives as "12".
                intent.putExtra("ID_Treino", String.valueOf(treinoExibir.get(position).getID_()));
                getContext().startActivity(intent);

            }
        });

        Button btnDeleta =(Button) row.findViewById(R.id.btnDeleta);

        btnDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the id is needed; the dialog shows a fixed confirmation message rather than
                // the treino's name.
                CustomAdapterTreinosCriado.this.AskOption(treinoExibir.get(position).getID_()).show();

            }
        });


        this.genero = treinoExibir.get(position).getGenero();

        return row;
    }

    private AlertDialog AskOption(final int ID_Treino) {

        AlertDialog myDialog = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.Excluir) + "?")
                .setMessage(getContext().getString(R.string.ConfirmarExclusão))
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getContext().getString(R.string.Confirmar), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        bd.apagaTreino(ID_Treino);

                        //Atualiza a view
                        adapter.clear();
                        // Reloads with the "N" flag and reassigns the field, so getView lookups
                        // line up with the new adapter count.
                        treinoExibir = bd.getListaTodosTreinos("N");
                        adapter.addAll(treinoExibir);
                        adapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), R.string.Excluido, Toast.LENGTH_SHORT).show();

                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getContext().getString(R.string.Cancelar), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                })
                .create();
        return myDialog;
    }


}
