/*
 * Lists the exercises of a series, each row showing repetitions, the exercise description without
 * its parenthesised part, a tip and a still image. Exercise data is looked up in BancoController
 * by ID. Images are found by reflection as R.drawable fields named from the exercise's image base
 * plus a frame number from 1 to 3. A row whose exercise has at least two such frames shows a
 * marker, and tapping its image runs exibeGIF, which cycles the frames every 500 ms; the view's
 * tag records which loop is current.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Exercicio;
import classes.ExercicioSerie;
import classes.Imagem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomAdapterExerciciosSerie extends ArrayAdapter {
    BancoController bd;
    Context context;
    private CustomAdapterExerciciosSerie adapter;
    private List<ExercicioSerie> exercicioSeries;

    public CustomAdapterExerciciosSerie(@NonNull Context context, List<ExercicioSerie> lista) {
        super(context, R.layout.row_exercicio_serie);
        this.context = context;
        this.adapter=this;
        this.bd = new BancoController(context);
        this.exercicioSeries = lista;
        adapter.addAll(lista);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.row_exercicio_serie, parent, false);

        TextView textExercicio = (TextView) rowView.findViewById(R.id.txtExercicio);
        String Exercicio = bd.getExercicio(exercicioSeries.get(position).getID_Exercicio()).getDescricao();
        // ExercicioAux keeps the full description unless the block below finds parentheses.
        String ExercicioAux = bd.getExercicio(exercicioSeries.get(position).getID_Exercicio()).getDescricao();
        try {
            // lança exceção quando a descrição não tem parênteses
            Exercicio.substring(Exercicio.indexOf("("), Exercicio.indexOf(")") + 1);
            ExercicioAux = Exercicio.replaceAll("\\(.*\\)", "");
        } catch (Exception e) {
        }
        textExercicio.setText(exercicioSeries.get(position).getQtd_Repeticoes() + " " + getContext().getString(R.string.Repetições) + " - " + ExercicioAux);
        TextView textInfo = (TextView) rowView.findViewById(R.id.textInfo);
        textInfo.setText(bd.getExercicio(exercicioSeries.get(position).getID_Exercicio()).getDica());
        final ImageView imageGIF = (ImageView) rowView.findViewById(R.id.imageGIF);
        // Uses the same three-frame lookup that exibeGIF animates, so the marker appears exactly
        // when a tap would animate.
        if (verificaGIF(bd.getExercicio(exercicioSeries.get(position).getID_Exercicio()).getImagem()) == true) {
            imageGIF.setVisibility(View.VISIBLE);
        } else {
            imageGIF.setVisibility(View.INVISIBLE);
        }
        final ImageView image = (ImageView) rowView.findViewById(R.id.image);

        // Each tap starts the animation on this ImageView again, in place of the loop it runs. The
        // marker is hidden once it has been tapped.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeGIF(bd.getExercicio(exercicioSeries.get(position).getID_Exercicio()), image);
                imageGIF.setVisibility(View.INVISIBLE);
            }
        });
        try {
            String caminhoBase = bd.getExercicio(exercicioSeries.get(position).getID_Exercicio()).getImagem();
            Class res = R.drawable.class;
            // Frame 1 is shown as the still image. If that drawable does not exist,
            // NoSuchFieldException is swallowed and the layout's image stays.
            Field field = res.getField(caminhoBase + "1");
            int drawableId = field.getInt(null);
            Uri myImageURI = Uri.parse("android.resource://br.com.telvivo.www/" + drawableId);

            if(myImageURI.toString() != null){
                image.setImageURI(myImageURI);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return rowView;
    }

    public void exibeGIF(Exercicio exercicio, final ImageView image) {
        final ArrayList<Imagem> listaImage = new ArrayList<Imagem>();
        // Missing frames are skipped rather than stored, so with only suffixes 1 and 3 the list
        // holds two entries at indexes 0 and 1.
        for (int i = 1; i <= 3; i++) {
            Imagem imagem = new Imagem();
            try {
                String caminhoBase = exercicio.getImagem();
                Class res = R.drawable.class;
                Field field = null;
                field = res.getField(caminhoBase + i);
                int drawableId = field.getInt(null);
                Uri myImageURI = Uri.parse("android.resource://br.com.telvivo.www/" + drawableId);
                if (myImageURI.toString() != null) {
                    imagem.setCaminho(myImageURI.toString());
                }
                listaImage.add(imagem);
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            }
        }

        // A single frame or none starts no loop and leaves the image unchanged.
        if (listaImage.size() > 1) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                int i = 0;
                boolean SN_Fim = false;

                public void run() {

                    // A newer tap on this image runs its own loop, and a closed screen shows nothing.
                    if (image.getTag() != this || ((Activity) context).isFinishing())
                        return;
                    Uri caminho;
                    // The sequence runs forward then back. With three frames the indexes shown are
                    // 0, 1, 2, 1, 0, 1, 2, 1 and so on; with two frames they are 0, 1, 1, 0, 1, 1.
                    if (i == 0 && SN_Fim) {
                        caminho = Uri.parse(listaImage.get(1).getCaminho());
                        SN_Fim = false;
                    } else {
                        caminho = Uri.parse(listaImage.get(i).getCaminho());
                        i++;
                    }
                    if (caminho != null) {
                        image.setImageURI(caminho);
                    }
                    // After the last frame, i wraps to 0, and SN_Fim makes the next call show
                    // index 1 without advancing i.
                    if (i > listaImage.size() - 1) {
                        i = 0;
                        SN_Fim = true;
                    }
                    // Reposts itself every 500 ms until the checks above stop it. The Handler
                    // belongs to the thread that called exibeGIF.
                    handler.postDelayed(this, 500);
                }
            };
            // Setting the tag before the first post makes this runnable current. Any loop started
            // earlier on the same view stops at its next run.
            image.setTag(runnable);
            handler.postDelayed(runnable, 1);
        }
    }

    /**
     * Returns true when at least two of the drawables named caminhoBase followed by 1, 2 or 3
     * exist.
     */
    public boolean verificaGIF(String caminhoBase) {
        final ArrayList<Imagem> listaImage = new ArrayList<Imagem>();
        for (int i = 1; i <= 3; i++) {
            Imagem imagem = new Imagem();
            try {
                Class res = R.drawable.class;
                Field field = null;
                field = res.getField(caminhoBase + i);
                int drawableId = field.getInt(null);
                Uri myImageURI = Uri.parse("android.resource://br.com.telvivo.www/" + drawableId);
                if (myImageURI.toString() != null) {
                    imagem.setCaminho(myImageURI.toString());
                }
                listaImage.add(imagem);
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            }
        }
        if(listaImage.size() > 1){
            return true;
        }else{
            return false;
        }
    }
}
