/*
 * Estimates a body fat percentage from age, weight, gender and seven body measurements, and can
 * store the result. The gender radio group keeps the genero field current. The calculate button
 * checks age and weight, then calls calcular, which validates all nine fields, parses them into
 * the Medida fields, idade and peso, applies the formula for the chosen gender and shows the
 * percentage with the save button. Save packs those stored values into a MedidasGordura and passes
 * it to insereMedidaPEGordura. Each of the seven measurement labels opens ImagemPontoMedida with
 * the current gender and a point key.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import classes.MedidasGordura;

import java.text.DecimalFormat;

public class CalculaGorduraCorporal extends AppCompatActivity {

    private EditText edtidade;
    private EditText edtPeso;
    private EditText edtMedidaPeitoral;
    private EditText edtMedidaAbdominal;
    private EditText edtMedidaCoxa;
    private EditText edtMedidaTriceps;
    private EditText edtMedidaSubscápula;
    private EditText edtMedidaSuprailíaco;
    private EditText edtMedidaAxila;

    /**
     * Set by calcular each time it parses successfully and read by the save button. Save therefore
     * stores the values from the last calculation, not whatever the EditTexts hold when it is
     * clicked.
     */
    private Double MedidaPeitoral;
    private Double MedidaAbdominal;
    private Double MedidaCoxa;
    private Double MedidaTriceps;
    private Double MedidaSubscápula;
    private Double MedidaSuprailíaco;
    private Double MedidaAxila;

    /**
     * Both stay 0 until calcular parses them, and they are parsed as whole numbers.
     */
    private int idade;
    private int peso;

    /**
     * Null until calcular succeeds. The save button formats it with DecimalFormat, which throws
     * IllegalArgumentException on a null; that ends in the "Erro ao Salvar" toast.
     */
    Double PE_Gordura = null;

    private TextView textPE_Gordura;
    private TextView textIMGMedidaPeitoral;
    private TextView textIMGMedidaAbdominal;
    private TextView textIMGMedidaCoxa;
    private TextView textIMGMedidaTriceps;
    private TextView textIMGMedidaSubscápula;
    private TextView textIMGSuprailiaco;
    private TextView textIMGAxila;


    private Button btnCalcular;
    private  ImageButton btnSalvar;

    BancoController bd;

    private int opGenero;
    private RadioGroup rgGenero;
    /**
     * Starts as "M" no matter which radio button the layout checks first, and changes only when
     * the selection changes.
     */
    private String genero = "M";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calcula_gordura_corporal);

        ((Button) findViewById(R.id.btnVoltar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bd = new BancoController(this);

        edtPeso = (EditText) findViewById(R.id.edtPeso);
        edtidade= (EditText) findViewById(R.id.edtidade);
        edtMedidaPeitoral = (EditText) findViewById(R.id.edtMedidaPeitoral);
        edtMedidaAbdominal = (EditText) findViewById(R.id.edtMedidaAbdominal);
        edtMedidaCoxa = (EditText) findViewById(R.id.edtMedidaCoxa);
        edtMedidaTriceps = (EditText) findViewById(R.id.edtMedidaTriceps);
        edtMedidaSubscápula = (EditText) findViewById(R.id.edtMedidaSubscápula);
        edtMedidaSuprailíaco = (EditText) findViewById(R.id.edtMedidaSuprailíaco);
        edtMedidaAxila = (EditText) findViewById(R.id.edtMedidaAxila);

        textPE_Gordura = (TextView) findViewById(R.id.textPE_Gordura);
        textIMGMedidaPeitoral = (TextView) findViewById(R.id.textIMGMedidaPeitoral);
        textIMGMedidaAbdominal = (TextView) findViewById(R.id.textIMGMedidaAbdominal);
        textIMGMedidaCoxa = (TextView) findViewById(R.id.textIMGMedidaCoxa);
        textIMGMedidaTriceps = (TextView) findViewById(R.id.textIMGMedidaTriceps);
        textIMGMedidaSubscápula = (TextView) findViewById(R.id.textIMGMedidaSubscápula);
        textIMGSuprailiaco = (TextView) findViewById(R.id.textIMGSuprailiaco);
        textIMGAxila = (TextView) findViewById(R.id.textIMGAxila);

        btnSalvar = (ImageButton)findViewById(R.id.btnSalvar);

        //Load Radio Group
        rgGenero = (RadioGroup) findViewById(R.id.rgGenero);
        opGenero = rgGenero.getCheckedRadioButtonId();

        //verifica qual botão está sendo selecionado
        rgGenero.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Gender comes from the checked button's position in the group, not from its id.
                // Index 0 gives "M", index 1 gives "F", and any other index leaves genero as it
                // was.
                int checkedIndex = group.indexOfChild(group.findViewById(checkedId));

                if (checkedIndex == 0) {
                    genero = "M";
                } else if (checkedIndex == 1) {
                    genero = "F";
                }
            }
        });

        btnCalcular = (Button) findViewById(R.id.btnCalcular);
        btnCalcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only age and weight are checked here. calcular checks them again along with the
                // seven measurements, so it can also be called on its own.
                if (edtidade.getText().toString().length() <= 0) {
                    Toast.makeText(getApplicationContext(),getString(R.string.Idade) + " " +getString(R.string.invalido),  Toast.LENGTH_SHORT).show();
                    edtidade.requestFocus();

                } else if (edtPeso.getText().toString().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Peso) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                    edtPeso.requestFocus();
                }
                else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    calcular();
                }
            }
        });


        //botão imagem da Medida Peitoral
        textIMGMedidaPeitoral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Each label passes the current genero and a fixed point key to ImagemPontoMedida.
                // The suprailíaco and axila labels send "Suprailiaco" and "Axila", without the
                // "Medida" prefix the other five use.
                Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
                it.putExtra("genero", genero);
                it.putExtra("ponto", "MedidaPeitoral");
                startActivity(it);
            }
        });

        //botão imagem da Medida Abdominal
        textIMGMedidaAbdominal.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
               Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
               it.putExtra("genero", genero);
               it.putExtra("ponto", "MedidaAbdominal");
               startActivity(it);
           }
        });
        //botão imagem da Medida Coxa
        textIMGMedidaCoxa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
                it.putExtra("genero", genero);
                it.putExtra("ponto", "MedidaCoxa");
                startActivity(it);
            }
        });

        //botão imagem da Medida Triceps
        textIMGMedidaTriceps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
                it.putExtra("genero", genero);
                it.putExtra("ponto", "MedidaTriceps");
                startActivity(it);
            }
        });

        //botão imagem da Medida Subscápula
        textIMGMedidaSubscápula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
                it.putExtra("genero", genero);
                it.putExtra("ponto", "MedidaSubscápula");
                startActivity(it);
            }
        });

        //botão imagem da Medida Suprailíaco
        textIMGSuprailiaco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
                it.putExtra("genero", genero);
                it.putExtra("ponto", "Suprailiaco");
                startActivity(it);
            }
        });

        //botão imagem da Medida Axila
        textIMGAxila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent it = new Intent(CalculaGorduraCorporal.this,ImagemPontoMedida.class);
                it.putExtra("genero", genero);
                it.putExtra("ponto", "Axila");
                startActivity(it);
            }
        });

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   // Every value comes from the fields set by the last calcular, so edits made
                   // after calculating are not saved until calcular runs again. String.valueOf
                   // turns a null Double into the text "null".
                   MedidasGordura mg = new MedidasGordura();
                    mg.setGenero(genero);
                    mg.setIdade(String.valueOf(idade));
                    mg.setPeso(String.valueOf(peso));
                    mg.setPeitoral(String.valueOf(MedidaPeitoral));
                    mg.setAbdominal(String.valueOf(MedidaAbdominal));
                    mg.setCoxa(String.valueOf(MedidaCoxa));
                    mg.setTriceps(String.valueOf(MedidaTriceps));
                    mg.setSubscapula(String.valueOf(MedidaSubscápula));
                    mg.setSuprailico(String.valueOf(MedidaSuprailíaco));
                    mg.setAxila(String.valueOf(MedidaAxila));
                    // The percentage is stored with at most two decimals and the default locale's
                    // decimal separator, so 14.63464 becomes "14.63" or "14,63".
                    mg.setPeGordura(String.valueOf(new DecimalFormat("#.##").format(PE_Gordura)));

                    // The screen closes only after the insert returns. Any exception from building
                    // the object or inserting goes to the catch, which shows an error toast and
                    // keeps the screen open.
                    bd.insereMedidaPEGordura(mg);
                    Toast.makeText(getApplicationContext(), "Salvo com Sucesso", Toast.LENGTH_SHORT).show();
                    finish();
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Erro ao Salvar", Toast.LENGTH_SHORT).show();
                }

            }
        });

        edtidade.requestFocus();
    }

    /**
     * Checks the nine fields in a fixed order and stops at the first empty one, showing that
     * field's toast and focusing it. Only when all nine have text does it parse and compute. On
     * success it shows the percentage and makes the save button visible. A NumberFormatException
     * clears the result and hides save; other exceptions are not caught here.
     */
    public  void calcular(){

        try {
            // EditText.length() is the length of the text, so this catches only empty fields.
            // Spaces or non-numeric text pass this check and fail later in the parse step.
            if (edtidade.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Idade) + " " +getString(R.string.invalido),  Toast.LENGTH_SHORT).show();
                edtidade.requestFocus();
            }
            else if (edtPeso.length() <= 0){
            Toast.makeText(getApplicationContext(), getString(R.string.Peso) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
            edtPeso.requestFocus();
            }
            else if (edtMedidaPeitoral.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Peitoral) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaPeitoral.requestFocus();
            }
            else if (edtMedidaAbdominal.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Medidadoabdominal) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaAbdominal.requestFocus();
            }
            else if (edtMedidaCoxa.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Medidadacoxa) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaCoxa.requestFocus();
            }
            else if (edtMedidaTriceps.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Medidadotriceps) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaTriceps.requestFocus();
            }
            else if (edtMedidaSubscápula.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Medidadasubscápula) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaSubscápula.requestFocus();
            }
            else if (edtMedidaSuprailíaco.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Medidadosuprailíaco) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaSuprailíaco.requestFocus();
            }
            else if (edtMedidaAxila.length() <= 0){
                Toast.makeText(getApplicationContext(), getString(R.string.Medidadaaxila) + " " +getString(R.string.invalido), Toast.LENGTH_SHORT).show();
                edtMedidaAxila.requestFocus();
            }
            else {

                // A comma decimal, as a pt-BR keyboard types it, is read as a dot. A non-numeric
                // entry throws NumberFormatException partway through, and the catch below clears
                // the last result and hides the save button.
                MedidaPeitoral = Double.parseDouble(edtMedidaPeitoral.getText().toString().replace(",", "."));
                MedidaAbdominal = Double.parseDouble(edtMedidaAbdominal.getText().toString().replace(",", "."));
                MedidaCoxa = Double.parseDouble(edtMedidaCoxa.getText().toString().replace(",", "."));
                MedidaTriceps = Double.parseDouble(edtMedidaTriceps.getText().toString().replace(",", "."));
                MedidaSubscápula = Double.parseDouble(edtMedidaSubscápula.getText().toString().replace(",", "."));
                MedidaSuprailíaco = Double.parseDouble(edtMedidaSuprailíaco.getText().toString().replace(",", "."));
                MedidaAxila = Double.parseDouble(edtMedidaAxila.getText().toString().replace(",", "."));
                // Age and weight are parsed as integers without the comma replacement, so a weight
                // such as "70.5" or "70,5" throws and goes to the catch, after the measurement
                // fields were already overwritten.
                idade = Integer.parseInt(edtidade.getText().toString());
                peso = Integer.parseInt(edtPeso.getText().toString());

                //Soma das Medidas
                final Double sm = MedidaPeitoral + MedidaAbdominal + MedidaCoxa + MedidaTriceps + MedidaSubscápula+ MedidaSuprailíaco + MedidaAxila;
                //Quadrado da soma das Medidas
                final Double sm2 = sm * sm;
                PE_Gordura = null;

                if (genero.equals("M")) {
                    // With sm 100, sm2 10000 and idade 30 the denominator is 1.112 - 0.043499 +
                    // 0.0055 - 0.0086478 = 1.0653532. Then 4.95 / 1.0653532 is about 4.64635,
                    // minus 4.50 gives 0.14635, and times 100 gives about 14.63. Weight is never
                    // used in the formula.
                    PE_Gordura = (4.95 / (1.112 - (0.00043499 * (sm)) + (0.00000055 * (sm2)) - (0.00028826 * (idade))) - 4.50) * 100;
                }
                else {
                    // Same shape with different constants. For the same inputs the denominator is
                    // 1.097 - 0.046971 + 0.0056 - 0.0038484 = 1.0517806, and 4.95 divided by that
                    // is about 4.70630, which gives about 20.63.
                    PE_Gordura = (4.95 / (1.097 - (0.00046971 * (sm))+( 0.00000056 * (sm2)) - (0.00012828 * (idade))) - 4.50) * 100;
                }

                // "#.##" keeps at most two decimals, rounds half-even by default and drops
                // trailing zeros, so 15.0 shows as "15". The separator follows the default locale.
                String strGordura = new DecimalFormat("#.##").format(PE_Gordura);

                textPE_Gordura.setText(strGordura + " %");
                // Save becomes reachable only after a successful calculation, which is what sets
                // PE_Gordura and the Medida fields that the save handler reads.
                btnSalvar.setVisibility(View.VISIBLE);
            }

        } catch (NumberFormatException e) {
            // The fields parsed so far no longer match the last result, so it cannot be saved.
            textPE_Gordura.setText("");
            // Hiding save here keeps a partial parse from being stored, because some Medida fields
            // may already hold new values while PE_Gordura still holds the previous result.
            btnSalvar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Valor " + getString(R.string.invalido), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
