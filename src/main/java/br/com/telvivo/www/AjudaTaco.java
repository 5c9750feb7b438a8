/*
 * Shows a static help screen with a back button that closes it and two labels, TACO and IBGE, each
 * opening a fixed PDF address through an ACTION_VIEW intent.
 */
package br.com.telvivo.www;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AjudaTaco extends AppCompatActivity {

    TextView txtLinkTACO, txtLinkIBGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ajuda_taco);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtLinkTACO = (TextView) findViewById(R.id.txtLinkTACO);

        txtLinkTACO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The system picks which installed app handles the link; this screen itself
                // neither downloads nor stores anything.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cfn.org.br/wp-content/uploads/2017/03/taco_4_edicao_ampliada_e_revisada.pdf")));
            }
        });

        txtLinkIBGE = (TextView) findViewById(R.id.txtLinkIBGE);

        txtLinkIBGE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the TACO label; only the address differs.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://biblioteca.ibge.gov.br/visualizacao/livros/liv50002.pdf")));
            }
        });
    }
}
