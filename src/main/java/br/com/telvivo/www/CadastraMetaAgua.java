package br.com.telvivo.www;

import Helper.ParametrosAgua;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Screen for the daily water goal in ml. It is kept in ParametrosAgua as a whole-number string,
 * which FragmentMainAgua reads with Integer.parseInt.
 */
public class CadastraMetaAgua extends Activity {

    EditText edtMetaDiaria;
    Button btnSalvar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cadastra_meta_agua);

        edtMetaDiaria = (EditText) findViewById(R.id.edtMetaDiaria);

        // Prefills the field with the current goal, if one was saved.
        final ParametrosAgua parametrosAgua = new ParametrosAgua(this);
        if (parametrosAgua.getMetaDiaria() != null)
            edtMetaDiaria.setText(parametrosAgua.getMetaDiaria());

        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtMetaDiaria.getText().toString().length() > 0) {
                    parametrosAgua.setCHAVE_META_DIARIA(edtMetaDiaria.getText().toString());
                    finish();
                } else {
                    Toast.makeText(CadastraMetaAgua.this, "Informe a meta diária", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
