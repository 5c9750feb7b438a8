/*
 * Shows a list of Rotina records as rows with a description and a muscle group. Tapping a row
 * opens ExibeExerciciosTreino, and rotinas of treinos outside the library can be deleted. The
 * adapter's own item store and the RotinaExibir field are filled from the same list, and getView
 * reads RotinaExibir by position, so the two must stay in step. Deletion goes through AskOption,
 * whose confirm handler removes the record through BancoController, reloads the rotinas of the
 * same treino and refills both the field and the adapter.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.ExibeExerciciosTreino;
import br.com.telvivo.www.R;

import classes.Rotina;
import classes.Treino;

import java.util.List;

public class CustomAdapterRotina extends ArrayAdapter {

    Context context;
    BancoController bd;
    private List<Rotina> RotinaExibir;
    private CustomAdapterRotina adapter;


    public CustomAdapterRotina(Context context, List<Rotina> RotinaExibir) {

        super(context, R.layout.row_rotinas);
        this.context = context;
        // Kept as a self reference so the dialog listeners in AskOption can clear and refill this
        // adapter.
        this.adapter = this;
        this.bd = new BancoController(context);
        this.RotinaExibir = RotinaExibir;
        // The items added to the superclass here set getCount, while row contents are read from
        // RotinaExibir; both start from the same list.
        this.adapter.addAll(RotinaExibir);

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View row = layoutInflater.inflate(R.layout.row_rotinas, parent, false);

        TextView txtDescricao = (TextView) row.findViewById(R.id.txtDescricao);
        TextView txtGrupoMuscular = (TextView) row.findViewById(R.id.txtGrupoMuscular);

        Button btnDeleta = (Button) row.findViewById(R.id.btnDeleta);

        btnDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rotina's ID_Treino is passed so the confirm handler knows which treino's
                // rotinas to reload after the delete.
                CustomAdapterRotina.this.AskOption(RotinaExibir.get(position).getID_(), RotinaExibir.get(position).getDescricao(), RotinaExibir.get(position).getID_Treino()).show();

            }
        });

        Treino treinoSelecionado;
        treinoSelecionado = bd.getTreino(RotinaExibir.get(position).getID_Treino());

        // Delete is offered only when the owning treino has SN_Biblioteca "N". Any other value
        // hides the button with INVISIBLE, which keeps its space in the row.
        if (treinoSelecionado.getSN_Biblioteca().equals("N")) {
            btnDeleta.setVisibility(View.VISIBLE);

        } else {
            btnDeleta.setVisibility(View.INVISIBLE);

        }

        // If reading the rotina throws, both text views show a fixed placeholder string so the row
        // still renders.
        try {

            txtDescricao.setText(RotinaExibir.get(position).getDescricao());
            txtGrupoMuscular.setText(RotinaExibir.get(position).getGrupoMuscular());

        } catch (Exception e) {

            txtDescricao.setText("Item Bugado");
            txtGrupoMuscular.setText("Item Bugado");

        }


        LinearLayout layoutClique = (LinearLayout) row.findViewById(R.id.layoutClique);
        layoutClique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ExibeExerciciosTreino.class);
                // Every extra is sent as a String through String.valueOf, so ids travel as text;
                // an id of 7 arrives as "7".
                intent.putExtra("ID_Rotina", String.valueOf(RotinaExibir.get(position).getID_()));
                // The profile name is fetched from the treino again at tap time rather than reused
                // from the lookup done during getView.
                intent.putExtra("NM_Perfil", String.valueOf(bd.getTreino(RotinaExibir.get(position).getID_Treino()).getNM_Perfil()));
                intent.putExtra("NM_Rotina", String.valueOf(RotinaExibir.get(position).getDescricao()));
                intent.putExtra("GrupoMuscular", String.valueOf(RotinaExibir.get(position).getGrupoMuscular()));
                intent.putExtra("ID_Treino", String.valueOf(RotinaExibir.get(position).getID_Treino()));
                getContext().startActivity(intent);

            }
        });

        return row;
    }


    private AlertDialog AskOption(final int ID_, String descricao, final int ID_Treino) {

        AlertDialog myDialog = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.Excluir) + "?")
                .setMessage(descricao)
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getContext().getString(R.string.Confirmar), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        bd.apagaRotina(ID_);

                        //Atualiza a view
                        adapter.clear();
                        // Reassigning the field as well as refilling the adapter keeps position
                        // lookups in getView pointing at the reloaded list. Refilling only the
                        // adapter would leave the old rotinas behind the new count.
                        RotinaExibir = bd.getListaTodasRotinas(ID_Treino);
                        adapter.addAll(RotinaExibir);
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
