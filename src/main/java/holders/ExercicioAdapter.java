/*
 * Feeds a RecyclerView with exercise rows. Each row shows the description with its bracketed part
 * cut out, the muscle group, the tip and the exercise's first drawable. The drawable is found by
 * reflecting on R.drawable fields named after the image plus a digit. verificaGIF and exibeGIF
 * both probe the suffixes 1 to 3. When at least two exist, the play icon is shown; tapping it
 * hides the icon and runs a short frame animation on the row's image through a Handler. The
 * exercise set as the image's tag ties a running animation to the row it started on.
 */
package holders;

import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.telvivo.www.R;

import classes.Exercicio;
import classes.Imagem;

import java.util.ArrayList;
import java.util.List;

//adapter do recyclerview de exercícios
public class ExercicioAdapter extends RecyclerView.Adapter<ExercicioHolder> {
    /**
     * Kept by reference as given, and positions from onBindViewHolder index straight into it.
     */
    private final List<Exercicio> exercicioList;

    //construtor para preencher o recyclerview com os exercícios
    public ExercicioAdapter(List<Exercicio> exercicioList) {
        this.exercicioList = exercicioList;
    }

    @Override
    public ExercicioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params are resolved.
        return new ExercicioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercicios, parent, false));
    }

    @Override
    public void onBindViewHolder(final ExercicioHolder holder, final int position) {
        String exercicio = exercicioList.get(position).getDescricao();

        //para remover o complemento entre parenteses da descrição do exercicio
        try {
            // The result is discarded. The call throws when there is no "(" (begin is -1) or no
            // ")" after it (end falls before begin), so the regex below runs only for descriptions
            // that have "(" followed later by ")".
            exercicio.substring(exercicio.indexOf("("), exercicio.indexOf(")") + 1);
            // The match is greedy, from the first "(" to the last ")". For example, "Rosca (barra)
            // alternada" becomes "Rosca  alternada", keeping both spaces.
            exercicio = exercicio.replaceAll("\\(.*\\)", "");
        } catch (Exception ex) {
            //caso não tenha parênteses na descrição
        }

        holder.txtDescricao.setText(exercicio);
        holder.txtGrupoMuscular.setText(exercicioList.get(position).getMusculo_Atingido());
        holder.textInfo.setText(exercicioList.get(position).getDica());

        //tratamento para carregar a imagem do Drawable
        try {
            String nomeImagem = exercicioList.get(position).getImagem();

            // getField finds the generated constant named after the image plus "1" (supino gives
            // supino1), and getInt(null) reads its static resource id, which is turned into an
            // android.resource URI; a missing field throws NoSuchFieldException.
            Uri path = Uri.parse("android.resource://br.com.telvivo.www/" + R.drawable.class.getField(nomeImagem + "1").getInt(null));
            String path2 = path.toString();

            //caso a primeira imagem seja encontrada
            if (path2 != null) {
                holder.image.setImageURI(path);
            }
        } catch (NoSuchFieldException e) {
            //caso a imagem não seja encontrada
            try {
                // Fallback when the exercise has no first frame.
                Uri path = Uri.parse("android.resource://br.com.telvivo.www/" + R.drawable.class.getField("sem_imagem").getInt(null));
                holder.image.setImageURI(path);
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        //para verificar se as imagens podem ser exibidas em modo gif (quando mais do que uma imagem relacionada ao exercicio)
        if (verificaGIF(exercicioList.get(position).getImagem())) {
            holder.imageGIF.setVisibility(View.VISIBLE);
        } else {
            holder.imageGIF.setVisibility(View.INVISIBLE);
        }

        // Copied to final locals so the click listener and the animation Runnable, which run after
        // this method returns, can capture them.
        final ImageView imagem = holder.image;
        final ImageView imageGIF = holder.imageGIF;
        // Marks the row's exercise; an animation started for another exercise on this recycled
        // row stops at its next frame.
        imagem.setTag(exercicioList.get(position));

        holder.imageGIF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden while the animation plays; exibeGIF shows it again after the
                // last frame.
                exibeGIF(exercicioList.get(position), imagem, imageGIF);
                holder.imageGIF.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return exercicioList != null ? exercicioList.size() : 0;
    }

    //para exibir uma imagem após outra, como gif
    public void exibeGIF(final Exercicio exercicio, final ImageView imagem, final ImageView imageGIF) {
        // Raw list of Imagem. Only suffixes whose drawable field exists are added, so an image
        // with frames 1 and 3 gives two entries.
        final ArrayList listaImage = new ArrayList();

        for (int i = 1; i <= 3; i++) {
            Imagem itemImage = new Imagem();
            try {
                String nomeImagem = exercicio.getImagem();
                Uri path = Uri.parse("android.resource://br.com.telvivo.www/" + R.drawable.class.getField(nomeImagem + i).getInt(null));
                String path2 = path.toString();

                if (path2 != null) {
                    itemImage.setCaminho(path2);
                }

                listaImage.add(itemImage);
            } catch (NoSuchFieldException e) {

            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            }
        }

        // A single frame leaves nothing to animate.
        if (listaImage.size() > 1) { //se exibir mais que uma imagem
            // new Handler() binds to the looper of the calling thread; called from the click
            // listener, that is the main thread, so the Runnable may change the views.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                // Playback state: i is the next index, qtd counts frames shown, and SN_Fim marks
                // that the last frame was just shown.
                int i = 0;
                int qtd = 0;
                boolean SN_Fim = false;

                @Override
                public void run() {
                    Uri imageUri;

                    // The row was bound to another exercise meanwhile.
                    if (imagem.getTag() != exercicio)
                        return;

                    // After the last frame, the second frame is repeated before index 0. Three
                    // frames play 0,1,2,1,0,1,2,1,…; two frames play 0,1,1,0,1,1,…
                    if (i == 0 && SN_Fim == true) {
                        imageUri = Uri.parse(((Imagem) listaImage.get(1)).getCaminho());
                        SN_Fim = false;
                    } else {
                        imageUri = Uri.parse(((Imagem) listaImage.get(i)).getCaminho());
                        i = i + 1;
                    }

                    if (imageUri != null) {
                        imagem.setImageURI(imageUri);
                    }

                    if (i > listaImage.size() - 1) {
                        i = 0;
                        SN_Fim = true;
                    }

                    qtd = qtd + 1;
                    // 15 frames in all, the first after 1 ms and the rest 500 ms apart, about 7
                    // seconds; then the play icon returns.
                    if (qtd < 15) {
                        handler.postDelayed(this, 500);
                    } else {
                        imageGIF.setVisibility(View.VISIBLE);
                    }
                }
            }, 1);
        }
    }


    //verifica se existe mais de uma imagem
    public boolean verificaGIF(String nomeImagem) {
        // Same probe as exibeGIF, but it only counts: true when at least two of the suffixes 1 to
        // 3 exist as drawables.
        ArrayList listaImage = new ArrayList();

        for (int i = 1; i <= 3; i++) {
            Imagem itemImage = new Imagem();
            try {
                Uri path = Uri.parse("android.resource://br.com.telvivo.www/" + R.drawable.class.getField(nomeImagem + i).getInt(null));
                String path2 = path.toString();

                if (path2 != null) {
                    itemImage.setCaminho(path2);
                }

                listaImage.add(itemImage);
            } catch (NoSuchFieldException e) {

            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            }
        }

        if (listaImage.size() > 1) { //se exibir mais que uma imagem
            return true;
        } else {
            return false;

        }
    }
}
