/*
 * Holds the views of one food row in the menu selection list: name, carbohydrate, protein and fat
 * texts, a round image, the row layout, and delete and edit buttons. Each is found by id once per
 * inflated row, so binding does not search the layout again.
 */
package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telvivo.www.R;

import de.hdodenhof.circleimageview.CircleImageView;

//holder usado no recyclerview de selecionar os alimentos do cardápio
public class SelecionarAlimentoCardapioHolder extends RecyclerView.ViewHolder {

    TextView txtDescricao;
    TextView txtCarbo;
    TextView txtProteina;
    TextView txtGordura;
    CircleImageView imagem;
    LinearLayout layout;
    ImageButton btnExcluir;
    ImageButton btnEditar;

    public SelecionarAlimentoCardapioHolder(View itemView) {
        super(itemView);
        txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        txtCarbo = (TextView) itemView.findViewById(R.id.txtCarbo);
        txtProteina = (TextView) itemView.findViewById(R.id.txtProteina);
        txtGordura = (TextView) itemView.findViewById(R.id.txtGordura);
        // Cast to CircleImageView, so the view with id imagem in the row layout must be of that
        // class or construction throws ClassCastException.
        imagem = (CircleImageView) itemView.findViewById(R.id.imagem);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        btnExcluir = (ImageButton) itemView.findViewById(R.id.btnExcluir);
        btnEditar = (ImageButton) itemView.findViewById(R.id.btnEditar);
    }
}
