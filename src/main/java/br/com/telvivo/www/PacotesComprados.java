/*
 * Shows the packages registered for this device and lets the user buy a new one or send a deposit
 * receipt. On each resume the Listar task attaches a live Firebase listener to the
 * "pacotesAtivados" records whose "cod_identificador" equals the device identifier from
 * getSerialNumber. Each update rebuilds the list, sorts it by registration time and switches which
 * of the two buttons is visible. The buy button runs VerificaPacoteAtivado, a one-time read of the
 * same records, which either shows a toast or opens SelecionarPlano. onPause detaches the listener
 * so updates stop while the screen is hidden.
 */
package br.com.telvivo.www;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import classes.PacoteAtivado;
import classes.Usuario;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import holders.AdapterPacotesComprados;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PacotesComprados extends AppCompatActivity {

    private TextView txtAjuda;
    private RecyclerView recyclerView;
    private AdapterPacotesComprados adapterNovo;
    private LinearLayoutManager layoutManager;
    /**
     * The listener replaces this reference on every update instead of changing it in place, so the
     * adapter has to be rebuilt to see the new list.
     */
    private List<PacoteAtivado> listaPacoteAtivado = new ArrayList<>();
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private Button btnComprarPacote;
    private Button btnEnviarComprovante;
    /**
     * Set when at least one loaded package has the "awaiting deposit" status; it decides which of
     * the two buttons is shown.
     */
    private boolean aguardandoDeposito = false;
    /**
     * Holds the last package with the awaiting status found in the latest update; until an update
     * sets it, it is an empty PacoteAtivado.
     */
    private PacoteAtivado pacoteAguardando = new PacoteAtivado();
    /**
     * Kept as a field so onPause can reach its dialog and detach its listener.
     */
    private Listar listar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacotes_comprados);

        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnComprarPacote = (Button) findViewById(R.id.btnComprarPacote);
        btnComprarPacote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new VerificaPacoteAtivado().execute();
            }
        });

        btnEnviarComprovante = (Button) findViewById(R.id.btnEnviarComprovante);
        btnEnviarComprovante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(PacotesComprados.this, DadosPacoteComprado.class);
                it.putExtra("pacoteAtivado", pacoteAguardando);
                startActivity(it);
            }
        });

        txtAjuda = (TextView) findViewById(R.id.txtAjuda);
        txtAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(PacotesComprados.this, Ajuda.class);
                startActivity(it);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen starts a fresh query and listener;
        // onPause removes the previous listener.
        try {
            //Iniciar Firebase
            inicializarFirebase();

            //Inicializar RecyclerView
            configurarRecycler();

            //Carregar Listar
            listar = new Listar();
            listar.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is only set once doInBackground has run, so a pause before that finds it
        // null and skips the removal.
        if (listar != null) {
            if (listar.dialog.isShowing())
                listar.dialog.dismiss();
            if (listar.ouvinte != null)
                listar.consulta.removeEventListener(listar.ouvinte);
        }
    }

    /**
     * Must run before Listar or VerificaPacoteAtivado, because both read databaseReference.
     */
    public void inicializarFirebase(){
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

    /**
     * Creates a new adapter over the current listaPacoteAtivado each time it is called, which is
     * how list replacements reach the screen.
     */
    private void configurarRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapterNovo = new AdapterPacotesComprados(PacotesComprados.this, listaPacoteAtivado);
        recyclerView.setAdapter(adapterNovo);
    }

    /**
     * Shows a blocking dialog, then registers a persistent listener; the dialog is closed from the
     * listener callbacks rather than from onPostExecute.
     */
    private class Listar extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(PacotesComprados.this);
        private Query consulta;
        /**
         * Written on the background thread and read in onPause on the main thread, hence volatile.
         */
        private volatile ValueEventListener ouvinte;

        public Listar() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguardelocalizandoseuspacotes));
            dialog.show();
        }

        protected Void doInBackground(Void... unused) {
            // Selects only the records whose identifier matches this device.
            consulta = databaseReference.child("pacotesAtivados").orderByChild("cod_identificador").equalTo(getSerialNumber());
            ouvinte = consulta.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // A fresh list and a cleared flag on each update, so packages from a
                        // previous update do not carry over.
                        listaPacoteAtivado = new ArrayList<>();
                        aguardandoDeposito = false;
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            PacoteAtivado pct = snapshot.getValue(PacoteAtivado.class);
                            listaPacoteAtivado.add(pct);

                            // If several packages are awaiting deposit, the last one iterated
                            // becomes pacoteAguardando.
                            if(pct.getStatusPagamento().equals(getString(R.string.AguardandoDeposito))){
                                pacoteAguardando = pct;
                                aguardandoDeposito = true;
                            }
                        }

                        // Sorts oldest first by dt_cadastro in "dd/MM/yyyy HH:mm:ss" form.
                        Collections.sort(listaPacoteAtivado, new Comparator<PacoteAtivado>() {
                            @Override
                            public int compare(final PacoteAtivado object1, final PacoteAtivado object2) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                try {
                                    return sdf.parse(object1.getDt_cadastro()).compareTo(sdf.parse(object2.getDt_cadastro()));
                                } catch (ParseException e) {
                                    // A date that cannot be parsed compares as equal, so it does
                                    // not stop the sort.
                                    return 0;
                                }
                            }
                        });

                        if(aguardandoDeposito){
                            btnComprarPacote.setVisibility(View.GONE);
                            btnEnviarComprovante.setVisibility(View.VISIBLE);
                        }else{
                            btnEnviarComprovante.setVisibility(View.GONE);
                            btnComprarPacote.setVisibility(View.VISIBLE);
                        }

                        // Needed because listaPacoteAtivado now refers to a new list.
                        configurarRecycler();

                        if (dialog.isShowing())
                            dialog.dismiss();
                    } else {
                        if (dialog.isShowing())
                            dialog.dismiss();

                        // With no packages for this device the screen closes and a short message
                        // is shown instead.
                        finish();
                        Toast.makeText(PacotesComprados.this, "Nenhum pacote cadastrado", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });

            return null;
        }

        protected void onPostExecute(Void unused){
        }
    }

    /**
     * Checks whether the user may buy another package, using a single read that does not stay
     * attached.
     */
    private class VerificaPacoteAtivado extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(PacotesComprados.this);

        public VerificaPacoteAtivado() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        protected Void doInBackground(Void... unused) {
            Usuario usuario = new Usuario();
            usuario.setEmail(getSerialNumber() + "@app.example");
            usuario.setSenha(getSerialNumber());

            new PacoteAtivado();
            databaseReference.child("pacotesAtivados").orderByChild("cod_identificador").equalTo(getSerialNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        List<PacoteAtivado> listaPacote = new ArrayList<>();
                        Date date = null;
                        Date datefinal = null;
                        // Stays true unless some package's end date is today or later, counted
                        // against the current time.
                        boolean passouData = true;
                        Calendar calendario = Calendar.getInstance();
                        datefinal = calendario.getTime();
                        // End dates are parsed without a time, so each one means midnight at the
                        // start of that day.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            PacoteAtivado pacoteAtivado = postSnapshot.getValue(PacoteAtivado.class);
                            // Only packages not marked "Finalizado" count toward blocking a new
                            // purchase.
                            if (!pacoteAtivado.getStatusPagamento().equals("Finalizado")) {
                                listaPacote.add(pacoteAtivado);
                            }

                            try {
                                date = sdf.parse(pacoteAtivado.getDt_final().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Packages whose end date does not parse are left out of the date
                            // check.
                            if(date != null){
                                // now is compared with the end date at midnight, so a package
                                // ending today already counts as expired: at 10:00 today, now is
                                // after today 00:00 and verificavencimento returns false.
                                if(verificavencimento(datefinal, date)){
                                    passouData = false;
                                }
                            }
                        }

                        // The purchase is refused only when a package is still within its dates
                        // and some package is not finalized; otherwise plan selection opens.
                        if (!passouData && listaPacote.size() != 0){
                            Toast.makeText(PacotesComprados.this, getString(R.string.Seuúltimopacoteaindaestáemdia), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(PacotesComprados.this, SelecionarPlano.class);
                            i.putExtra("esconderPacoteFree","S");
                            // Sends the count of packages loaded by Listar, not the filtered
                            // listaPacote.
                            i.putExtra("quantidade",String.valueOf(listaPacoteAtivado.size()));
                            startActivity(i);
                        }

                        if (dialog.isShowing())
                            dialog.dismiss();

                    } else {

                        if (dialog.isShowing())
                            dialog.dismiss();

                        // With no records at all the user goes straight to plan selection.
                        Intent s = new Intent(PacotesComprados.this, SelecionarPlano.class);
                        s.putExtra("esconderPacoteFree","S");
                        s.putExtra("quantidade",String.valueOf(listaPacoteAtivado.size()));
                        startActivity(s);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            return null;
        }

        protected void onPostExecute(Void unused){
        }
    }

    /**
     * Builds a device identifier by trying several sources in order, moving on while the result is
     * empty. Through reflection it reads four system properties, then Build.SERIAL. Any exception,
     * or an empty final result, gives null.
     */
    public String getSerialNumber() {
        String serialNumber = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = (String) get.invoke(c, "gsm.sn1");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ril.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ro.serialno");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "sys.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = Build.SERIAL;
            // When the serial is "unknown", the Wi-Fi MAC address with dashes instead of colons is
            // used.
            if (serialNumber.equals("unknown")) {
                serialNumber = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress().replaceAll(":", "-");
            }

            // If the MAC result equals this fixed value, ANDROID_ID is used instead.
            if (serialNumber.equals("02-00-00-00-00-00")) {
                serialNumber = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // If none of the methods above worked
            if (serialNumber.equals(""))
                serialNumber = null;
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = null;
        }

        return serialNumber;
    }

    /**
     * True when date1 is not after date2, that is, earlier or equal; with date1 at 10:00 and date2
     * at 12:00 it returns true, and with the two swapped it returns false.
     */
    public boolean verificavencimento(Date date1, Date date2) {
        return date1.before(date2) || !(date1.after(date2));
    }

}
