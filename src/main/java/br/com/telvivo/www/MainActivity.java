/*
 * Hosts the app's main screen: a bottom navigation bar swaps one of five fragments into a single
 * container, and every resume checks whether this device holds a paid package. The check queries
 * the Firebase node pacotesAtivados for records whose cod_identificador equals the identifier from
 * getSerialNumber, marks expired approved records as Finalizado, and calls bd.expirar() when no
 * approved record is still current. When the device has no record at all, IniciaHelper sets up an
 * IabHelper, waits on the shared esperar flag until the inventory listener clears it, and expires
 * local access unless one of the products was bought. onResume runs inicializarFirebase before the
 * lookup because the lookup reads databaseReference.
 */
package br.com.telvivo.www;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import banco.BancoController;

import classes.PacoteAtivado;
import classes.Usuario;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fragments.FragmentMainAgua;
import fragments.FragmentMainDiario;
import fragments.FragmentMainEvolucao;
import fragments.FragmentMainPerfil;
import fragments.FragmentMainTreino;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util.IabHelper;
import util.IabResult;
import util.Inventory;

public class MainActivity extends AppCompatActivity {

    private TextView mTextMessage;
    private IabHelper mHelper;
    /**
     * Passed to the IabHelper constructor when IniciaHelper has to create a new helper.
     */
    private static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAifCavQVuWH9pc/Jm7iWXaBsEM53X+3GnAu8P9OjbkHVi9bnsZm847zO0AVV70pBX6d0p8aOJ/MEc7zw8ZzMgV/cDnIPG1sdMOJo5//XjD+j52fWlZ6MLMqsob9jeyLWkabzqBjGm11F8pFmwzGZAdY8W8qC2N+wnM2pGYY72djKRYMCws9OhlKrQnsMIYtYn1r0/W9koWPPOmWCGY5JWz9CKMWUagK8wXIXg5KzAJgdjcdZMA+fyHd99DIWt3d7TWGBrgZGxhwbz31+++ceFfOz35fN9bIrPqYmcQmASqeHMEE3IU9h53vj9K9JsuSseqLpIC4WolVIHyHr6ZtAJJQIDAQAB";
    /**
     * Product ids sent with the inventory query and checked one by one for details and purchases
     * in mQueryInventoryFinishedListener.
     */
    private static final String[] PRODUCT_IDS = {"um_mes", "plano_anual"};
    /**
     * Set to true by the inventory listener when any product in PRODUCT_IDS has a purchase; read
     * in IniciaHelper.onPostExecute to decide whether to expire local access.
     */
    boolean comprado = false;
    /**
     * Set to true just before IniciaHelper starts and cleared by the inventory listener;
     * IniciaHelper polls it every three seconds.
     */
    boolean esperar = false;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private BancoController bd;
    ImageView btnVerInstagram;

