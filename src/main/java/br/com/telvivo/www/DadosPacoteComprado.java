/*
 * Shows one purchased package that arrives in the launching intent and switches the screen between
 * an awaiting-deposit state and a paid state. In the first state the user can open a chat URL
 * carrying a device identifier to send the deposit receipt, or delete the pending package from the
 * Realtime Database. onCreate reads the package and wires the views and buttons, and onResume
 * initialises Firebase and fills the views. The delete handler therefore relies on onResume having
 * set databaseReference before the dialog can be confirmed. Prices are normalised by converte and
 * shown as pt-BR currency.
 */
package br.com.telvivo.www;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.PacoteAtivado;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class DadosPacoteComprado extends AppCompatActivity {

    /**
     * Read from the "pacoteAtivado" extra in onCreate; every view fill and the delete path
     * dereference it, so a missing extra makes onResume throw.
     */
    private PacoteAtivado pacoteAtivado;

    private TextView txtDescricao, txtValor, txtDTCadastro, TxtDTInicio, txtDTFim, txtStatus, txtCancelar;
    private Button btnEnviarComprovante, btnOk;
    private LinearLayout layoutAguardandoComprovante;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read once before setContentView and never refreshed, so the screen shows the object as
        // it was when the activity started.
        pacoteAtivado = (PacoteAtivado) getIntent().getSerializableExtra("pacoteAtivado");

        setContentView(R.layout.activity_dados_pacote_comprado);

        Button btnVoltar = findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtDescricao = findViewById(R.id.txtDescricao);
        txtDTCadastro = findViewById(R.id.txtDTCadastro);
        txtValor = findViewById(R.id.txtValor);
        TxtDTInicio = findViewById(R.id.TxtDTInicio);
        txtDTFim = findViewById(R.id.txtDTFim);
        txtStatus = findViewById(R.id.txtStatus);
        txtCancelar = findViewById(R.id.txtCancelar);
        layoutAguardandoComprovante = findViewById(R.id.layoutAguardandoComprovante);

        btnEnviarComprovante = findViewById(R.id.btnEnviarComprovante);
        btnEnviarComprovante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSerialNumber can return null, in which case the message carries the text
                // "null" where the identifier would be.
                final String msg = "https://wa.me/5500000000000/?text=Olá,\nMeu código identificador é: "+ getSerialNumber() +"\nEstou enviando meu comprovante de depósito...";

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg)));
                }
                catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg)));
                }
            }
        });

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NÃO only closes the dialog; SIM deletes the node and finishes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(DadosPacoteComprado.this);
                builder.setTitle("Confirma exclusão?");
                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes pacotesAtivados/<uid> and finishes without waiting for the
                        // result; databaseReference is set in onResume, which runs before the user
                        // can tap.
                        databaseReference.child("pacotesAtivados").child(pacoteAtivado.getUid()).removeValue();
                        finish();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Initialize Firebase.
        inicializarFirebase();

        txtDescricao.setText(pacoteAtivado.getDescricao());
        // substring(0, 10) keeps the first ten characters of the stored stamp; a string shorter
        // than ten characters throws StringIndexOutOfBoundsException.
        txtDTCadastro.setText(pacoteAtivado.getDt_cadastro().substring(0, 10));
        txtStatus.setText(pacoteAtivado.getStatusPagamento());

        // The stored status must equal the AguardandoDeposito string resource exactly as resolved
        // for the current locale; any other value takes the else branch and reads the start and
        // end dates.
        if (pacoteAtivado.getStatusPagamento().equals(getString(R.string.AguardandoDeposito))) {
            txtCancelar.setVisibility(View.VISIBLE);
            layoutAguardandoComprovante.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
            // Start and end dates are not read in this state, so they may be absent on a package
            // still awaiting deposit.
            TxtDTInicio.setText("--/--/----");
            txtDTFim.setText("--/--/----");
        }
        else {
            txtCancelar.setVisibility(View.GONE);
            layoutAguardandoComprovante.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            TxtDTInicio.setText(pacoteAtivado.getDt_inicio().substring(0, 10));
            txtDTFim.setText(pacoteAtivado.getDt_final().substring(0, 10));
        }

        // converte accepts either separator, so a stored "49.90" becomes 49.9 and is then
        // formatted as Brazilian reais with a comma decimal.
        double preco = converte(pacoteAtivado.getValor());
        NumberFormat formatCurrency = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        txtValor.setText(formatCurrency.format(preco));
    }

    /**
     * Turns every dot into a comma, then parses with the pt-BR number format, whatever the device
     * locale: "49.90" becomes "49,90" and parses as 49.9. Parsing stops at the first unreadable
     * character, and a null string throws an uncaught exception.
     */
    public double converte(String preco) {
        // Stays 0.0 when the string has no leading digits, because the ParseException is
        // swallowed.
        double result = 0.00;

        try {
            preco = preco.replaceAll("\\.", ",");
            result = NumberFormat.getNumberInstance(new Locale("pt", "BR")).parse(preco).doubleValue();
        } catch (ParseException e1) {
        }
        return result;
    }

    /**
     * getReference() with no path points at the database root, so callers build paths with
     * child().
     */
    public void inicializarFirebase() {
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Tries four system properties in order through reflection on SystemProperties, then
     * Build.SERIAL, then the Wi-Fi MAC, then ANDROID_ID, and keeps the first usable value. Returns
     * null when every source is empty or when any step throws, for example when reflection is
     * refused or getConnectionInfo returns null.
     */
    public String getSerialNumber(){
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // get is static, so passing the Class object as receiver works because the receiver is
            // ignored; a missing property comes back as an empty string.
            String value = (String) get.invoke(c, "gsm.sn1");
            if(value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if(value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if(value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if(value.equals(""))
                value = Build.SERIAL;
            // Build.UNKNOWN is what the platform reports when the serial is withheld; the MAC is
            // then used with colons turned into dashes, so aa:bb:cc:00:11:22 becomes
            // aa-bb-cc-00-11-22.
            if(value.equals(Build.UNKNOWN)){
                WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();
                String address = wifiInfo.getMacAddress();
                address = address.replaceAll(":", "-");
                value = address;
            }
            // This is the dashed form of the fixed placeholder address that recent Android
            // versions report instead of the real MAC, so ANDROID_ID becomes the last source.
            if (value.equals("02-00-00-00-00-00")) {
                value = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // Só devolve o identificador quando ele não está vazio.
            if(!value.equals(""))
                serialNumber = value;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }
}
