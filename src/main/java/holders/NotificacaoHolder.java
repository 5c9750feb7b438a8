package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telvivo.www.R;

//holder das notificacoes
public class NotificacaoHolder extends RecyclerView.ViewHolder {

    ImageView imgPerfil;
    TextView txtNome;
    ImageView imgPublicacao;

    public NotificacaoHolder(View itemView) {
        super(itemView);
        imgPerfil = (ImageView) itemView.findViewById(R.id.imgPerfil);
        txtNome = (TextView) itemView.findViewById(R.id.txtNome);
        imgPublicacao = (ImageView) itemView.findViewById(R.id.imgPublicacao);
    }
}
