/*
 * Binds each purchased package (PacoteAtivado) to a row showing its description, the first ten
 * characters of its registration date and its payment status, then colors the status. The status
 * text comes from the package, but when its dt_final parses and the current time is already past
 * it, the row shows "Finalizado" instead. Tapping a row opens DadosPacoteComprado with the package
 * passed as a Serializable extra under "pacoteAtivado".
 */
package holders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvivo.www.DadosPacoteComprado;
import br.com.telvivo.www.R;

import classes.PacoteAtivado;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterPacotesComprados extends RecyclerView.Adapter<PacotesCompradosHolder>{

    private final List<PacoteAtivado> listaPacotes;
    private final Context c;

    public AdapterPacotesComprados(Context c, List<PacoteAtivado> listaPacotes) {
        this.listaPacotes = listaPacotes;
        this.c = c;
    }

    @Override
    public PacotesCompradosHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PacotesCompradosHolder( LayoutInflater
                .from( parent.getContext() )
                .inflate( R.layout.row_pacotes_comprados , parent, false ) );
    }

    @Override
    public void onBindViewHolder(PacotesCompradosHolder holder, final int position) {

        holder.txtDescricao.setText( listaPacotes.get( position ).getDescricao() );
        holder.txtStatus.setText( listaPacotes.get( position ).getStatusPagamento() );
        // substring(0,10) needs at least ten characters in getDt_cadastro; a shorter string throws
        // StringIndexOutOfBoundsException while the row is being bound.
        holder.txtData.setText( "Data: " + listaPacotes.get( position ).getDt_cadastro().substring(0,10) );

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(
                        c,
                        DadosPacoteComprado.class);

                // position is the index captured when the row was bound. The cast requires
                // PacoteAtivado to be Serializable, or the tap throws ClassCastException.
                i.putExtra("pacoteAtivado", (Serializable) listaPacotes.get(position) );

                c.startActivity(i);

            }
        });


        // dt_final is parsed as day/month/four-digit year. Text in any other shape raises
        // ParseException and leaves dt_final null, and then the stored status is shown as is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date agora = Calendar.getInstance().getTime();
        Date dt_final = null;

        try {
            dt_final = sdf.parse( listaPacotes.get( position ).getDt_final().toString() );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The parsed date is midnight at the start of dt_final's day, so the status turns
        // "Finalizado" as soon as that day begins.
        if(dt_final != null && !verificavencimento(agora,dt_final))
            holder.txtStatus.setText("Finalizado");


        // The color follows the text now on screen, so a "Finalizado" set just above also turns
        // red. Texts other than these three get no color set here.
        if(holder.txtStatus.getText().toString().equals("Finalizado")){
            holder.txtStatus.setTextColor( c.getResources().getColor(R.color.vermelho) );
        } else
            if(holder.txtStatus.getText().toString().equals("Aguardando depósito")){
                holder.txtStatus.setTextColor( c.getResources().getColor(R.color.amareloOuro) );
            } else
                if(holder.txtStatus.getText().toString().equals("Aprovado")){
                    holder.txtStatus.setTextColor( c.getResources().getColor(R.color.proteina) );
                }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return this.listaPacotes != null ? this.listaPacotes.size() : 0;
    }

    /**
     * The result reduces to !dataAtual.after(dataVencimento). Equal instants count as still valid:
     * when now equals the due time, the result is true.
     */
    public boolean verificavencimento(java.util.Date dataAtual, java.util.Date dataVencimento) {
        return dataAtual.before(dataVencimento) || !dataAtual.after(dataVencimento);
    }
}
