/*
 * Lists the favorite meals from the local database and closes itself when there are none. onResume
 * creates the BancoController and calls atualizar, so the list is read again each time the screen
 * returns to the front; atualizar sets a new CustomAdapterRefeicaoFavorita over the fresh list and
 * registers the list for context menus.
 */
package br.com.telvivo.www;

import adapters.CustomAdapterRefeicaoFavorita;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import banco.BancoController;

import classes.Refeicao;

import java.util.ArrayList;
import java.util.List;

public class ListaRefeicoesFavoritas extends AppCompatActivity {
    private BancoController bd;

    private ListView listaRefeicao;
    private CustomAdapterRefeicaoFavorita adapterRefeicao;
    private List<Refeicao> lista_Ref = new ArrayList<Refeicao>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_refeicoes_favoritas);

        this.listaRefeicao  = (ListView)findViewById(R.id.listaRefeicao);

        Button voltar = (Button)findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new controller is made on every resume, before atualizar reads through it.
        bd = new BancoController(this);
        atualizar();
    }

    public void atualizar()
    {
        lista_Ref = bd.getListaRefeicaoFavorita();
        // No collection fragment here: the adapter reloads this screen after a delete.
        adapterRefeicao = new CustomAdapterRefeicaoFavorita(this, lista_Ref, null);
        listaRefeicao.setAdapter(adapterRefeicao);
        registerForContextMenu(listaRefeicao);
        // An empty result shows the empty-collection toast and finishes, so the screen is not left
        // open without rows; this also happens on the first resume when there are no favorites.
        if (lista_Ref.size() == 0)
        {
            Toast.makeText(this, "Coleção vazia!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
