/*
 * Shows the library trainings, those the database returns for the "S" flag, in a list loaded in
 * onCreateView and loaded again in each onResume. A tap opens a training's routine list, or goes
 * straight to the exercise screen when a library training has exactly one routine. The click
 * handler indexes the treinos field, which every reload reassigns, so tapped positions line up
 * with the adapter currently set.
 */
package fragments;

import adapters.CustomAdapterTreinos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import banco.BancoController;

import br.com.telvivo.www.ExibeExerciciosTreino;
import br.com.telvivo.www.ListaRotina;
import br.com.telvivo.www.R;

import classes.Rotina;
import classes.Treino;

import java.util.ArrayList;
import java.util.List;

public class FragmentTreinosYoutube extends Fragment {


    CustomAdapterTreinos adapterTreino;
    ListView listaTreino;
    View retView;
    List<Treino> treinos = new ArrayList<Treino>();
    String acao = "";
    BottomNavigationView navigation;
    private ImageButton btnReceberTreino;
    private ImageButton btnMeusTreinos;
    private ImageButton btnListaExercicios;
    private ImageButton btnAjuda;

    private BancoController bd;

    public FragmentTreinosYoutube() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treinos_youtube, container, false);

        bd = new BancoController(getContext());

        listaTreino = (ListView) view.findViewById(R.id.listaTreino);
        // This listener is replaced a few lines below, because a list view keeps only one item
        // click listener; the later one decides what a tap does.
        listaTreino.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent intent = new Intent(getContext(), ListaRotina.class);
                intent.putExtra("ID_Treino", String.valueOf(treinos.get(position).getID_()));
                startActivity(intent);
            }
        });


        //recebe a lista de treinos da biblioteca gravada no banco
        treinos = bd.getListaTodosTreinosBiblioteca("S");
        // The adapter is built and set even when the library list is empty.
        if (treinos.size() >= 0) {
            if (listaTreino == null) {
                listaTreino = (ListView) view.findViewById(R.id.listaTreino);
            }
            adapterTreino = new CustomAdapterTreinos(getContext(), treinos);
            listaTreino.setAdapter(adapterTreino);
            // Chooses where a tap goes. A library training ("S") with exactly one routine opens
            // ExibeExerciciosTreino directly with that routine's ID, name, muscle group, training
            // ID and the training's profile name, all passed as Strings. Any other count, or a
            // training not flagged "S", opens ListaRotina with the training ID instead.
            listaTreino.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (treinos.get(position).getSN_Biblioteca().equals("S")) {

                        List<Rotina> listaDados = bd.getListaTodasRotinas(treinos.get(position).getID_());

                        if (listaDados.size() == 1) {
                            Intent intent = new Intent(getContext(), ExibeExerciciosTreino.class);
                            intent.putExtra("ID_Rotina", String.valueOf(listaDados.get(0).getID_()));
                            // The profile name comes from a second query, reading the training by
                            // the routine's own training ID.
                            intent.putExtra("NM_Perfil", String.valueOf(bd.getTreino(listaDados.get(0).getID_Treino()).getNM_Perfil()));
                            intent.putExtra("NM_Rotina", String.valueOf(listaDados.get(0).getDescricao()));
                            intent.putExtra("GrupoMuscular", String.valueOf(listaDados.get(0).getGrupoMuscular()));
                            intent.putExtra("ID_Treino", String.valueOf(listaDados.get(0).getID_Treino()));
                            startActivity(intent);


                        } else {
                            Intent intent = new Intent(getContext(), ListaRotina.class);
                            intent.putExtra("ID_Treino", String.valueOf(treinos.get(position).getID_()));
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), ListaRotina.class);
                        intent.putExtra("ID_Treino", String.valueOf(treinos.get(position).getID_()));
                        startActivity(intent);
                    }

                }
            });
            registerForContextMenu(listaTreino);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            //recebe a lista de treinos da biblioteca gravada no banco
            treinos = bd.getListaTodosTreinosBiblioteca("S");
            // The old adapter is emptied only when the new list has rows; a new adapter is then
            // always built over the fresh list.
            if (treinos.size() > 0) {
                adapterTreino.clear();
            }

            adapterTreino = new CustomAdapterTreinos(getContext(), treinos);

            // Any error during the reload is printed, and the list keeps whatever it showed
            // before.
            listaTreino.setAdapter(adapterTreino);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }


    /**
     * An AsyncTask paired with a modal progress message. The dialog is created from the host
     * activity when the task object is built, and it cannot be dismissed by back or by touching
     * outside it.
     */
    private class VerificarListaExercicios extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public VerificarListaExercicios() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            // The message is set and the dialog shown on the UI thread before the background step
            // starts.
            this.dialog.setMessage("Atualizando lista de treinos, aguarde...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            treinos.size();


            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
