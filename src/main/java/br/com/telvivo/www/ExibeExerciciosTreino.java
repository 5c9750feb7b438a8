/*
 * Displays the exercise series of one routine, with a header taken from the launching intent, an
 * optional workout image and a simple stopwatch. onCreate parses the routine and workout IDs from
 * string extras, asks BancoController for the workout to decide whether the add-series link and
 * the image are shown, and wires the stopwatch buttons. Each onResume runs an Aguardar task that
 * loads the routine's series in the background, binds them to the list on the UI thread and
 * stretches the list to fit every row. When no series come back, it offers to open CadastraSerie.
 * The start and pause handlers and the running loop share estadoCronometro and cronometroAtual.
 */
package br.com.telvivo.www;

import adapters.CustomAdapterSerie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import banco.BancoController;

import classes.Serie;

import java.util.ArrayList;
import java.util.List;

public class ExibeExerciciosTreino extends Activity {

    /**
     * Rebuilt around the freshly loaded list each time a load returns at least one series.
     */
    CustomAdapterSerie adapterSerie;
    ScrollView scrollTreino;
    ListView listaSerie;
    TextView textTreino;
    TextView textRotina;
    TextView textAdicionarSerie;
    ImageView imagemTreino;
    BancoController bd;
    /**
     * Starts empty and is replaced by every background load; onPostExecute reads its size to
     * decide whether to ask for a first series.
     */
    List<Serie> series = new ArrayList<Serie>();
    ImageButton btn_iniciar, btn_pausar, btn_parar;
    TextView txtCronometro;
    /**
     * Stopwatch state: 0 before the first start, 1 while the loop runs, 2 after pause is pressed.
     */
    int estadoCronometro = 0;
    /** The loop of the latest start; an older loop stops at its next tick. */
    Runnable cronometroAtual;
    /**
     * ID_Rotina and ID_Treino are set from the intent extras in onCreate and used for the database
     * lookups and the CadastraSerie extra.
     */
    int ID_Serie, ID_Rotina,ID_Treino;
    /**
     * Set to true by the first background load.
     */
    private boolean snCriado = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exibe_exercicios_treino);
        ScrollView scroll = (ScrollView) findViewById(R.id.scrollTreino);
        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Every extra arrives as a string; the two IDs go through Integer.parseInt, so a missing
        // or non-numeric value throws NumberFormatException and the screen fails to open.
        String ID_R = intent.getStringExtra("ID_Rotina");
        String NM_Perfil = intent.getStringExtra("NM_Perfil");
        String NM_Rotina = intent.getStringExtra("NM_Rotina");
        String ID_T = intent.getStringExtra("ID_Treino");
        String GrupoMuscular = intent.getStringExtra("GrupoMuscular");
        ID_Treino = Integer.parseInt(ID_T);
        ID_Rotina = Integer.parseInt(ID_R);


        bd = new BancoController(this);
        textTreino = (TextView) findViewById(R.id.textTreino);
        textTreino.setText(NM_Perfil);

        textRotina = (TextView) findViewById(R.id.textRotina);
        // GrupoMuscular is read with length(), so the extra must be present; when it is non-empty
        // it is appended in parentheses after the routine name, as "NM_Rotina (GrupoMuscular)".
        if (GrupoMuscular.length() > 0)
            textRotina.setText(NM_Rotina + " (" + GrupoMuscular + ")");
        else
            textRotina.setText(NM_Rotina);


        listaSerie = (ListView) findViewById(R.id.listaSerie);
        listaSerie.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        listaSerie.setFocusable(false);
        textAdicionarSerie = (TextView) findViewById(R.id.textAdicionarSerie);
        textAdicionarSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only a workout whose SN_Biblioteca is "N" gets the add-series link; any other value
        // makes it INVISIBLE, which still keeps its space in the layout.
        if(bd.getTreino(ID_Treino).getSN_Biblioteca().equals("N"))
            textAdicionarSerie.setVisibility(View.VISIBLE);
        else
            textAdicionarSerie.setVisibility(View.INVISIBLE);

        // Opens CadastraSerie for this routine; because onResume reloads the series, the list
        // reflects a newly added one when this screen comes back.
        textAdicionarSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ExibeExerciciosTreino.this, CadastraSerie.class);
                intent.putExtra("ID_Rotina", String.valueOf(ID_Rotina));
                startActivity(intent);
            }
        });


        imagemTreino = (ImageView) findViewById(R.id.imagemTreino);
        // The same flag drives the image: for "N" the width is set to 0 so it takes no room,
        // otherwise the stored image string is parsed as a Uri.
        if(bd.getTreino(ID_Treino).getSN_Biblioteca().equals("N"))
            imagemTreino.getLayoutParams().width = 0;
        else
        {
            try {

                Uri imageUri =  Uri.parse(bd.getTreino(ID_Treino).getImagem().toString());
                if (null != imageUri) {
                    imagemTreino.setImageURI(imageUri);
                }
            }
            catch (Exception e)
            {
                // Any exception while reading or setting the stored image, such as a null image
                // value failing on toString, falls back to the bundled default picture.
                imagemTreino.setImageResource(R.mipmap.imagem_treinos);
            }
        }

        btn_iniciar = (ImageButton) findViewById(R.id.btn_iniciar);
        btn_pausar = (ImageButton) findViewById(R.id.btn_pausar);
        txtCronometro = (TextView) findViewById(R.id.txtCronometro);
        btn_iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created inside the click, which runs on the main thread, so the loop's ticks run
                // there too and may update txtCronometro directly.
                final Handler handler = new Handler();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Each press builds a fresh loop whose StartTime is captured now, so
                            // start counts from zero every time, even after pause or while already
                            // running.
                            estadoCronometro = 1;
                            txtCronometro.setVisibility(View.VISIBLE);
                            Runnable cronometro = new Runnable() {
                                long MillisecondTime = 0, StartTime = SystemClock.uptimeMillis(), TimeBuff = 0, UpdateTime = 0;
                                int Seconds, Minutes, MilliSeconds, i = 0;
                                @Override
                                public void run() {
                                    // TimeBuff stays 0, so UpdateTime is just the time since this
                                    // start. Example: 83456 ms gives 83 seconds, so Minutes 1,
                                    // Seconds 23 and MilliSeconds 456, shown as "1:23:456".
                                    MillisecondTime = SystemClock.uptimeMillis() - StartTime;
                                    UpdateTime = + TimeBuff + MillisecondTime;
                                    Seconds = (int) (UpdateTime / 1000);
                                    Minutes = Seconds / 60;
                                    Seconds = Seconds % 60;
                                    MilliSeconds = (int) (UpdateTime % 1000);
                                    txtCronometro.setText("" + Minutes + ":"
                                            + String.format("%02d", Seconds) + ":"
                                            + String.format("%03d", MilliSeconds));
                                    // Reposts itself with no delay while running. Any other state,
                                    // a newer start or a closed screen stops the loop after the
                                    // current tick, and the last value stays on screen.
                                    if(estadoCronometro == 1 && cronometroAtual == this && !isFinishing())
                                        handler.postDelayed(this, 0);
                                }
                            };
                            // Recorded before the first post so the new loop passes its own check,
                            // while any earlier loop sees it is no longer current and stops.
                            cronometroAtual = cronometro;
                            if(estadoCronometro == 1)
                                handler.postDelayed(cronometro, 1);
                        } catch (Exception e) {}
                    }
                });
            }
        });
        btn_pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press sets state 2, which ends the loop at its next tick and freezes
                // the shown time; a further press while paused clears the display to "00:00:00".
                if(estadoCronometro == 2)
                {
                    txtCronometro.setText("00:00:00");
                }
                else
                {
                    estadoCronometro = 2;
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so returning from CadastraSerie refreshes the list. From
        // Honeycomb on, plain execute queues tasks on one serial executor, so the thread pool is
        // chosen explicitly there.
        try {
            Aguardar aguardar = new Aguardar(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                aguardar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            else
                aguardar.execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the series load in a progress dialog the user cannot dismiss: shown in onPreExecute on
     * the UI thread and closed in onPostExecute once doInBackground returns.
     */
    private class Aguardar extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public Aguardar(ExibeExerciciosTreino activity) {
            this.dialog = new ProgressDialog(activity);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getString(R.string.Aguarde));
            this.dialog.show();
        }

        @Override
        protected void onPostExecute(Void param) {
            if (this.dialog.isShowing())
                this.dialog.dismiss();

            // The prompt appears whenever the list is empty, including when the query threw, since
            // series was already reset to an empty list before the call.
            if (series.size() == 0)
                PerguntaAddSerie(ID_Rotina).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (snCriado == false)
                    snCriado = true;

                series = new ArrayList<Serie>();
                series = bd.getListaTodasSeries(ID_Rotina);

                // Views may only be changed on the UI thread, so the adapter binding is posted
                // there; with no series nothing is posted and the list keeps whatever adapter it
                // had.
                if (series.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterSerie = new CustomAdapterSerie(ExibeExerciciosTreino.this, series);
                            listaSerie.setAdapter(adapterSerie);
                            registerForContextMenu(listaSerie);
                            setListViewHeightBasedOnItems(listaSerie);
                        }
                    });

                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Sets the list's layout height to the full height of its content so it shows every row
     * without scrolling on its own. Each row is built through the adapter and measured with
     * unspecified size, the heights are summed, and one divider per gap is added. Example: 3 rows
     * of 120 px with 2 px dividers give 360 + 2 × 2 = 364. Returns false and changes nothing when
     * the list has no adapter; here it is only called after at least one series was loaded.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();


            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }


            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Builds, but does not show, the dialog offered when a routine has no series; the caller shows
     * it. Confirming opens CadastraSerie with the routine ID as a string extra, as the add link
     * does; cancelling only dismisses.
     */
    private android.support.v7.app.AlertDialog PerguntaAddSerie(final int ID_Rotina) {
        android.support.v7.app.AlertDialog myQuittingDialogBox =
                new AlertDialog.Builder(this)

                        .setTitle("Adicionar uma nova série?"          )
                        .setMessage("Ainda não foi cadastrado nenhuma serie de exercícios.")
                        .setIcon(null)
                        .setPositiveButton(getString(R.string.Confirmar), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(ExibeExerciciosTreino.this, CadastraSerie.class);
                                intent.putExtra("ID_Rotina", String.valueOf(ID_Rotina));
                                startActivity(intent);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.Cancelar), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                            }
                        })
                        .create();
        return myQuittingDialogBox;
    }
}
