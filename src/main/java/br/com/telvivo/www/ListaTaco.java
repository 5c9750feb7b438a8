package br.com.telvivo.www;

import Helper.ParametroFecharTaco;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import banco.BancoController;

import classes.Taco;

import holders.AdapterTaco;

import java.util.List;

/**
 * Lists the foods of the TACO table to add to the meal ID_Refeicao: search by description
 * or favorites tab. Closes by itself on returning after a portion was added.
 */
public class ListaTaco extends AppCompatActivity {

    private BancoController bd;
    private int ID_Refeicao;
    private EditText edtPesquisar;
    private Button btnTodos, btnFavoritos;
    private RecyclerView recyclerView;
    /**
     * Starts false, so the first load in onCreate is the search list using the current, initially
     * empty, search text.
     */
    private boolean abaFavoritos = false;
    /**
     * Kept as a field because onResume reads it again on every return to this screen.
     */
    private ParametroFecharTaco param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_taco);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button btnAjuda = (Button) findViewById(R.id.btnAjuda);
        btnAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ListaTaco.this, AjudaTaco.class));
            }
        });

        // Aberta sem extras por CadastraRefeicao quando a refeição ainda está vazia.
        ID_Refeicao = getIntent().getIntExtra("ID_Refeicao", 0);

        param = new ParametroFecharTaco(this);
        // Cleared on open because onResume runs right after onCreate. A stale "S" left from an
        // earlier visit would otherwise close this screen immediately.
        param.setSnFechar("N");

        bd = new BancoController(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        edtPesquisar = (EditText) findViewById(R.id.edtPesquisar);
        edtPesquisar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit leaves the favorites tab, because only the full list uses the search
                // text.
                abaFavoritos = false;
                configurarRecycler();
            }
        });

        btnTodos = (Button) findViewById(R.id.btnTodos);
        btnTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abaFavoritos = false;
                configurarRecycler();
            }
        });

        btnFavoritos = (Button) findViewById(R.id.btnFavoritos);
        btnFavoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colocarAbaFavoritos();
            }
        });

        // Must come last: configurarRecycler reads bd, edtPesquisar and both buttons, which would
        // still be null if it ran earlier.
        configurarRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CadastraRefeicaoPorcao grava "S" depois de salvar a porção: volta direto para a refeição.
        if (param.getSnFechar().equals("S")) {
            // Reset before finishing, so the next time ListaTaco opens it is not closed by the
            // same flag.
            param.setSnFechar("N");
            finish();
        }
    }

    /**
     * Called by AdapterTaco after adding or removing a favorite.
     */
    public void colocarAbaFavoritos() {
        abaFavoritos = true;
        configurarRecycler();
    }

    private void configurarRecycler() {
        List<Taco> listaTaco;
        // The favorites query takes no search text. The search list gets the text exactly as
        // typed.
        if (abaFavoritos)
            listaTaco = bd.getListaTacoFavoritos();
        else
            listaTaco = bd.getListaTaco(edtPesquisar.getText().toString());

        // The button for the tab on screen is disabled and the other one enabled, so the buttons
        // also show which list is visible.
        btnTodos.setEnabled(abaFavoritos);
        btnFavoritos.setEnabled(!abaFavoritos);
        // A new adapter is built on every change. It receives this activity twice and ID_Refeicao
        // as read from the intent, which is 0 when there was no extra.
        recyclerView.setAdapter(new AdapterTaco(this, listaTaco, this, ID_Refeicao));
    }
}
