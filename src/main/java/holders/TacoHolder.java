/*
 * Holds the description text and favourite icon of one row in the TACO food list, both found by id
 * once when the row is inflated.
 */
package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telvivo.www.R;

//holder do recyclerview de consulta aos alimentos da TACO
public class TacoHolder extends RecyclerView.ViewHolder {

    TextView txtDescricao;
    ImageView imgFavorito;

    public TacoHolder(View itemView) {
        super(itemView);
        txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        imgFavorito = (ImageView) itemView.findViewById(R.id.imgFavorito);
    }
}
