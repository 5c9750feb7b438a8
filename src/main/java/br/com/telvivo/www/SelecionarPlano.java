/*
 * Lets the user choose a plan on a tabbed pager and records the activated plan in the Firebase
 * Realtime Database, either directly or after a Google Play in-app purchase. onCreate reuses or
 * builds the IabHelper kept in MyApplication, sets up the pager and reads the launching intent's
 * extras. onResume prepares the database reference that CadastraPacoteAtivacao later writes to.
 * The purchase path runs in order: comprar_com_cartao launches the flow, onActivityResult hands
 * the result to the helper, and mIabPurchaseFinishedListener consumes the item and starts the
 * registration task. On a successful write the local database is marked active and the user is
 * sent to Inicio.
 */
package br.com.telvivo.www;

import adapters.FragmentPageAdapterSelecionarPlano;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import banco.BancoController;

import classes.PacoteAtivado;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

public class SelecionarPlano extends AppCompatActivity{
    private BancoController bd;
    public TabLayout mTabLayout;
    private TextView txtAjuda;
    public ViewPager mViewPager;
    /**
     * esconderPacoteFree, descricaoPlano, valorPlano and cupomPlano are read by
     * CadastraPacoteAtivacao when it builds the record.
     */
    public String esconderPacoteFree,cupomPlano,descricaoPlano;
    public Double valorPlano = 0.00;
    /**
     * Static, so every instance of this activity shares one product id; it starts empty, and both
     * the purchase launch and the SKU check in the purchase listener use it.
     */
    public static String ID_PRODUTO = "";
    public int quantidade;
    private String TOKEN_TRANSACAO = "";
    private IabHelper mHelper;
    private ProgressDialog pd = null;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    /**
     * Key handed to the IabHelper constructor when no shared helper exists yet.
     */
    private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_plano);
        // The helper lives in MyApplication, so a second instance of this screen reuses it instead
        // of starting setup again.
        mHelper = ((MyApplication) this.getApplication()).getmHelper();
        if (mHelper == null){
            mHelper = new IabHelper(this,base64EncodedPublicKey);
            ((MyApplication)this.getApplication()).setmHelper(this.mHelper);
            // Setup runs asynchronously; a failure is only logged, so a later purchase attempt may
            // run against a helper whose setup failed.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.i("Script: ","OnIabSetupFinishedListener");
                    if (result.isFailure()) {
                        Log.i("Script: ","Falha inicializar Helper: " + result);
                    }
                }
            });
        }

        bd = new BancoController(this);
        mTabLayout = (TabLayout) findViewById(R.id.tab_apresentacao);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        txtAjuda = (TextView) findViewById(R.id.txtAjuda);

        txtAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ajuda = new Intent(SelecionarPlano.this,Ajuda.class);
                startActivity(ajuda);
            }
        });

        mViewPager.setAdapter(new FragmentPageAdapterSelecionarPlano(getSupportFragmentManager(),getResources().getStringArray(R.array.plano_array),SelecionarPlano.this));
        mTabLayout.setupWithViewPager(mViewPager);
        // Both the indicator and the tab text use the transparent color, so the tabs stay hidden
        // and paging happens through the pager itself.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparente));
        mTabLayout.setTabTextColors(getResources().getColor(R.color.transparente),getResources().getColor(R.color.transparente));
        mViewPager.setCurrentItem(0);
        mTabLayout.setSelected(false);
        // Defaults for a one-month plan at 39.99 with no coupon; these are what gets recorded if
        // nothing changes the public fields before registration.
        descricaoPlano = getString(R.string.Pacotede1Mês);
        valorPlano = 39.99;
        cupomPlano = "";

        Intent intent = getIntent();

        try {
            // A missing extra leaves the value null, so equals throws and the empty catch keeps
            // page 0; only "S" moves the pager to page 1.
            esconderPacoteFree = intent.getStringExtra("esconderPacoteFree");

            if(esconderPacoteFree.equals("S")){
                mViewPager.setCurrentItem(1);
            }
        }catch (Exception e){

        }
        try {
            String quant = intent.getStringExtra("quantidade");

            // Any missing or non-numeric extra ends as 0; for example "3" gives 3, and the
            // record's counter later becomes 4.
            if(quant.length() > 0){
                quantidade = Integer.parseInt(quant);
            }else{
                quantidade = 0;
            }
        }catch (Exception e){
            quantidade = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inicializarFirebase();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 1002 is the request code passed to launchPurchaseFlow; other codes and non-OK results
        // never reach the helper.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (mHelper == null) return;

            // handleActivityResult returns false when the helper does not recognise the result,
            // and only then is it passed back to the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            if(mHelper != null) {
                // Disposing the helper and clearing MyApplication's copy forces the next onCreate
                // to build and set up a fresh helper.
                mHelper.dispose();
            }
            mHelper = null;
            ((MyApplication) this.getApplication()).setmHelper(this.mHelper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i("Script: ", "OnIabPurchaseFinished");

            // A failed or cancelled purchase stops here, so no record is written and the token is
            // not updated.
            if (result.isFailure()) {
                return;
            }
            else if (purchase.getSku().equalsIgnoreCase(ID_PRODUTO)) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                new CadastraPacoteAtivacao().execute();

            }

            // Runs for any successful purchase, matching SKU or not, storing the random UUID sent
            // as the developer payload at launch.
            TOKEN_TRANSACAO = purchase.getDeveloperPayload();
        }
    };

    /**
     * Consume failures only show a toast; the registration started in the purchase listener is not
     * undone.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i("Script: ", "onConsumeFinished");
            if (result.isFailure()) {
                Toast.makeText(SelecionarPlano.this,"Erro ao consumir",Toast.LENGTH_SHORT).show();
                return;
            } else {
                Log.i("Script: ", "Consumido e Liberado ");
            }
        }
    };
    /**
     * Returns silently when no helper exists, for example after onDestroy cleared it.
     */
    public void comprar_com_cartao(){
        Log.i("Script: ", "Comprar");

        if(mHelper == null){
            return;
        }

        try {
            // Request code 1002 ties the resulting activity result to the check in
            // onActivityResult; a new UUID serves as the developer payload on each attempt.
            mHelper.launchPurchaseFlow(this,ID_PRODUTO,1002,mIabPurchaseFinishedListener,UUID.randomUUID().toString());
        }catch (IllegalStateException exception){
            // An IllegalStateException is answered by clearing the helper's async flag and
            // retrying once; a second failure shows a toast and clears the flag again.
            mHelper.flagEndAsync();

            try {
                mHelper.launchPurchaseFlow(this,ID_PRODUTO,1002,mIabPurchaseFinishedListener,UUID.randomUUID().toString());
            } catch (IllegalStateException e) {
                Toast.makeText(SelecionarPlano.this,"Tente de novo",Toast.LENGTH_SHORT).show();
                mHelper.flagEndAsync();
            }
        }
    }

    /**
     * Writes the plan record straight away, without any billing step.
     */
    public void comprar(){
        new CadastraPacoteAtivacao().execute();
    }

    public class CadastraPacoteAtivacao extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog cannot be cancelled by the back key or an outside touch, so it blocks the
         * screen until it is dismissed.
         */
        private ProgressDialog dialog = new ProgressDialog(SelecionarPlano.this);

        public CadastraPacoteAtivacao(){
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.Aguardeativandopacote));
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Date dtAtual = Calendar.getInstance().getTime();
            // One format, day/month/year with 24-hour time, is used for all three stored dates.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String dt_cadastro = sdf.format(dtAtual);

            Date dataInicial = Calendar.getInstance().getTime();
            String dt_inicio = sdf.format(dataInicial);

            Calendar calendar = Calendar.getInstance();
            String duracao;

            // Only an exact match with the one-month string gives 30 days; any other description
            // gets "3 Meses" and 90 days added to the current date.
            if (getString(R.string.Pacotede1Mês).equals(descricaoPlano)){
                duracao = "1 Mês";
                calendar.add(Calendar.DATE, 30);
            } else {
                duracao = "3 Meses";
                calendar.add(Calendar.DATE, 90);
            }

            Date dataFinal = calendar.getTime();
            String dt_final = sdf.format(dataFinal);

            final PacoteAtivado pacoteAtivado = new PacoteAtivado();

            // The counter is the quantity read from the intent plus one, so a missing quantity
            // gives 1.
            pacoteAtivado.setContador(quantidade + 1);
            pacoteAtivado.setUid(UUID.randomUUID().toString());
            pacoteAtivado.setCod_identificador(getSerialNumber());
            pacoteAtivado.setDt_cadastro(dt_cadastro);
            pacoteAtivado.setDt_inicio(dt_inicio);
            pacoteAtivado.setDt_final(dt_final);
            pacoteAtivado.setDescricao(descricaoPlano);
            pacoteAtivado.setDuracao(duracao);
            pacoteAtivado.setValor(String.valueOf(valorPlano));
            pacoteAtivado.setCupom(cupomPlano);
            // Payment status starts as the waiting-for-deposit string with accounting flag "N" and
            // an empty accounting date.
            pacoteAtivado.setStatusPagamento(getString(R.string.AguardandoDeposito));
            pacoteAtivado.setSN_Contabilizado("N");
            pacoteAtivado.setDT_Contabilizado("");
            pacoteAtivado.setToken("9999999999");

            // The record is stored under pacotesAtivados keyed by its new UUID; setValue returns
            // at once and the listener runs later, when the write completes.
            databaseReference.child("pacotesAtivados").child(pacoteAtivado.getUid()).setValue(pacoteAtivado).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()){
                        // Only a confirmed write marks the local database active and opens Inicio
                        // with CLEAR_TOP, dropping screens above it; a failure shows a
                        // connectivity toast and leaves the user here.
                        bd.Ativar();
                        databaseReference.onDisconnect();
                        Intent telaInicio = new Intent(SelecionarPlano.this, Inicio.class);
                        telaInicio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(telaInicio);
                    } else{
                        Toast.makeText(SelecionarPlano.this, getString(R.string.ErroaocadastrarverifiqueseuacessoaInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The dialog is closed as soon as the write has been queued, before its outcome is
            // known.
            if (this.dialog.isShowing()){
                this.dialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {

        }
    }

    /**
     * Called from every onResume, so databaseReference is set before any user action on this
     * screen triggers the registration task.
     */
    public void inicializarFirebase (){
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Reads a device id through reflection on android.os.SystemProperties.get, trying gsm.sn1,
     * ril.serialnumber, ro.serialno and sys.serialnumber in that order, each only while the
     * previous value is empty, then Build.SERIAL.
     */
    public String getSerialNumber() {
        String serialnumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            String candidato = (String) get.invoke(c, "gsm.sn1");
            if (candidato.equals(""))
                candidato = (String) get.invoke(c, "ril.serialnumber");
            if (candidato.equals(""))
                candidato = (String) get.invoke(c, "ro.serialno");
            if (candidato.equals(""))
                candidato = (String) get.invoke(c, "sys.serialnumber");
            if (candidato.equals(""))
                candidato = Build.SERIAL;

            // If none of the methods above worked
            if (candidato.equals("unknown")) {
                WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                candidato = wifiInfo.getMacAddress().replaceAll(":", "-");
            }

            // If the MAC string equals this fixed value, the secure ANDROID_ID is used instead.
            if(candidato.equals("02-00-00-00-00-00")){
                candidato = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // An empty final value, or any exception along the way, leaves the method returning
            // null.
            if(!candidato.equals(""))
                serialnumber = candidato;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialnumber;
    }

    /**
     * The condition reduces to "dataInicial is not after dataFinal": equal or earlier dates give
     * true and a later start gives false.
     */
    public boolean verificavencimento (Date dataInicial, Date dataFinal){
        if (dataInicial.before(dataFinal) || dataInicial.after(dataFinal) == false){
            return true;
        } else{
            return false;
        }
    }
}
