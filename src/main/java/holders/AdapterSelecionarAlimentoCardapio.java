/*
 * Lists food portions (Porcao) for a menu choice and shows, for each one, the share of
 * carbohydrate, protein and fat in its macro total, rounded to whole percents. fonte_Macro names
 * which macro slot, "C", "P" or "G", the screen is choosing for. A tap stores the row's position
 * as that slot's index through BancoController and finishes the hosting activity. Portions with a
 * non-empty UId also get edit and delete buttons. Deleting resets the slot's index to 0, removes
 * the portion from the database and asks the SelecionarAlimentoCardapio activity to drop the row.
 */
package holders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import banco.BancoController;

import br.com.telvivo.www.CadastraPorcaoPersonalizada;
import br.com.telvivo.www.R;
import br.com.telvivo.www.SelecionarAlimentoCardapio;

import classes.Porcao;

import java.util.List;

public class AdapterSelecionarAlimentoCardapio extends RecyclerView.Adapter<SelecionarAlimentoCardapioHolder> {

    private final List<Porcao> listaPorcao;
    private final Context c;
    /**
     * Created once per adapter with the context and shared by every row's click handlers.
     */
    private final BancoController bd;
    /**
     * Compared against "C", "P" and "G". Any other value makes the tap and delete handlers skip
     * the index update.
     */
    private final String fonte_Macro;

    public AdapterSelecionarAlimentoCardapio(Context c, List<Porcao> listaPorcao, String fonte_Macro) {
        this.listaPorcao = listaPorcao;
        this.c = c;
        bd = new BancoController(c);
        this.fonte_Macro = fonte_Macro;
    }

    @Override
    public SelecionarAlimentoCardapioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelecionarAlimentoCardapioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_alimento_porcao, parent, false));
    }

    @Override
    public void onBindViewHolder(SelecionarAlimentoCardapioHolder holder, final int position) {


        holder.txtDescricao.setText(listaPorcao.get(position).getKEY_Descricao());

        holder.txtDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        // Each value is parsed from text, so a non-numeric string throws NumberFormatException
        // during binding. The ×100 factor cancels out in the ratios below.
        Double CPorcao = Double.parseDouble(listaPorcao.get(position).getKEY_Carbo_Porcao())*100.00;
        Double PPorcao = Double.parseDouble(listaPorcao.get(position).getKEY_Proteina_Porcao())*100.00;
        Double GPorcao = Double.parseDouble(listaPorcao.get(position).getKEY_Gordura_Porcao())*100.00;
        Double somaMacros = CPorcao + PPorcao + GPorcao;

        // Worked example: carbs 0.2, protein 0.1 and fat 0.001 become 20, 10 and 0.1, summing to
        // 30.1. That gives shares of about 66.4%, 33.2% and 0.33%. If all three are zero, the sum
        // is zero and each share becomes NaN.
        Double CPorc = (CPorcao * 100) / somaMacros;
        Double PPorc = (PPorcao * 100) / somaMacros;
        Double GPorc = (GPorcao * 100) / somaMacros;

        // A nonzero fat share under 1% is raised to 1% so it does not print as 0%. In the example
        // above, 0.33% shows as 1%, so the printed values can add up to more than 100.
        if(GPorc > 0.00 && GPorc < 1.00)
            GPorc = 1.00;

        holder.txtCarbo.setText( "Carboidratos: " + String.format("%.0f", CPorc) + "%" );
        holder.txtProteina.setText( "Proteínas: " + String.format("%.0f", PPorc) + "%" );
        holder.txtGordura.setText( "Gorduras: " + String.format("%.0f", GPorc) + "%" );


        // Any failure while parsing or setting the image is swallowed, and the rest of the row is
        // still bound.
        try {
            Uri uri = Uri.parse(listaPorcao.get(position).getKEY_Imagem());
            if(uri != null) {
                holder.imagem.setImageURI(uri);
            }
        } catch (Exception e){


        }

        //Click curto, insere a porcao
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the row index captured at bind time, stored as the chosen slot's
                // index. The hosting activity then finishes, which requires c to be an Activity.
                if(fonte_Macro.equals("C")){
                    bd.SetIndexCardapio ("C", position);
                } else if(fonte_Macro.equals("P")){
                    bd.SetIndexCardapio ("P", position);
                } else if(fonte_Macro.equals("G")){
                    bd.SetIndexCardapio ("G", position);
                }

                ((Activity)c).finish();
            }
        });


        //Editar alimento
        holder.btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(
                        c,
                        CadastraPorcaoPersonalizada.class);

                // The Porcao goes to CadastraPorcaoPersonalizada as the Parcelable extra "porcao".
                // The cast fails at tap time if Porcao is not Parcelable.
                i.putExtra("porcao", (Parcelable) listaPorcao.get(position) );
                c.startActivity(i);


            }
        });


        //Excluir alimento
        holder.btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is deleted until SIM is pressed. NÃO only cancels the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(c, R.style.MyAlertDialogTheme);
                dialog.setTitle("Confirma exclusão?");
                dialog.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

                dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Resets the current macro's stored index to 0 before the portion is
                        // deleted and its row removed.
                        if(fonte_Macro.equals("C")){
                            bd.SetIndexCardapio ("C", 0);
                        } else if(fonte_Macro.equals("P")){
                            bd.SetIndexCardapio ("P", 0);
                        } else if(fonte_Macro.equals("G")){
                            bd.SetIndexCardapio ("G", 0);
                        }

                        // Deletes by UId. removerAtalizarLista then updates the list at the same
                        // position, which needs c to be a SelecionarAlimentoCardapio.
                        bd.apagaPorcao( listaPorcao.get( position ).getUId() );
                        ((SelecionarAlimentoCardapio) c).removerAtalizarLista(position);
                    }
                });

                dialog.show();
            }
        });


        // The delete and edit buttons show only for portions with a non-empty UId; a reused row hides them again.
        if(listaPorcao.get( position ).getUId().length() > 0 ) {
            holder.btnExcluir.setVisibility(View.VISIBLE);
            holder.btnEditar.setVisibility(View.VISIBLE);
        } else {
            holder.btnExcluir.setVisibility(View.GONE);
            holder.btnEditar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.listaPorcao != null ? this.listaPorcao.size() : 0;
    }
}
