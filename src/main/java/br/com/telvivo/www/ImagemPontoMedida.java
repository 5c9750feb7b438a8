/*
 * Shows a full-screen illustration, name and description of one body measurement point chosen by
 * the launcher. Two string extras drive it: ponto selects one of seven branches by exact match,
 * and within each branch genero "M" picks the male picture while any other value picks the female
 * one. The name and description come from string resources matching the point.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ImagemPontoMedida extends Activity {

    private ImageView imgPonto;
    private TextView textNMPonto;
    private TextView textdescricao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; asking afterwards makes Android
        // throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_imagem_ponto_medida);
        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgPonto = (ImageView) findViewById(R.id.imgPonto);
        textNMPonto = (TextView) findViewById(R.id.textNMPonto);
        textdescricao = (TextView) findViewById(R.id.textdescricao);

        Intent intent = getIntent();
        // Both extras are compared by calling equals on them, so a missing one throws
        // NullPointerException; a ponto value that matches no branch leaves the layout's own image
        // and texts unchanged.
        String genero = intent. getStringExtra ("genero");
        String ponto = intent. getStringExtra ("ponto");

        // Keys are case-sensitive and must match exactly; for example ponto "MedidaCoxa" with
        // genero "F" shows coxa_m together with the Coxa name and description.
        if(ponto.equals("MedidaPeitoral")) {
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.peitoral_h);
            else
                imgPonto.setImageResource(R.mipmap.peitoral_m);

            textNMPonto.setText(getString(R.string.Peitoral));
            textdescricao.setText(getString(R.string.DescrcaoPeitoral));
        }
        else if(ponto.equals("MedidaAbdominal")) {
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.abdomen_h);
            else
                imgPonto.setImageResource(R.mipmap.abdomen_m);

            textNMPonto.setText(getString(R.string.Abdominal));
            textdescricao.setText(getString(R.string.DescrcaoAbdominal));
        }
        else if(ponto.equals("MedidaCoxa")) {
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.coxa_h);
            else
                imgPonto.setImageResource(R.mipmap.coxa_m);

            textNMPonto.setText(getString(R.string.Coxa));
            textdescricao.setText(getString(R.string.DescrcaoCoxa));
        }
        else if(ponto.equals("MedidaTriceps")) {
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.triceps_h);
            else
                imgPonto.setImageResource(R.mipmap.triceps_m);

            textNMPonto.setText(getString(R.string.Tríceps));
            textdescricao.setText(getString(R.string.DescrcaoTríceps));
        }
        else if(ponto.equals("MedidaSubscápula")) {
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.subscapular_h);
            else
                imgPonto.setImageResource(R.mipmap.subscapular_m);

            textNMPonto.setText(getString(R.string.Subscapular));
            textdescricao.setText(getString(R.string.DescrcaoSubscapular));
        }
        else if(ponto.equals("Suprailiaco")) {
            // The last two keys, "Suprailiaco" and "Axila", lack the Medida prefix the other five
            // carry, so callers must send them exactly as written here.
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.suprailico_h);
            else
                imgPonto.setImageResource(R.mipmap.suprailico_m);

            textNMPonto.setText(getString(R.string.Suprailíaco));
            textdescricao.setText(getString(R.string.DescrcaoSuprailíaco));
        }
        else if(ponto.equals("Axila"))
        {
            if (genero.equals("M"))
                imgPonto.setImageResource(R.mipmap.axila_h);
            else
                imgPonto.setImageResource(R.mipmap.axila_m);

            textNMPonto.setText(getString(R.string.Axila));
            textdescricao.setText(getString(R.string.DescrcaoAxila));
        }
    }
}
