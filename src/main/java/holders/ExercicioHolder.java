/*
 * Holds the views of one exercise row, looked up by id once when the row is inflated so binding
 * does not search the layout again; the package-private fields are set directly by
 * ExercicioAdapter in the same package.
 */
package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telvivo.www.R;

//holder do recyclerview de exercicios
public class ExercicioHolder extends RecyclerView.ViewHolder {

    TextView txtDescricao;
    TextView txtGrupoMuscular;
    ImageView imageGIF;
    TextView textInfo;
    ImageView image;
    LinearLayout layoutClique;

    public ExercicioHolder(View itemView) {
        super(itemView);
        txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        txtGrupoMuscular = (TextView) itemView.findViewById(R.id.txtGrupoMuscular);
        textInfo = (TextView) itemView.findViewById(R.id.textInfo);
        image = (ImageView) itemView.findViewById(R.id.image);
        layoutClique = (LinearLayout) itemView.findViewById(R.id.layoutClique);
        imageGIF = (ImageView) itemView.findViewById(R.id.imageGIF);
    }
}
