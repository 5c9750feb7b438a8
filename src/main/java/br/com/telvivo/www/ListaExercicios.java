/*
 * Shows a searchable list of exercises from the local database, filtered by the muscle group
 * chosen in the spinner, the search text and the library checkbox, and lets the user add a picked
 * exercise to a series. Every filter change ends in configurarRecycler, which queries
 * BancoController.getListaExercicios with the current spinner item, the text (or "") and the
 * checkbox state, then sets a new adapter and updates the count label. The listaExercicios field
 * is shared between that loader and the item-click handler, which indexes it by the clicked
 * position. When SN_Cadastro is "S", a click opens a numeric dialog whose OK stores the
 * repetitions for ID_Serie and closes the screen. onCreate assigns cbSNBiblioteca and bd before
 * its final configurarRecycler call, because the loader reads both.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import banco.BancoController;

import classes.Exercicio;

import com.chootdev.recycleclick.RecycleClick;

import holders.ExercicioAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListaExercicios extends Activity {
    /**
     * Created at the end of onCreate, just before the first load; every exercise query and the
     * series insert go through it.
     */
    private BancoController bd;
    /**
     * Read at query time rather than cached: checked passes true to getListaExercicios, unchecked
     * passes false.
     */
    CheckBox cbSNBiblioteca;
    /**
     * Target series for inserts, parsed from the "ID_Serie" string extra; it stays 0 when the
     * extra is missing or not a number, since Integer.parseInt throws NumberFormatException for
     * both null and non-digit text.
     */
    private int ID_Serie;
    /**
     * Only the value "S" makes item clicks open the repetitions dialog; any other value leaves
     * clicks without effect.
     */
    private String SN_Cadastro;
    private TextView txtQtdExercicios;
    private Spinner grupo_muscular_spinner;
    private ArrayAdapter<String> adapterGrupo_muscular_spinner;
    /**
     * Replaced in onCreate by the resource list; the selected entry's text is passed as the group
     * filter of each query.
     */
    private List<String> listaGrupo_muscular_spinner = new ArrayList<String>();
    private EditText edtPesquisar;
    private Button btnPesquisar;
    /**
     * Holds the list the current adapter shows: configurarRecycler assigns both together, and the
     * click handler uses the clicked position to index it, so the two must stay in step.
     */
    List<Exercicio> listaExercicios = new ArrayList<Exercicio>();
    ExercicioAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the title and
        // fullscreen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lista_exercicios);

        Button voltar = (Button) findViewById(R.id.btnVoltar);
        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtQtdExercicios         = (TextView) findViewById(R.id.txtQtdExercicios);

        // Arrays.asList wraps the resource array in a fixed-size list, so entries can be read but
        // not added or removed.
        listaGrupo_muscular_spinner = Arrays.asList(getResources().getStringArray(R.array.lista_grupo_muscular));
        grupo_muscular_spinner = (Spinner) findViewById(R.id.grupo_muscular_spinner);
        // Each new spinner selection reloads the list with the new group and the current text and
        // checkbox state.
        grupo_muscular_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                configurarRecycler();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        adapterGrupo_muscular_spinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaGrupo_muscular_spinner);
        adapterGrupo_muscular_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        grupo_muscular_spinner.setAdapter(adapterGrupo_muscular_spinner);

        this.edtPesquisar = (EditText) findViewById(R.id.edtPesquisar);
        this.edtPesquisar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the box queries with "" so only the group and checkbox filters apply,
                // and also hides the keyboard since nothing is left to type.
                if(s.length() == 0)
                {
                    if(cbSNBiblioteca.isChecked())
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", true);
                    else
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                {
                    // With text present the typed string becomes the text filter; for example
                    // typing "sup" with the box checked calls getListaExercicios(group, "sup",
                    // true).
                    if(cbSNBiblioteca.isChecked())
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(),
                                edtPesquisar.getText().toString(), true);
                    else
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(),
                                edtPesquisar.getText().toString(), false);
                }
                // configurarRecycler queries again from the same inputs and sets a new adapter, so
                // the shown list follows each keystroke.
                configurarRecycler();
                txtQtdExercicios.setText((listaExercicios.size())+" "+getString(R.string.Exercícios));
            }
        });

        this.btnPesquisar = (Button) findViewById(R.id.btnPesquisar);
        // No query here, since filtering already happens on each keystroke; the button only hides
        // the keyboard, and any failure is only logged.
        this.btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        cbSNBiblioteca = (CheckBox) findViewById(R.id.cbSNBiblioteca);
        cbSNBiblioteca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both states reload the same way because configurarRecycler reads isChecked
                // itself.
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                    configurarRecycler();
                else
                    configurarRecycler();
            }
        });

        Intent it = getIntent();
        try {
            ID_Serie = Integer.parseInt(it.getStringExtra("ID_Serie"));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        SN_Cadastro = it.getStringExtra("SN_Cadastro");

        // bd must exist before this first load, which queries with the spinner's current item.
        bd = new BancoController(this);
        configurarRecycler();
    }

    /**
     * Rebuilds the layout manager, click listener and adapter on every call, and adds the divider
     * once. A non-empty search text is passed as the filter, otherwise "". The checkbox state is
     * passed as the boolean flag.
     */
    private void configurarRecycler()
    {
        recyclerView  = (RecyclerView) findViewById(R.id.recyclerView);

        // Registered again on every reload; the position it receives refers to the adapter set
        // below, which wraps listaExercicios.
        RecycleClick.addTo(recyclerView).setOnItemClickListener(new RecycleClick.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {

                // The position is final so the OK listener, which runs later, can still read the
                // chosen exercise.
                if(SN_Cadastro.equals("S"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListaExercicios.this);
                    String Descricao = listaExercicios.get(position).getDescricao();
                    String Titulo = listaExercicios.get(position).getDescricao();
                    try
                    {
                        // throws when there is no "(...)" part, leaving the full description as title
                        Descricao.substring(Descricao.indexOf("("), Descricao.indexOf(")") + 1);
                        // The regex is greedy and matches from the first "(" to the last ")", so
                        // "Supino (barra)" becomes the title "Supino " with its trailing space
                        // kept.
                        Titulo = Descricao.replaceAll("\\(.*\\)", "");
                    }
                    catch (Exception e){}

                    builder.setTitle(Titulo);
                    builder.setMessage(getString(R.string.QuantidadeRepeticoes));

                    // Digits-only field, 120 by 40 pixels, used as the dialog's content view.
                    final EditText input = new EditText(ListaExercicios.this);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setGravity(Gravity.CENTER);
                    input.setTextSize(30);
                    input.setLayoutParams(new LinearLayout.LayoutParams(120, 40));
                    builder.setView(input);

                    builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is stored as typed, so an empty box passes an empty string
                            // as the repetition count.
                            String QT_rep = input.getText().toString();
                            bd.insereExercicioSerie(ID_Serie, listaExercicios.get(position).getID_(), QT_rep);
                            // Closing after the insert returns straight to the calling screen, so
                            // one click adds at most one exercise.
                            finish();
                        }
                    });

                    // Cancel only closes the dialog, leaving the list and the series unchanged.
                    builder.setNegativeButton(getString(R.string.Cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    try
                    {
                        // Forces the soft keyboard open so the count can be typed at once;
                        // failures are only logged.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        layoutManager = new LinearLayoutManager(ListaExercicios.this);
        recyclerView.setLayoutManager(layoutManager);

        listaExercicios = new ArrayList<Exercicio>();

        if(edtPesquisar.getText().length() > 0)
        {
            if(cbSNBiblioteca.isChecked())
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), edtPesquisar.getText().toString(), true);
            else
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), edtPesquisar.getText().toString(), false);
        }
        else
        {
            if(cbSNBiblioteca.isChecked())
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", true);
            else
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", false);
        }

        // A new adapter wraps the freshly queried list, so click positions again match
        // listaExercicios.
        adapter = new ExercicioAdapter(listaExercicios);
        recyclerView.setAdapter(adapter);
        // The list keeps its divider across reloads, so it is added only once.
        if(recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Count label; for example 7 results give "7 " followed by the localized exercises string.
        txtQtdExercicios.setText((listaExercicios.size())+" "+getString(R.string.Exercícios));
    }

}
