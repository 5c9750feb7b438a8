/*
 * Lists the favourite meals held in the local database through BancoController. Each resume makes
 * a new controller and calls atualizar, which reloads the list, installs a new adapter and hides
 * the ListView when nothing is saved.
 */
package fragments;

import adapters.CustomAdapterRefeicaoFavorita;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Refeicao;

import java.util.ArrayList;
import java.util.List;

public class FragmentDietaColecao extends Fragment {

    private ListView listaRefeicao;
    private BancoController bd;
    private List<Refeicao> lista_Ref = new ArrayList<>();
    private CustomAdapterRefeicaoFavorita adapterRefeicao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dieta_colecao, container, false);

        listaRefeicao = (ListView) view.findViewById(R.id.listaRefeicao);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // atualizar reads through bd, so the controller must exist before it is called.
        bd = new BancoController(getContext());
        atualizar();
    }

    /**
     * Public so it can be called outside onResume; this fragment is passed to the adapter. The
     * list is registered for a context menu on every call, and an empty result sets it GONE so it
     * takes no space.
     */
    public void atualizar(){
        lista_Ref = bd.getListaRefeicaoFavorita();
        adapterRefeicao = new CustomAdapterRefeicaoFavorita(getContext(), lista_Ref, this);
        listaRefeicao.setAdapter(adapterRefeicao);
        registerForContextMenu(listaRefeicao);

        if(lista_Ref.size() == 0){
            listaRefeicao.setVisibility(View.GONE);
        }else{
            listaRefeicao.setVisibility(View.VISIBLE);
        }
    }
}