    /**
     * Selecting the item fires mOnNavigationItemSelectedListener, so this also swaps in a new
     * FragmentMainDiario.
     */
    public void mudarParaCardapio(){
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_diario);
    }

    /**
     * Same as mudarParaCardapio, but selects the profile item, which swaps in a new
     * FragmentMainPerfil.
     */
    public void mudarParaInicio(){
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_perfil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        final MyApplication myApplication = (MyApplication) getApplicationContext();

        btnVerInstagram = (ImageView) findViewById(R.id.btnVerInstagram);

        // Opens the profile in the Instagram app when that app is installed, otherwise in the
        // browser; any failure to start an activity is swallowed.
        btnVerInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent intent;
                    try {
                        // getPackageInfo throws when the package is not installed, so the catch
                        // below picks the web URI instead of the app URI.
                        getPackageManager().getPackageInfo("com.instagram.android", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/example_app"));
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_app"));
                    }

                    MainActivity.this.startActivity(intent);

                } catch (Exception e) {
                }
            }
        });

        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Shows the profile fragment immediately; mudarParaInicio below then selects the matching
        // tab, which replaces it again through the listener.
        setDefaultFragment(new FragmentMainPerfil());

        bd = new BancoController(this);

        // Runs after bd is created, so the listener and any fragment it loads see an initialized
        // BancoController.
        mudarParaInicio();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must come before the lookup, since VerificaPacoteAtivado reads databaseReference, which
        // is assigned only here.
        inicializarFirebase();

        new VerificaPacoteAtivado().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to every fragment the manager holds, so a fragment that started an
        // activity through this one still receives its result.
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment frag : fragmentManager.getFragments()) {
            frag.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void setDefaultFragment(Fragment fragment) {
        // replace our FrameLayout with the returned Fragment class
        replaceFragment(fragment);
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies the R.id.fragment container; commit schedules the change
        // instead of applying it at once.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Each known tab builds a fresh fragment and returns true so the item shows as
            // selected; unknown ids return false and leave the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_diario:
                    FragmentMainDiario diario = new FragmentMainDiario();
                    replaceFragment(diario);
                    return true;
                case R.id.navigation_treino:
                    FragmentMainTreino treino = new FragmentMainTreino();
                    replaceFragment(treino);
                    return true;
                case R.id.navigation_evolucao:
                    FragmentMainEvolucao evolucao = new FragmentMainEvolucao();
                    replaceFragment(evolucao);
                    return true;
                case R.id.navigation_agua:
                    FragmentMainAgua agua = new FragmentMainAgua();
                    replaceFragment(agua);
                    return true;
                case R.id.navigation_perfil:
                    FragmentMainPerfil perfil = new FragmentMainPerfil();
                    replaceFragment(perfil);
                    return true;
            }
            return false;
        }
    };

    /**
     * Tries several identifier sources in order and falls back whenever the previous one yields an
     * empty or placeholder value; the result is used as the Firebase lookup key and to build the
     * user's email and password.
     */
    public String getSerialNumber() {
        String serialNumber = null;

        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure here lands in the catch and the method returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // Each property read returns an empty string when the property is unset, which is what
            // moves the chain on to the next source.
            String sn = (String) get.invoke(c, "gsm.sn1");
            if (sn.equals(""))
                sn = (String) get.invoke(c, "ril.serialnumber");
            if (sn.equals(""))
                sn = (String) get.invoke(c, "ro.serialno");
            if (sn.equals(""))
                sn = (String) get.invoke(c, "sys.serialnumber");
            if (sn.equals(""))
                sn = Build.SERIAL;

            // When the chain ends with the value unknown, the Wi‑Fi MAC address is used instead,
            // with colons turned into dashes.
            if (sn.equals("unknown")){
                WifiManager wifiMan = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                sn = wifiInf.getMacAddress().replaceAll(":", "-");
            }
            // A MAC of 02:00:00:00:00:00 becomes 02-00-00-00-00-00 after the replace above, and
            // that value triggers the ANDROID_ID fallback.
            if(sn.equals("02-00-00-00-00-00")){
                sn = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            // An empty final value is reported as null rather than as an empty identifier.
            serialNumber = sn;
            if(sn.equals(""))
                serialNumber =  null;

        } catch (Exception e) {
            // If nothing is found, return null
            e.printStackTrace();
        }

        return serialNumber;
    }

    /**
     * Registers the package lookup; doInBackground returns as soon as the listener is attached,
     * and the listener then runs on the main thread for the first result and again on every later
     * change.
     */
    private class VerificaPacoteAtivado extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            Usuario currentUser = new Usuario();
            currentUser.setEmail(getSerialNumber()+"@mail.example");
            currentUser.setSenha(getSerialNumber());
            PacoteAtivado pacoteBanco = new PacoteAtivado();

            // Filters pacotesAtivados on cod_identificador, so the snapshot holds only this
            // device's records.
            databaseReference.child("pacotesAtivados").orderByChild("cod_identificador").equalTo(getSerialNumber()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    // A device with no record goes to the store purchase check below instead of
                    // the package logic.
                    if(dataSnapshot.exists()) {
                        List<PacoteAtivado> listaUsuario = new ArrayList<PacoteAtivado>();
                        Date dataAtual = Calendar.getInstance().getTime();
                        Date parsed = null;
                        boolean verificado = false;
                        boolean possuipacote = false;
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot dados : dataSnapshot.getChildren()) {
                                final PacoteAtivado u = dados.getValue(PacoteAtivado.class);
                                listaUsuario.add(u);
                                // End dates are stored as dd/MM/yyyy text and parse to midnight at
                                // the start of that day.
                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                try {
                                    parsed = format.parse(u.getDt_final().toString());
                                    u.getStatusPagamento();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Only Aprovado records count; a current one sets verificado, an
                                // expired one is rewritten as Finalizado under its uid, and both
                                // set possuipacote.
                                if (u.getStatusPagamento().equals("Aprovado")) {
                                    if (parsed != null) {
                                        // With the end date at midnight, any moment later that
                                        // same day is after it, so a package stops counting on its
                                        // final day.
                                        if (verificavencimento(dataAtual, parsed)) {
                                            verificado = true;
                                        } else {
                                            u.setStatusPagamento("Finalizado");
                                            // Overwrites the whole record at its uid with the
                                            // updated status; success and failure are both
                                            // ignored.
                                            databaseReference.child("pacotesAtivados").child(u.getUid()).setValue(u)
                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {

                                                        }
                                                    })
                                                    .addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {

                                                        }
                                                    });
                                        }
                                        possuipacote = true;
                                    }
                                }
                                if (u.getStatusPagamento().equals(getString(R.string.AguardandoDeposito))) {

                                }
                            }
                            if (verificado) {
                                if (possuipacote == false) {
                                    Intent it = new Intent(MainActivity.this, PacotesComprados.class);
                                    startActivity(it);
                                }
                            } else {
                                // Reached when no Aprovado record with a parsed end date is still
                                // current, including when every record has another status.
                                bd.expirar();
                            }
                        }
                    }else{
                        // Must be set before IniciaHelper starts, because its wait loop exits only
                        // once the inventory listener clears this flag.
                        esperar = true;
                        new IniciaHelper().execute();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Returns true when dt_inicio is before dt_fim or equal to it, and false only when it is
     * after; for example, today against an end date one day in the past gives false.
     */
    public boolean verificavencimento(Date dt_inicio, Date dt_fim){
        if (dt_inicio.before(dt_fim) == true) // verifica se a data é menor ou maior que current_date
            return true;
        else if(dt_inicio.after(dt_fim) == true)
            return false;
        return true;
    }

    public void inicializarFirebase(){
        // Called on every resume; the database reference is taken from the default instance after
        // initialization.
        FirebaseApp.initializeApp(MainActivity.this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    @Override
    public void onBackPressed() {

        // Back never pops fragments here: NÃO only closes the dialog, and SIM ends the process
        // with System.exit(0).
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sair do Thor?");
        builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.cancel();
            }
        });
        builder.setPositiveButton("SIM", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                System.exit(0);
            }
        });
        builder.show();
        return;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure nothing else happens, so esperar stays true and IniciaHelper keeps waiting.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i("Script: ", "QueryInventoryFinishedListener");
            if (result.isFailure()) {
                Log.i("Script: ", "Falhou: " + "QueryInventoryFinishedListener");
            } else {
                // Logs each product that has details and marks comprado when any of them has a
                // purchase.
                if (inventory != null) {
                    for (int i = 0; i < PRODUCT_IDS.length; i++) {
                        if (inventory.hasDetails(PRODUCT_IDS[i])) {
                            Log.i("Script: ", "" + inventory.getSkuDetails(PRODUCT_IDS[i]).getSku().toUpperCase());
                            Log.i("Script: ", "Sku: " + inventory.getSkuDetails(PRODUCT_IDS[i]).getSku());
                            Log.i("Script: ", "Title: " + inventory.getSkuDetails(PRODUCT_IDS[i]).getTitle());
                            Log.i("Script: ", "Type: " + inventory.getSkuDetails(PRODUCT_IDS[i]).getType());
                            Log.i("Script: ", "Price: " + inventory.getSkuDetails(PRODUCT_IDS[i]).getPrice());
                            Log.i("Script: ", "Description: " + inventory.getSkuDetails(PRODUCT_IDS[i]).getDescription());
                            Log.i("Script: ", "Status Purchase: " + (inventory.hasPurchase(PRODUCT_IDS[i]) ? "Comprado" : "Não Comprado"));
                            Log.i("Script: ", "------------------------------------------------------------------- ");

                            if (inventory.hasPurchase(PRODUCT_IDS[i])) {
                                comprado = true;
                            }
                        }
                    }
                    // Cleared only after a successful query with an inventory, which is what lets
                    // IniciaHelper leave its wait loop.
                    esperar = false;
                }
            }
        }
    };

    /**
     * Checks store purchases for a device without a Firebase record; its doInBackground waits on
     * esperar, and onPostExecute tears the helper down and decides on expiry.
     */
    private class IniciaHelper extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            int tentativas = 0;
            // Reuses a helper kept in MyApplication; setup and the inventory query are started
            // only when none is stored.
            mHelper = ((MyApplication)getApplication()).getmHelper();

            if(mHelper == null){
                // Stored in MyApplication right after creation so later runs find it until
                // onPostExecute clears it.
                mHelper = new IabHelper(MainActivity.this, base64EncodedPublicKey);
                ((MyApplication)getApplication()).setmHelper(mHelper);
                mHelper.startSetup(new
                                           IabHelper.OnIabSetupFinishedListener() {
                                               public void onIabSetupFinished(IabResult result) {
                                                   Log.i("Script: ", "OnIabSetupFinishedListener");
                                                   if (result.isFailure()) {
                                                       Log.i("Script: ", "Falha inicializar Helper: " + result);
                                                   } else {
                                                       // The query asks for details of both products,
                                                       // matching the per-product loop in the inventory
                                                       // listener.
                                                       List<String> additionalSkuList = new ArrayList<>();
                                                       for (int i = 0; i < PRODUCT_IDS.length; i++) {
                                                           additionalSkuList.add(PRODUCT_IDS[i]);
                                                       }
                                                       mHelper.queryInventoryAsync(true, additionalSkuList, mQueryInventoryFinishedListener);
                                                   }
                                               }
                                           });
            }
            // Polls every three seconds, counting each completed sleep in tentativas.
            while(esperar==true){
                try {
                    Thread.sleep(3000);
                    tentativas ++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The exit path runs only when the loop slept exactly five times, about fifteen
            // seconds; it shows the connection message and ends the process.
            if(tentativas == 5){
                Toast.makeText(MainActivity.this, getString(R.string.Verifiquesuaconexão), Toast.LENGTH_SHORT).show();
                finish();
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Disposing and clearing both the field and the MyApplication copy makes the next
                // run create and set up a new helper.
                if (mHelper != null) mHelper.dispose();
                mHelper = null;
                ((MyApplication)getApplication()).setmHelper(null);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Local access is expired whenever the inventory check found no purchase of either
            // product.
            if(comprado == false)
                bd.expirar();
        }
    }

}
