/*
 * Holds the views of one purchased-package row: description, status, date and the surrounding
 * layout. They are found by id once when the row is inflated and left package-private for code in
 * this package to fill.
 */
package holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telvivo.www.R;

//holder do recyclerview de PacotesComprados
public class PacotesCompradosHolder extends RecyclerView.ViewHolder {

    TextView txtDescricao;
    TextView txtStatus;
    TextView txtData;
    LinearLayout layout;

    public PacotesCompradosHolder(View itemView) {
        super(itemView);
        txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
        txtData = (TextView) itemView.findViewById(R.id.txtData);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
    }
}
