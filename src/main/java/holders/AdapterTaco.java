/*
 * Lists foods from the Taco table, each with a favorite star. Every bind reads the food's favorite
 * state from BancoController, stores it on the Taco and picks the star image from it. Tapping the
 * star opens a confirmation dialog that adds or removes the favorite and then calls
 * colocarAbaFavoritos on the ListaTaco activity. Tapping a description opens
 * CadastraRefeicaoPorcao to register a portion of that food for the meal ID_Refeicao.
 */
package holders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.CadastraRefeicaoPorcao;
import br.com.telvivo.www.ListaTaco;
import br.com.telvivo.www.R;

import classes.Taco;

import java.util.List;

public class AdapterTaco extends RecyclerView.Adapter<TacoHolder>{

    private final List<Taco> listaTaco;
    private final Context c;
    /**
     * The activity that gets colocarAbaFavoritos after a favorite is added or removed.
     */
    private final ListaTaco listaTacoActivit;
    /**
     * Passed unchanged to CadastraRefeicaoPorcao, so the portion is registered for this meal.
     */
    private final int ID_Refeicao;
    private final BancoController bd;
    private AdapterTaco adapterTaco;

    public AdapterTaco(Context c, List<Taco> listaTaco, ListaTaco listaTacoActivit, int ID_Refeicao) {
        this.listaTaco = listaTaco;
        this.c = c;
        bd = new BancoController(c);
        this.adapterTaco = this;
        this.listaTacoActivit = listaTacoActivit;
        this.ID_Refeicao = ID_Refeicao;
    }

    @Override
    public TacoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TacoHolder( LayoutInflater
                .from( parent.getContext() )
                .inflate( R.layout.row_taco , parent, false ) );
    }

    @Override
    public void onBindViewHolder(final TacoHolder holder, final int position) {

        // The database is read on every bind, so the flag and star follow the stored state even
        // when the Taco object was built without it. This costs one lookup per bound row.
        listaTaco.get( position ).setFavorito( bd.verificaFavorito( listaTaco.get( position ).getID_() ) );

        if(listaTaco.get( position ).getFavorito())
            holder.imgFavorito.setImageResource(R.mipmap.estrela_sim);
        else
            holder.imgFavorito.setImageResource(R.mipmap.estrela_nao);


        holder.imgFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice uses the flag stored at bind time: a food not marked as favorite gets
                // the add dialog, and a favorite gets the remove dialog.
                if(!listaTaco.get( position ).getFavorito()){
                    ConfirmaAddFavorito( listaTaco.get( position ).getID_(), position, listaTaco.get( position ).getDesc(), holder.imgFavorito ).show();
                } else {
                    ConfirmaDeletaFavorito( listaTaco.get( position ).getID_(), position, listaTaco.get( position ).getDesc(), holder.imgFavorito ).show();
                }
            }
        });


        holder.txtDescricao.setText( listaTaco.get( position ).getDesc() );

        holder.txtDescricao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(
                        c,
                        CadastraRefeicaoPorcao.class);

                // The food is passed by its description text, not by ID_, together with the insert
                // flag "S" and the meal id.
                i.putExtra("DescricaoTaco", listaTaco.get( position ).getDesc());
                i.putExtra("SN_Inserir", "S");
                i.putExtra("ID_Refeicao", ID_Refeicao);
                c.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.listaTaco != null ? this.listaTaco.size() : 0;
    }

    /**
     * Builds the add dialog but does not show it; the caller calls show(). Only Confirmar writes
     * to the database, and Cancelar just dismisses.
     */
    private AlertDialog ConfirmaAddFavorito(final int ID_, final int position, final String taco, final ImageView  imgEstrela) {
        return new AlertDialog.Builder(c)
                .setTitle("Adicionar aos favoritos")
                .setMessage("Deseja adicionar \"" + taco + "\" em sua lista de alimentos favoritos?")
                .setIcon(R.mipmap.estrela_sim)
                .setPositiveButton(c.getString(R.string.Confirmar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // apagaFavorito runs before addFavorito for the same ID_, so the add
                        // starts from a cleared entry for that food.
                        bd.apagaFavorito( ID_ );
                        bd.addFavorito( ID_ );

                        Toast.makeText( c, "Adicionado aos favoritos", Toast.LENGTH_SHORT ).show();

                        listaTacoActivit.colocarAbaFavoritos();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(c.getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Builds, without showing, the removal dialog. Confirmar only calls apagaFavorito for ID_,
     * then notifies the activity the same way as an add.
     */
    private AlertDialog ConfirmaDeletaFavorito(final int ID_, final int position, final String taco, final ImageView imgEstrela) {
        return new AlertDialog.Builder(c)
                .setTitle("Remover dos favoritos")
                .setMessage("Deseja remover \"" + taco + "\" da sua lista de alimentos favoritos?")
                .setIcon(R.mipmap.estrela_nao)
                .setPositiveButton(c.getString(R.string.Confirmar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        bd.apagaFavorito( ID_ );

                        Toast.makeText( c, "Removido dos favoritos", Toast.LENGTH_SHORT ).show();

                        listaTacoActivit.colocarAbaFavoritos();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(c.getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

}
