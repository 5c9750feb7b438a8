package br.com.telvivo.www;

import adapters.CustomAdapterMedidas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import banco.BancoController;

/**
 * History of the body measurements. The adapter deletes rows itself and reloads its own list.
 */
public class ListaMedidas extends AppCompatActivity {
    private BancoController bd;

    private ListView listaMedidas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_medidas);

        this.listaMedidas = (ListView) findViewById(R.id.listaMedidas);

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
        listaMedidas.setAdapter(new CustomAdapterMedidas(this, bd.getListaMedidas()));
    }
}
