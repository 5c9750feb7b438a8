/*
 * Shows portion entries as list rows with a quantity, measure and description, a picture from the
 * entry's image URI, a face icon and a fat icon chosen from status codes. Entries whose measure is
 * "livre" are handled differently: they show only their description, do nothing when tapped, and
 * have their delete icon hidden. Tapping any other row opens `InformacoesPorcao` with the entry
 * passed as a `Parcelable` extra. Deleting asks for confirmation, removes the entry by UId through
 * `BancoController`, and then calls the fragment's `atualizar`. The adapter does not reload its
 * own items after a deletion.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.InformacoesPorcao;
import br.com.telvivo.www.R;

import classes.Porcao;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.FragmentMainCardapio;

import java.util.List;

public class CustomAdapterPorcoes extends ArrayAdapter {

    private CustomAdapterPorcoes adapter;

    Context context;

    /**
     * Rows are read from this list by position. It must match the items added to the adapter.
     */
    private List<Porcao> PorcaoExibir;

    BancoController bd;

    /**
     * Notified after a deletion, because this adapter does not change its own items when one is
     * removed.
     */
    private FragmentMainCardapio fragmentMainCardapio;

    public CustomAdapterPorcoes(Context context, List<Porcao> PorcaoExibir, FragmentMainCardapio fragmentMainCardapio) {
        super(context, R.layout.row_porcoes);
        this.context = context;
        this.adapter = this;

        bd = new BancoController(context);

        this.PorcaoExibir = PorcaoExibir;
        this.fragmentMainCardapio = fragmentMainCardapio;

        this.adapter.addAll(PorcaoExibir);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Requires an `Activity` context; any other context type makes this cast throw.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View row = inflater.inflate(R.layout.row_porcoes, parent, false);

        final TextView txtPorcao = (TextView) row.findViewById(R.id.txtPorcao);
        final TextView txtDescricao = (TextView) row.findViewById(R.id.txtDescricao);

        LinearLayout LinearPrincipal = (LinearLayout) row.findViewById(R.id.layout);

        LinearPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "livre" row ignores taps. For other rows, the entry must implement
                // `Parcelable`, or the cast throws when the row is clicked.
                if (!PorcaoExibir.get(position).getKEY_Medida().equals("livre")) {
                    Intent intent = new Intent(context, InformacoesPorcao.class);
                    intent.putExtra("porcao", (Parcelable) PorcaoExibir.get(position));
                    context.startActivity(intent);
                }

            }
        });

        final CircleImageView imagem = (CircleImageView) row.findViewById(R.id.image);

        final ImageView imagemCara = (ImageView) row.findViewById(R.id.imageCara);

        final ImageView imagemGordura = (ImageView) row.findViewById(R.id.imageGordura);

        // The images are only set when the texts could be filled in
        try {
            // A "livre" entry puts its description in the main text and leaves the second text
            // view as inflated. Other entries show quantity, a space and the measure, for example
            // "2 xícaras", with the description below.
            if (PorcaoExibir.get(position).getKEY_Medida().equals("livre")) {
                txtPorcao.setText(PorcaoExibir.get(position).getKEY_Descricao());
            } else {
                txtPorcao.setText(PorcaoExibir.get(position).getKEY_Quantidade() + " " + PorcaoExibir.get(position).getKEY_Medida());
                txtDescricao.setText(PorcaoExibir.get(position).getKEY_Descricao());
            }

            // Image failures are swallowed here so the texts already set stay visible. A throw at
            // the URI step also skips both status icons, because they share this block.
            try {
                Uri uri = Uri.parse(PorcaoExibir.get(position).getKEY_Imagem());
                if (uri != null) {
                    imagem.setImageURI(uri);
                }

                // The codes "F", "N" and "T" pick one of three face icons. Any other non-null
                // code, including an empty one, gets the custom icon.
                if (PorcaoExibir.get(position).getKEY_ST_Cara().equals("F")) {
                    imagemCara.setImageResource(R.mipmap.feliz);
                } else if (PorcaoExibir.get(position).getKEY_ST_Cara().equals("N")) {
                    imagemCara.setImageResource(R.mipmap.neutro);
                } else if (PorcaoExibir.get(position).getKEY_ST_Cara().equals("T")) {
                    imagemCara.setImageResource(R.mipmap.triste);
                } else {
                    imagemCara.setImageResource(R.mipmap.personalizado);
                }

                // The codes "B" and "R" pick a fat icon. Any other code removes the icon with
                // `GONE`, so it also gives up its space in the row.
                if (PorcaoExibir.get(position).getKEY_ST_Gordura().equals("B")) {
                    imagemGordura.setImageResource(R.mipmap.gordura_boa);
                } else if (PorcaoExibir.get(position).getKEY_ST_Gordura().equals("R")) {
                    imagemGordura.setImageResource(R.mipmap.gordura_ruim);
                } else {
                    imagemGordura.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // Reached when the entry or its text fields cannot be read. The row then shows the
            // fallback text and no images.
            txtPorcao.setText("Item Bugado");
        }

        ImageView imgExcluir = (ImageView) row.findViewById(R.id.imgExcluir);
        imgExcluir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, using the support-library `AlertDialog`
                // with the adapter's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirma exclusão?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The UId is read from the list when "SIM" is pressed, using the position
                        // captured when the row was built.
                        bd.apagaPorcao(PorcaoExibir.get(position).getUId());
                        // The refresh is left to the fragment, since the deletion alone changes
                        // nothing in this adapter's items.
                        fragmentMainCardapio.atualizar();
                    }
                });
                builder.show();
            }
        });

        // A "livre" entry hides the delete icon with `INVISIBLE`, which keeps its space in the
        // row. A failure reading the measure is only logged, and the icon stays visible.
        try {
            if (PorcaoExibir.get(position).getKEY_Medida().equals("livre")) {
                imgExcluir.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

}
