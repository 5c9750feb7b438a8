package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telvivo.www.R;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

//holder das publicacoes (row_publicacao e row_publicacao_perfil)
public class PublicacoesHolder extends RecyclerView.ViewHolder {

    ImageView img;
    TextView txtDescricao;
    LinearLayout layout;

    /**
     * The image listener of the last bind, removed when the row is bound again.
     */
    Query consulta;
    ValueEventListener ouvinte;

    /**
     * row_publicacao_perfil has only img, so txtDescricao and layout stay null there.
     */
    public PublicacoesHolder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.img);
        txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
    }
}
