/*
 * Collects eleven body measurements and saves them as one Medidas through
 * BancoController.insereMedida. Save checks the fields in a fixed order, shoulders first and right
 * calf last, and stops at the first empty one with a message and focus on it. Only when all eleven
 * hold text does it build the Medidas from the raw strings, show a success message and close the
 * screen. No numeric parsing or range check is done here.
 */
package br.com.telvivo.www;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import banco.BancoController;

import classes.Medidas;

public class CadastraMedidas extends AppCompatActivity {

    private BancoController bd;
    private Button btnSalvar;
    /**
     * Eleven inputs; the left and right sides of biceps, quadriceps and calves each have their own
     * field.
     */
    private EditText edtMedidaOmbros, edtMedidaPeito, edtMedidaBicepsE, edtMedidaBicepsD, edtMedidaCintura, edtMedidaQuadril,
            edtMedidaGluteos, edtMedidaQuadricepsE, edtMedidaQuadricepsD, edtMedidaPanturrilhaE, edtMedidaPanturrilhaD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastra_medidas);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // bd is created before the save listener exists, so every save click has a database
        // controller to use.
        bd = new BancoController(this);

        edtMedidaOmbros = (EditText) findViewById(R.id.edtMedidaOmbros);

        edtMedidaPeito = (EditText) findViewById(R.id.edtMedidaPeito);

        edtMedidaBicepsE = (EditText) findViewById(R.id.edtMedidaBicepsE);

        edtMedidaBicepsD = (EditText) findViewById(R.id.edtMedidaBicepsD);

        edtMedidaCintura = (EditText) findViewById(R.id.edtMedidaCintura);

        edtMedidaQuadril = (EditText) findViewById(R.id.edtMedidaQuadril);

        edtMedidaGluteos = (EditText) findViewById(R.id.edtMedidaGluteos);

        edtMedidaQuadricepsE = (EditText) findViewById(R.id.edtMedidaQuadricepsE);

        edtMedidaQuadricepsD = (EditText) findViewById(R.id.edtMedidaQuadricepsD);

        edtMedidaPanturrilhaE = (EditText) findViewById(R.id.edtMedidaPanturrilhaE);

        edtMedidaPanturrilhaD = (EditText) findViewById(R.id.edtMedidaPanturrilhaD);

        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A field counts as invalid only when it is empty: length is a character count and
                // never negative, so length() <= 0 means zero characters, while any text at all
                // passes.
                final int MEDIDA_IVALIDA = 0;

                // The first empty field wins: if chest and waist are both empty, only chest is
                // reported and focused, and the next save press reports waist.
                if(edtMedidaOmbros.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Ombros) + " "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    // requestFocus moves the cursor to the missing field so the user can type into
                    // it directly.
                    edtMedidaOmbros.requestFocus();
                }else if(edtMedidaPeito.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Peito) + " "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaPeito.requestFocus();
                }else if(edtMedidaBicepsE.length() <= MEDIDA_IVALIDA){
                    // Paired measurements reuse one label string and append Esquerdo or Direito to
                    // tell the sides apart.
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Bíceps) + " Esquerdo "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaBicepsE.requestFocus();
                }else if(edtMedidaBicepsD.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Bíceps) + " Direito "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaBicepsD.requestFocus();
                }else if(edtMedidaCintura.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Cintura) + " "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaCintura.requestFocus();
                }else if(edtMedidaQuadril.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Quadril) + " "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaQuadril.requestFocus();
                }else if(edtMedidaGluteos.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Glúteos) + " "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaGluteos.requestFocus();
                }else if(edtMedidaQuadricepsE.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Quadríceps) + " Esquerdo "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaQuadricepsE.requestFocus();
                }else if(edtMedidaQuadricepsD.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.Quadríceps) + " Direito "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaQuadricepsD.requestFocus();
                }else if(edtMedidaPanturrilhaE.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.panturrilha) + " Esquerdo "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaPanturrilhaE.requestFocus();
                }else if(edtMedidaPanturrilhaD.length() <= MEDIDA_IVALIDA){
                    Toast.makeText(getApplicationContext(), "Medida: " + getString(R.string.panturrilha) + " Direito "+ getString(R.string.invalido), Toast.LENGTH_SHORT).show();

                    edtMedidaPanturrilhaD.requestFocus();
                } else{
                    // The setters run in a different order from the checks, which does not matter
                    // because every field is known to be non-empty here; each value is copied as
                    // typed, without trimming.
                    Medidas medidas =  new Medidas();

                    medidas.setPanturrilhaD(edtMedidaPanturrilhaD.getText().toString());
                    medidas.setPanturrilhaE(edtMedidaPanturrilhaE.getText().toString());
                    medidas.setQuadricepsD(edtMedidaQuadricepsD.getText().toString());
                    medidas.setQuadricepsE(edtMedidaQuadricepsE.getText().toString());
                    medidas.setGluteos(edtMedidaGluteos.getText().toString());
                    medidas.setQuadril(edtMedidaQuadril.getText().toString());
                    medidas.setCintura(edtMedidaCintura.getText().toString());
                    medidas.setPeito(edtMedidaPeito.getText().toString());
                    medidas.setOmbro(edtMedidaOmbros.getText().toString());
                    medidas.setBicepsD(edtMedidaBicepsD.getText().toString());
                    medidas.setBicepsE(edtMedidaBicepsE.getText().toString());

                    // The success message and finish come after insereMedida returns, so if the
                    // insert throws, the screen stays open and no success message appears.
                    bd.insereMedida(medidas);

                    Toast.makeText(getApplicationContext(), "Salvo com Sucesso", Toast.LENGTH_SHORT).show();

                    finish();
                }

            }
        });
    }
}
