/*
 * Lists the portions passed in through the intent so the user can pick from them, and closes
 * itself when the list is empty. The recycler is built on the first resume and rebuilt after each
 * change to the list. Any later resume closes the activity, so coming back to it from another
 * screen returns to the screen that opened it.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import banco.BancoController;

import classes.Porcao;

import holders.AdapterSelecionarAlimentoCardapio;

import java.util.ArrayList;
import java.util.List;

public class SelecionarAlimentoCardapio extends Activity {

    private BancoController bd;
    private List<Porcao> listaPorcao = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterSelecionarAlimentoCardapio adapterNovo;
    private LinearLayoutManager layoutManager;
    /**
     * Set to true by the first configurarRecycler call; later resumes use it to finish instead of
     * rebuilding.
     */
    private boolean abriu = false;
    private String fonte_Macro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selecionar_alimento_cardapio);

        bd = new BancoController(this);
        Intent it = getIntent();
        listaPorcao = it.getParcelableArrayListExtra("listaPorcao");
        fonte_Macro = it.getStringExtra("fonte_Macro");

        // The activity finishes at once when no portions were passed in.
        if (listaPorcao.size() == 0)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(abriu == false)
            configurarRecycler();
        else
            finish();
    }

    public void atualizar() {
        configurarRecycler();
    }

    /**
     * Removes by index, so posicao must be inside the current list; it then rebuilds the adapter
     * and finishes when the last item is gone.
     */
    public void removerAtalizarLista(int posicao){
        listaPorcao.remove(posicao);

        configurarRecycler();

        if (listaPorcao.size() == 0)
            finish();
    }

    private void configurarRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // fonte_Macro is passed along to the adapter unchanged from the intent extra.
        adapterNovo = new AdapterSelecionarAlimentoCardapio(SelecionarAlimentoCardapio.this, listaPorcao, fonte_Macro);
        recyclerView.setAdapter(adapterNovo);
        adapterNovo.notifyDataSetChanged();

        abriu = true;
    }
}
