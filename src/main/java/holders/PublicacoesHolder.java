package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telvivo.www.R;

//holder das publicacoes (row_publicacao e row_publicacao_perfil)
public class PublicacoesHolder extends RecyclerView.ViewHolder {

    ImageView img;
    TextView txtDescricao;
    LinearLayout layout;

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
