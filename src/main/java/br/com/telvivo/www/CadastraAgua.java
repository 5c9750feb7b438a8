/*
 * Full-screen form for a single water amount. Saving passes the typed text to
 * BancoController.insereAgua and also stores it in ParametrosAgua as the last value. onResume
 * reads that value back to prefill the field next time. The text is stored exactly as typed,
 * without numeric parsing.
 */
package br.com.telvivo.www;

import Helper.ParametrosAgua;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import banco.BancoController;

public class CadastraAgua extends Activity {

    BancoController bd;
    EditText edtQuantidade;
    ImageView imgSalvar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cadastra_agua);

        bd = new BancoController(this);

        edtQuantidade = (EditText) findViewById(R.id.edtQuantidade);

        imgSalvar = (ImageView) findViewById(R.id.imgSalvar);

        imgSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field closes the screen without writing to the database or to
                // ParametrosAgua.
                if(edtQuantidade.getText().toString().length() > 0){
                    bd.insereAgua(edtQuantidade.getText().toString());

                    new ParametrosAgua(CadastraAgua.this).setCHAVE_AGUA_ULTIMA(edtQuantidade.getText().toString());

                    finish();
                }else{
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        ParametrosAgua parametrosAgua = new ParametrosAgua(this);

        // Prefills the field with the last saved amount; when none is stored, the field keeps its
        // layout default.
        if(parametrosAgua.getAguaUltima() != null)
            edtQuantidade.setText(parametrosAgua.getAguaUltima());

    }
}
