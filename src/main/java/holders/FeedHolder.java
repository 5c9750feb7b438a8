/*
 * Holds the views of one feed post row: text, post image, round profile photo, author name, like
 * icon and like count, each found by id once at construction. The constructor leaves the Firebase
 * queries and their listeners null; they are package-private so code in this package can attach
 * and detach them for each bound post.
 */
package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telvivo.www.R;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

//holder do feed
public class FeedHolder extends RecyclerView.ViewHolder {

    TextView txtDescricao;
    ImageView img;
    CircleImageView imgPerfil;
    TextView txtNome;
    ImageView imgCurtir;
    TextView txtCurtidas;
    // Live reads of the post bound last, removed when the holder is bound again.
    Query consultaImagem, consultaPerfil;
    ValueEventListener ouvinteImagem, ouvintePerfil;

    public FeedHolder(View itemView) {
        super(itemView);
        txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        img = (ImageView) itemView.findViewById(R.id.img);
        imgPerfil = (CircleImageView) itemView.findViewById(R.id.imgPerfil);
        txtNome = (TextView) itemView.findViewById(R.id.txtNome);
        imgCurtir = (ImageView) itemView.findViewById(R.id.imgCurtir);
        txtCurtidas = (TextView) itemView.findViewById(R.id.txtCurtidas);
    }
}
