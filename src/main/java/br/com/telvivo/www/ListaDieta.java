package br.com.telvivo.www;

import adapters.CustomAdapterDietas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import banco.BancoController;

/**
 * History of the saved diets. The adapter deletes rows itself and reloads its own list.
 * ListaMedidas and ListaPEGordura show their histories on this screen with their own title and rows.
 */
public class ListaDieta extends AppCompatActivity {
    protected BancoController bd;

    private ListView listaDieta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_dieta);

        ((TextView) findViewById(R.id.txtTitulo)).setText(titulo());
        this.listaDieta = (ListView) findViewById(R.id.listaDieta);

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
        listaDieta.setAdapter(adapter());
    }

    protected String titulo() {
        return "Histórico de dietas";
    }

    protected ListAdapter adapter() {
        return new CustomAdapterDietas(this, bd.getListaTodasDietas());
    }
}
