/*
 * Lists the user's own trainings, those the database returns for the "N" flag, and opens a
 * training's routines on tap or the creation screen from the floating button. onCreateView only
 * wires the views; the list is loaded in onResume, so it is reloaded every time the screen comes
 * back into view, including after returning from creating a training. When there are no trainings,
 * a full-height message takes the list's place.
 */
package fragments;

import adapters.CustomAdapterTreinosCriado;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.CadastroTreino;
import br.com.telvivo.www.ListaRotina;
import br.com.telvivo.www.R;

import classes.Treino;

import java.util.ArrayList;
import java.util.List;

public class FragmentTreinosMeusTreinos extends Fragment {

    View retView;
    ListView listaTreino;
    CustomAdapterTreinosCriado adapterTreino;
    List<Treino> treinos = new ArrayList<Treino>();
    private BancoController bd;
    private Button btnBiblioteca;
    private Button btnAjuda;
    private Button btnBluetooth;
    private TextView txtNenhumTreinoCadastrado;
    private FloatingActionButton btnCriarTreino;
    private ListView listaProdutos;

    public FragmentTreinosMeusTreinos() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_treinos_meus_treinos, container, false);

        bd = new BancoController(getContext());

        listaTreino = (ListView) retView.findViewById(R.id.listaTreino);
        // Tapping a row opens that training's routine list.
        listaTreino.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent intent = new Intent(getContext(), ListaRotina.class);
                // The ID is passed as a String extra, so ListaRotina must read it with
                // getStringExtra. The row is read from the adapter, which a delete reloads too.
                intent.putExtra("ID_Treino", String.valueOf(((Treino) parent.getItemAtPosition(position)).getID_()));
                startActivity(intent);
            }
        });


        btnCriarTreino = (FloatingActionButton) retView.findViewById(R.id.btnCriarTreino);

        // Opens the training creation screen; the new training appears on return because onResume
        // reloads the list.
        btnCriarTreino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CadastroTreino.class);
                startActivity(intent);
            }
        });

        txtNenhumTreinoCadastrado = (TextView) retView.findViewById(R.id.txtNenhumTreinoCadastrado);


        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Only trainings matching the "N" flag are shown here; the library ones belong to
            // another screen.
            treinos = bd.getListaTodosTreinos("N");
            if (treinos.size() > 0) {
                // The list view is looked up again only if it is still null.
                if (listaTreino == null) {
                    listaTreino = (ListView) retView.findViewById(R.id.listaTreino);
                }
                adapterTreino = new CustomAdapterTreinosCriado(getContext(), treinos);
                listaTreino.setAdapter(adapterTreino);
                // Registered on every resume with a new adapter, so the context menu stays
                // attached to the list.
                registerForContextMenu(listaTreino);

                // With trainings present, the empty message is collapsed to zero height as well as
                // hidden, so it takes no space from the list.
                ViewGroup.LayoutParams params = txtNenhumTreinoCadastrado.getLayoutParams();
                params.height = 0;
                txtNenhumTreinoCadastrado.setLayoutParams(params);
                txtNenhumTreinoCadastrado.setVisibility(View.INVISIBLE);


            } else {
                // With no trainings, the message is stretched to full height and shown.
                ViewGroup.LayoutParams params = txtNenhumTreinoCadastrado.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                txtNenhumTreinoCadastrado.setLayoutParams(params);
                txtNenhumTreinoCadastrado.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {

        }

    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

}
