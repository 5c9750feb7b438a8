package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telvivo.www.R;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

//holder das notificacoes
public class NotificacaoHolder extends RecyclerView.ViewHolder {

    ImageView imgPerfil;
    TextView txtNome;
    ImageView imgPublicacao;
    // Live reads of the notification bound last, removed when the holder is bound again.
    Query consultaNome, consultaImagem;
    ValueEventListener ouvinteNome, ouvinteImagem;

    public NotificacaoHolder(View itemView) {
        super(itemView);
        imgPerfil = (ImageView) itemView.findViewById(R.id.imgPerfil);
        txtNome = (TextView) itemView.findViewById(R.id.txtNome);
        imgPublicacao = (ImageView) itemView.findViewById(R.id.imgPublicacao);
    }
}
