/*
 * Full-screen form for a custom split of carbohydrate, protein and fat percentages. onResume loads
 * the saved DistribuicaoPersonalizada from BancoController and prefills the three fields. On save,
 * the fields are checked in carbohydrate, protein, fat order and the three integers must sum to
 * exactly 100. They are then passed as strings to setDistribuicao before the screen closes.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import banco.BancoController;

import classes.DistribuicaoPersonalizada;

public class CadastraDistribuicao extends Activity {

    private EditText edtProteinas, edtCarboidratos, edtGordura;
    private BancoController bd;
    private Button btnSalvar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cadastra_distribuicao);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtProteinas = (EditText) findViewById(R.id.edtProteinas);
        edtCarboidratos = (EditText) findViewById(R.id.edtCarboidratos);
        edtGordura = (EditText) findViewById(R.id.edtGordura);

        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked carbohydrate first, then protein, then fat; only the first
                // empty one gets a message, so a form missing both protein and fat reports protein
                // alone.
                if(edtCarboidratos.getText().length() > 0){
                    if(edtProteinas.getText().length() > 0){
                        if(edtGordura.getText().length() > 0){

                            // Integer.parseInt throws NumberFormatException for text that is not a
                            // whole number, such as 12.5, and nothing in this handler catches it.
                            int carbo = Integer.parseInt(edtCarboidratos.getText().toString());
                            int prot = Integer.parseInt(edtProteinas.getText().toString());
                            int gordura = Integer.parseInt(edtGordura.getText().toString());

                            // Only an exact total of 100 is saved: 50, 30 and 20 sum to 100 and
                            // are stored, while 50, 30 and 30 give 110, show the message and keep
                            // the screen open.
                            int soma = carbo + prot + gordura;
                            if(soma != 100){
                                Toast.makeText(CadastraDistribuicao.this, "A soma dos % devem ser 100%", Toast.LENGTH_SHORT).show();
                            }else{
                                DistribuicaoPersonalizada distribuicaoPersonalizada = new DistribuicaoPersonalizada();

                                // Values are stored as strings of the parsed integers, so a typed
                                // 050 is saved as 50.
                                distribuicaoPersonalizada.setCarbo(String.valueOf(carbo));
                                distribuicaoPersonalizada.setProt(String.valueOf(prot));
                                distribuicaoPersonalizada.setGordura(String.valueOf(gordura));

                                bd.setDistribuicao(distribuicaoPersonalizada);

                                finish();
                            }

                        }else{
                            Toast.makeText(CadastraDistribuicao.this, "Informe o % de Gordura", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(CadastraDistribuicao.this, "Informe o % de Proteína", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(CadastraDistribuicao.this, "Informe o % de Carboidrato", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Created after the listener is registered but still inside onCreate, so bd exists before
        // onResume or any click uses it.
        bd = new BancoController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DistribuicaoPersonalizada distribuicaoPersonalizada = new DistribuicaoPersonalizada();

        distribuicaoPersonalizada = bd.getDistribuicaoPersonalizada();

        // A null result leaves the three fields as the layout defines them.
        if(distribuicaoPersonalizada!= null){
            edtCarboidratos.setText(distribuicaoPersonalizada.getCarbo());
            edtProteinas.setText(distribuicaoPersonalizada.getProt());
            edtGordura.setText(distribuicaoPersonalizada.getGordura());
        }


    }
}
