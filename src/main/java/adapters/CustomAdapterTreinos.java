/*
 * Shows each Treino as a row with its profile name and an image. Tapping the frame or the source
 * text opens the treino's Fonte value as a link in another app. Rows are read by position from
 * treinoExibir, which holds the same items given to the ArrayAdapter. The rows offer no editing or
 * deletion.
 */
package adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Treino;

import java.util.List;

public class CustomAdapterTreinos extends ArrayAdapter {


    Context context;
    BancoController bd;
    private List<Treino> treinoExibir;
    private CustomAdapterTreinos adapter;

    public CustomAdapterTreinos(Context context, List<Treino> treinoExibir) {

        super(context, R.layout.row_treinos);
        this.context = context;
        this.adapter = this;
        this.bd = new BancoController(context);
        this.treinoExibir = treinoExibir;
        this.adapter.addAll(treinoExibir);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
        View row = layoutInflater.inflate(R.layout.row_treinos, parent, false);

        TextView textViewNM_Perfil = (TextView) row.findViewById(R.id.textViewNM_Perfil);

        // Only the profile name is shown as text here; the Fonte link is reached through the frame
        // and textFonte below.
        textViewNM_Perfil.setText(treinoExibir.get(position).getNM_Perfil().toString());

        FrameLayout frameview = (FrameLayout) row.findViewById(R.id.idFrameClick);
        // Opens getFonte as a URI with ACTION_VIEW. If no installed app handles it, the tap does
        // nothing.
        frameview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    getContext().startActivity(new Intent( Intent.ACTION_VIEW , Uri.parse( treinoExibir.get(position).getFonte().toString()) ));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // textFonte gets the same handler as the frame, so tapping either view opens the same
        // Fonte URI with the same silent failure.
        TextView textFonte = (TextView) row.findViewById(R.id.textFonte);

        textFonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    getContext().startActivity(new Intent( Intent.ACTION_VIEW , Uri.parse( treinoExibir.get(position).getFonte().toString()) ));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView treinoImagem =(ImageView) row.findViewById(R.id.image);

        // Any exception while building the URI falls back to the launcher icon, including a null
        // Imagem that makes toString throw. A parsed URI is handed to setImageURI, which loads the
        // image itself.
        try {
            Uri uri = Uri.parse(treinoExibir.get(position).getImagem().toString());

            if(uri != null){
                treinoImagem.setImageURI(uri);
            }

        }catch (Exception e){
            treinoImagem.setImageResource(R.mipmap.ic_launcher);
        }

      return row;
    }

}
