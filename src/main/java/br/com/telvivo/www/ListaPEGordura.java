package br.com.telvivo.www;

import adapters.CustomAdapterPEGordura;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import banco.BancoController;

/**
 * History of the body-fat calculations. The adapter deletes rows itself and reloads its own list.
 */
public class ListaPEGordura extends AppCompatActivity {
    private BancoController bd;

    private ListView listaPEGordura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pe_gordura);

        this.listaPEGordura = (ListView) findViewById(R.id.listaPEGordura);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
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

        // Reloaded on every resume, so records saved on other screens show up on return.
        bd = new BancoController(this);
        listaPEGordura.setAdapter(new CustomAdapterPEGordura(this, bd.getListaMedidasGordura()));
    }
}
