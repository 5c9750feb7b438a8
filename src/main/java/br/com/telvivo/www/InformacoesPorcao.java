/*
 * Shows the details of one food portion passed in as a serialized Porcao extra. onCreate hides the
 * action bar, binds the views and keeps the Porcao; onResume fills every view from it each time
 * the screen comes forward. It sets a title by nutrient group, the picture, the full amount with
 * its half, third and quarter, a face icon, an optional fat-quality block and an optional
 * preparation suggestion.
 */
package br.com.telvivo.www;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Porcao;

import de.hdodenhof.circleimageview.CircleImageView;

public class InformacoesPorcao extends AppCompatActivity {
    private CircleImageView image;

    private TextView txtMeiaPorcao;
    private TextView txtPorcao;
    private TextView txtUmTerco;
    private TextView txtUmQuarto;
    private TextView txtDescricaoCarinha;
    private TextView txtDescricaoGordura;
    private TextView txtDescricao;
    private TextView txtTitulo;
    private TextView txtSugestao;
    private ImageView imgCarinha;
    private ImageView imgGordura;
    private LinearLayout layoutGordura;
    private LinearLayout layoutSugetoess;

    /**
     * The empty instance is replaced in onCreate by the intent extra; if the extra is absent,
     * getSerializableExtra yields null and onResume fails on the first getter.
     */
    private Porcao porcao = new Porcao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_informacoes_porcao);
        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        porcao = (Porcao) intent.getSerializableExtra("porcao");

        txtDescricao = (TextView) findViewById(R.id.txtDescricao);
        txtPorcao = (TextView) findViewById(R.id.txtPorcao);
        txtMeiaPorcao = (TextView) findViewById(R.id.txtMeiaPorcao);
        txtUmTerco = (TextView) findViewById(R.id.txtUmTerco);
        txtUmQuarto = (TextView) findViewById(R.id.txtUmQuarto);
        txtDescricaoCarinha = (TextView) findViewById(R.id.txtDescricaoCarinha);
        txtDescricaoGordura = (TextView) findViewById(R.id.txtDescricaoGordura);
        txtSugestao = (TextView) findViewById(R.id.txtSugestao);
        txtTitulo = (TextView) findViewById(R.id.txtTitulo);


        image = (CircleImageView) findViewById(R.id.image);
        imgCarinha = (ImageView) findViewById(R.id.imgCarinha);
        imgGordura = (ImageView) findViewById(R.id.imgGordura);

        layoutGordura = (LinearLayout) findViewById(R.id.layoutGordura);
        layoutSugetoess = (LinearLayout) findViewById(R.id.layoutSugetoess);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title follows the first non-null key in the order fat, protein, carbohydrate; if all
        // three are null the layout's own title stays.
        if (porcao.getKEY_Gordura_Porcao() != null)
            txtTitulo.setText("Gordura / Porção / Informações");
        else if (porcao.getKEY_Proteina_Porcao() != null)
            txtTitulo.setText("Proteína / Porção / Informações");
        else if (porcao.getKEY_Carbo_Porcao() != null)
            txtTitulo.setText("Carboidrato / Porção / Informações");


        Uri imageUri =  Uri.parse(porcao.getKEY_Imagem());
        if (null != imageUri)
            image.setImageURI(imageUri);

        txtDescricao.setText(porcao.getKEY_Descricao());
        // Amount and unit are joined without a space, so "100" and "g" give "100g".
        txtPorcao.setText(porcao.getKEY_Quantidade() + porcao.getKEY_Medida());

        // The amount must parse as a double with a dot as decimal separator. Example: "100" gives
        // 50.0, 33.3 and 25.0; %.1f formats with the default locale, so the shown separator may be
        // a comma.
        Double meia = Double.parseDouble(porcao.getKEY_Quantidade()) / 2;
        Double umTerco = Double.parseDouble(porcao.getKEY_Quantidade()) / 3;
        Double umQuarto = Double.parseDouble(porcao.getKEY_Quantidade()) / 4;

        String meiaP = String.format("%.1f", meia);
        String umTercoP = String.format("%.1f", umTerco);
        String umQuartoP = String.format("%.1f", umQuarto);

        txtMeiaPorcao.setText(meiaP + porcao.getKEY_Medida());
        txtUmTerco.setText(umTercoP + porcao.getKEY_Medida());
        txtUmQuarto.setText(umQuartoP + porcao.getKEY_Medida());

        txtDescricaoCarinha.setText(porcao.getKEY_Descricao_Cara());
        txtDescricaoGordura.setText(porcao.getKEY_Descricao_Gordura());

        // "F", "N" and "T" map to the three face icons; any other value shows the custom icon and
        // replaces the description just set with "Personalizado".
        if (porcao.getKEY_ST_Cara().equals("F"))
            imgCarinha.setImageResource(R.mipmap.feliz);
        else if (porcao.getKEY_ST_Cara().equals("N"))
            imgCarinha.setImageResource(R.mipmap.neutro);
        else if (porcao.getKEY_ST_Cara().equals("T"))
            imgCarinha.setImageResource(R.mipmap.triste);
        else {
            imgCarinha.setImageResource(R.mipmap.personalizado);
            txtDescricaoCarinha.setText("Personalizado");
        }

        // Only "B" and "R" show the fat block, each with its own icon; for anything else the block
        // is hidden and its height forced to 0.
        if (porcao.getKEY_ST_Gordura().equals("B")) {
            imgGordura.setImageResource(R.mipmap.gordura_boa);
            layoutGordura.setVisibility(View.VISIBLE);
        }
        else if (porcao.getKEY_ST_Gordura().equals("R")) {
            imgGordura.setImageResource(R.mipmap.gordura_ruim);
            layoutGordura.setVisibility(View.VISIBLE);
        }
        else {
            layoutGordura.setVisibility(View.GONE);
            layoutGordura.getLayoutParams().height = 0;
        }

        // The suggestion block appears only when the text is non-empty; otherwise it is hidden and
        // its height forced to 0.
        if (porcao.getSugestaoPreparo().equals("")) {
            layoutSugetoess.setVisibility(View.GONE);
            layoutSugetoess.getLayoutParams().height = 0;
        }
        else {
            layoutSugetoess.setVisibility(View.VISIBLE);
            txtSugestao.setText(porcao.getSugestaoPreparo());
        }
    }
}
