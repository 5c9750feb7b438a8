/*
 * Renders each Serie of a rotina as a row with its repetition count, its notes, a horizontal
 * TwoWayView of the exercises linked to that serie, and buttons to add an exercise or delete the
 * serie. getView reads the serie by position from SerieExibir and loads its exercises through
 * BancoController. It collapses the editing controls when the owning treino is a library one. It
 * also records the serie's ID_Rotina in a shared field, which the delete dialog from AskOption
 * later uses to reload the series and to reopen ExibeExerciciosTreino for that rotina.
 * setListViewHeightBasedOnItems is a static helper that sizes a TwoWayView to fit all its items.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.ExibeExerciciosTreino;
import br.com.telvivo.www.ListaExercicios;
import br.com.telvivo.www.R;

import classes.ExercicioSerie;
import classes.Serie;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class CustomAdapterSerie extends ArrayAdapter{

    Context context;
    BancoController bd;
    private List<Serie> SerieExibir;
    private CustomAdapterSerie adapter;
    private TwoWayView listaExercicioSerie;
    private List <ExercicioSerie> exercicioSerie;
    /**
     * Overwritten by every getView call, so when the delete dialog reads it, it holds the rotina
     * of the most recently rendered row.
     */
    private int ID_Rotina;


    public CustomAdapterSerie(Context context, List<Serie> SerieExibir) {

        super(context, R.layout.row_series);
        this.context = context;
        this.adapter = this;
        this.bd= new BancoController(context);
        this.SerieExibir = SerieExibir;
        this.adapter.addAll(SerieExibir);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
        View row = layoutInflater.inflate(R.layout.row_series, parent, false);

        TextView txtQuantidade = (TextView) row.findViewById(R.id.txtQuantidade);
        TextView txtInformacoes = (TextView) row.findViewById(R.id.txtInformacoes);



        // Stored in the field rather than passed to AskOption, so a delete reloads and reopens the
        // rotina of the last row drawn.
        ID_Rotina= SerieExibir.get(position).getID_Rotina();

        try {

            // Builds the first line as the count, a space and a localized suffix; Qtd_Repeticoes 4
            // gives "4 " followed by the Sériesde string.
            txtQuantidade.setText(SerieExibir.get(position).getQtd_Repeticoes() + " " + getContext().getString(R.string.Sériesde));
            txtInformacoes.setText(SerieExibir.get(position).getInformacoes());

        } catch (Exception e) {

            txtQuantidade.setText("Item Bugado");
            txtInformacoes.setText("Item Bugado");

        }

        // This empty list is replaced two lines later. exercicioSerie is a field, and its size is
        // read again further down to decide whether imgDeslizar shows.
        exercicioSerie = new ArrayList<>();

        listaExercicioSerie = (TwoWayView) row.findViewById(R.id.listaExercicioSerie);

        // Exercises are looked up by the serie's ID_, so every getView call queries the database
        // for that row.
        exercicioSerie= bd.getListaExercicioSerie(SerieExibir.get(position).getID_());

        // With no exercises, the TwoWayView gets no adapter and no context menu registration, and
        // textView gets no click handler.
        if(exercicioSerie.size() > 0){

            if (listaExercicioSerie == null) {

                listaExercicioSerie = (TwoWayView) row.findViewById(R.id.listaExercicioSerie);

            }

            CustomAdapterExerciciosSerie adapterExercicios;

            adapterExercicios = new CustomAdapterExerciciosSerie(getContext(), exercicioSerie);
            listaExercicioSerie.setAdapter(adapterExercicios);

            listaExercicioSerie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int index, long id) {

                }
            });

            ((Activity) context).registerForContextMenu(listaExercicioSerie);


            // Tapping this text view hides it with INVISIBLE, so its space in the row is kept.
            final TextView textView = (TextView) row.findViewById(R.id.textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setVisibility(View.INVISIBLE);
                }
            });

            final Handler handler = new Handler();
            final Activity activity = (Activity) this.context;


        }

        Button btnDeleta =(Button) row.findViewById(R.id.btnDeleta);

        btnDeleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the serie id and a fixed confirmation message are passed; the rotina to
                // reload comes from the ID_Rotina field.
                CustomAdapterSerie.this.AskOption(SerieExibir.get(position).getID_(),getContext().getString(R.string.ConfirmarExclusão)).show();

            }
        });

        Button btnAdicionarExercicio =(Button) row.findViewById(R.id.btnAdicionarExercicio);

        btnAdicionarExercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ListaExercicios.class);
                intent.putExtra("ID_Serie", String.valueOf(SerieExibir.get(position).getID_()));
                // ListaExercicios receives the serie id and SN_Cadastro "S", both as String
                // extras.
                intent.putExtra("SN_Cadastro", "S");
                getContext().startActivity(intent);

            }
        });


        LinearLayout layoutAddExercicioSerie =(LinearLayout) row.findViewById(R.id.layoutAddExercicioSerie);

        // Walks from serie to rotina to treino with three lookups. For a library treino
        // (SN_Biblioteca "S") delete is hidden and layoutAddExercicioSerie is collapsed by forcing
        // its height to 0. Otherwise both buttons are shown and the layout wraps its content.
        if(bd.getTreino(bd.getRotina(SerieExibir.get(position).getID_Rotina()).getID_Treino()).getSN_Biblioteca().equals("S")){
            btnDeleta.setVisibility(View.INVISIBLE);
            btnAdicionarExercicio.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutAddExercicioSerie.getLayoutParams().height = 0;

        }else{
            btnDeleta.setVisibility(View.VISIBLE);
            btnAdicionarExercicio.setVisibility(View.VISIBLE);
            layoutAddExercicioSerie.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        ImageView imgDeslizar =(ImageView) row.findViewById(R.id.imgDeslizar);

        // The indicator appears only for two or more exercises: one exercise leaves it hidden, and
        // three show it.
        if(exercicioSerie.size() > 1){
            imgDeslizar.setVisibility(View.VISIBLE);
        }else {
            imgDeslizar.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    /**
     * Measures every item unconstrained, sums their heights and adds getItemMargin once per gap
     * between items, then writes the total into the view's layout height. For 3 items of 100 px
     * with a margin of 8 px this gives 300 + 8 × 2 = 316 px. Returns false and leaves the view
     * untouched when no adapter is set.
     */
    public static boolean setListViewHeightBasedOnItems(TwoWayView TwoWayView) {

        ListAdapter listAdapter = TwoWayView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, TwoWayView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
                // natural height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Add the item margin once per gap between items.
            int totalDividersHeight = TwoWayView.getItemMargin() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = TwoWayView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            TwoWayView.setLayoutParams(params);
            // requestLayout makes the new height take effect on the next layout pass.
            TwoWayView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    private AlertDialog AskOption(final int ID_, String mensagem) {

        AlertDialog myDialog = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.Excluir) + "?")
                .setMessage(mensagem)
                .setIcon(R.mipmap.lixo)
                .setPositiveButton(getContext().getString(R.string.Confirmar), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        bd.apagaSerie(ID_);

                        //Atualiza a view
                        adapter.clear();
                        // Reloads the series for the stored ID_Rotina and reassigns SerieExibir,
                        // so getView positions match the refreshed adapter contents.
                        SerieExibir = bd.getListaTodasSeries(ID_Rotina);
                        adapter.addAll(SerieExibir);
                        adapter.notifyDataSetChanged();

                        Toast.makeText(getContext(), R.string.Excluido, Toast.LENGTH_SHORT).show();

                        dialog.dismiss();

                        // After the delete, the rotina's screen is started again with every extra
                        // re-read from the database for ID_Rotina. CLEAR_TOP with NEW_TASK closes
                        // the activities above an existing ExibeExerciciosTreino instead of
                        // stacking another copy.
                        Intent intent = new Intent(getContext(), ExibeExerciciosTreino.class);
                        intent.putExtra("ID_Rotina", String.valueOf(ID_Rotina));
                        intent.putExtra("NM_Perfil", String.valueOf(bd.getTreino(bd.getRotina(ID_Rotina).getID_Treino()).getNM_Perfil()));
                        intent.putExtra("NM_Rotina", String.valueOf(bd.getRotina(ID_Rotina).getDescricao()));
                        intent.putExtra("GrupoMuscular", String.valueOf(bd.getRotina(ID_Rotina).getGrupoMuscular()));
                        intent.putExtra("ID_Treino", String.valueOf(bd.getRotina(ID_Rotina).getID_Treino()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        getContext().startActivity(intent);

                    }
                })
                .setNegativeButton(getContext().getString(R.string.Cancelar), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                })
                .create();
        return myDialog;
    }



}
