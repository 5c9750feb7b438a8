/*
 * Shows a device identifier on a help screen and offers contact shortcuts. onResume fills the
 * identifier field from getSerialNumber, so the value is recomputed each time the screen comes
 * back to the foreground. The copy button copies whatever that field currently shows, while the
 * chat button calls getSerialNumber again and puts the result in a wa.me link. The Facebook and
 * Instagram labels check whether each app's package is installed and choose an app-style link or a
 * web link.
 */
package br.com.telvivo.www;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class Ajuda extends AppCompatActivity {

    private Button btnCopiar, btnAbrirWhats;

    private TextView txtabrirFace, txtabrirInsta, txtCodigoIdentificador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ajuda);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtCodigoIdentificador = (TextView) findViewById(R.id.txtCodigoIdentificador);

        btnCopiar = (Button) findViewById(R.id.btnCopiar);

        btnCopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text shown on screen instead of calling getSerialNumber, so the copied
                // value is the one onResume last set.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(txtCodigoIdentificador.getText().toString());

                Toast.makeText(Ajuda.this, getString(R.string.Copiadoparaáreatransferência), Toast.LENGTH_SHORT).show();
            }
        });

        txtabrirFace = (TextView) findViewById(R.id.txtabrirFace);

        txtabrirFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // getPackageInfo throws when the Facebook app is not installed, which sends
                    // control to the catch and opens the web page instead; a failing startActivity
                    // inside the try also falls back to the web page.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    String uri = "fb://page/100000000000000";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleApp")));
                }
            }
        });

        txtabrirInsta = (TextView) findViewById(R.id.txtabrirInsta);

        txtabrirInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent intent;

                    try {
                        // Same install check for the Instagram app: if it is present the /_u/
                        // address form is used, otherwise the plain profile address. Either way
                        // one startActivity follows, and the outer catch discards any failure from
                        // it, so the tap simply does nothing.
                        getPackageManager().getPackageInfo("com.instagram.android", 0);
                        String instagramBase = "http://instagram.com/_u/";
                        String IG = instagramBase + "example.app";
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IG));


                    }catch (Exception e) {
                        String instagramBase = "https://instagram.com/";
                        String IG = instagramBase + "example.app";
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IG));

                    }
                    startActivity(intent);


                } catch (Exception ignored) {

                }
            }
        });

        btnAbrirWhats = (Button) findViewById(R.id.btnAbrirWhats);

        btnAbrirWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String telefone = getString(R.string.CodigoPais) + "14900000000";
                // getSerialNumber runs again here; string concatenation turns a null result into
                // the text null inside the message.
                String url = "https://wa.me/5514900000000/?text=" + "Olá,\nMeu código identificador é: " + getSerialNumber() + "\nGostaria de um suporte...";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Placed in onResume rather than onCreate so the identifier is refreshed every time the
        // screen becomes visible, not only on first creation.
        txtCodigoIdentificador.setText(getSerialNumber());
    }

    /**
     * Returns the first non-empty identifier from a chain of fallbacks. It first reads four system
     * properties through the hidden android.os.SystemProperties class by reflection, then tries
     * Build.SERIAL, then the Wi-Fi MAC address, then ANDROID_ID. It returns null when the chain
     * ends empty or any step throws.
     */
    public String getSerialNumber() {
        String serialNumber;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // get is static, so the receiver argument passed to invoke is ignored; each later key
            // is tried only while the previous result is still the empty string.
            serialNumber = (String) get.invoke(c, "gsm.sn1");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ril.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ro.serialno");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "sys.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = Build.SERIAL;

            // Build.SERIAL reports unknown when the serial is unavailable; the MAC is then used
            // with colons swapped for dashes, so a value shaped like aa:bb:cc becomes aa-bb-cc.
            if (serialNumber.equals("unknown")) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                String macAddress = wInfo.getMacAddress();
                serialNumber = macAddress.replaceAll(":", "-");
            }

            // MAC genérico: usa o ANDROID_ID no lugar
            if (serialNumber.equals("02-00-00-00-00-00"))
                serialNumber = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // If none of the methods above worked, we will return a null value
            if (serialNumber.equals("")) {
                serialNumber = null;
            }
        } catch (Exception e) {
            // Any exception in the chain, from a reflection failure to a null reaching one of the
            // equals calls, lands here and yields null.
            serialNumber = null;
            e.printStackTrace();
        }

        return serialNumber;
    }

}
