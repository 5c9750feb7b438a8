/*
 * Shows the exercise catalogue for one muscle group, filtered by the search box and by the library
 * check box. Every change to the spinner, the text or the check box ends in configurarRecycler,
 * which reads all three controls and the database controller and rebuilds the list and its count
 * label. The spinner, search box, check box and controller must all be assigned before
 * configurarRecycler runs, which is why the first load comes at the end of onCreateView.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Exercicio;

import holders.ExercicioAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentTreinosListaExercicios extends Fragment {
    View retView;
    RecyclerView recyclerView;
    ExercicioAdapter adapter;
    private Spinner grupo_muscular_spinner;
    private TextView txtQtdExercicios;
    private EditText edtPesquisar;
    private Button btnPesquisar;

    LinearLayoutManager layoutManager;
    CheckBox cbSNBiblioteca;
    /**
     * Replaced with a fresh list from the database on every reload, so it always matches what the
     * adapter shows.
     */
    List<Exercicio> listaExercicios = new ArrayList<Exercicio>();
    private BancoController bd;
    private List<String> listaGrupo_muscular_spinner = new ArrayList<>();
    private ArrayAdapter<String> adapterGrupo_muscular_spinner;

    private String SN_Cadastro;
    private int ID_Serie;


    public FragmentTreinosListaExercicios() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_treinos_lista_exercicios, container, false);

        txtQtdExercicios = (TextView) retView.findViewById(R.id.txtQtdExercicios);

        // The spinner's entries come from a fixed string-array resource, so getSelectedItem()
        // always yields one of these names once the adapter is set.
        listaGrupo_muscular_spinner = Arrays.asList(getResources().getStringArray(R.array.lista_grupo_muscular));
        grupo_muscular_spinner = (Spinner) retView.findViewById(R.id.grupo_muscular_spinner);

        // Picking a group reloads the list with the current search text and check box state.
        grupo_muscular_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                configurarRecycler();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adapterGrupo_muscular_spinner = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listaGrupo_muscular_spinner);
        adapterGrupo_muscular_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        grupo_muscular_spinner.setAdapter(adapterGrupo_muscular_spinner);

        edtPesquisar = (EditText) retView.findViewById(R.id.edtPesquisar);
        edtPesquisar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on each edit. With an empty box it loads the whole group with an empty filter
            // and hides the keyboard; otherwise it filters by the typed text. The check box
            // decides the last flag in both cases.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    if (cbSNBiblioteca.isChecked())
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", true);
                    else
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", false);

                    // Hiding the keyboard only when the box becomes empty means erasing the
                    // search, for example deleting "sup" back to nothing, also closes the
                    // keyboard.
                    InputMethodManager imm = (InputMethodManager)getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                } else {
                    if (cbSNBiblioteca.isChecked())
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), edtPesquisar.getText().toString(), true);
                    else
                        listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), edtPesquisar.getText().toString(), false);
                }

                // configurarRecycler reads the same three controls and reloads the list, so the
                // adapter and the count label end up matching.
                configurarRecycler();
                txtQtdExercicios.setText(listaExercicios.size() + " " + getString(R.string.Exercícios));
            }
        });

        btnPesquisar = (Button) retView.findViewById(R.id.btnPesquisar);
        // Searching already happens while typing, so this button only closes the keyboard; any
        // error from the input service is printed and ignored.
        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cbSNBiblioteca = (CheckBox) retView.findViewById(R.id.cbSNBiblioteca);
        // Both branches reload the same way because configurarRecycler reads isChecked() itself
        // and passes it to the query.
        cbSNBiblioteca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;

                // verificar se o box está checado
                if (box.isChecked()) {
                    configurarRecycler();
                } else {
                    configurarRecycler();
                }

            }
        });

        bd = new BancoController(getContext());


        // The first load runs here, after bd and every control it reads have been assigned.
        configurarRecycler();


        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Rebuilds the list from scratch each time: a new layout manager, a fresh query and a new
     * adapter, so no earlier rows survive a reload.
     */
    private void configurarRecycler() {
        /// configurando o recyclerview
        recyclerView = (RecyclerView) retView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        listaExercicios = new ArrayList<Exercicio>();
        // A non-empty search box filters by its text; otherwise an empty filter is passed. The
        // check box value becomes the query's boolean flag.
        if (edtPesquisar.getText().length() > 0) {
            if (cbSNBiblioteca.isChecked())
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), edtPesquisar.getText().toString(), true);
            else
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), edtPesquisar.getText().toString(), false);

        } else {
            if (cbSNBiblioteca.isChecked())
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", true);
            else
                listaExercicios = bd.getListaExercicios(grupo_muscular_spinner.getSelectedItem().toString(), "", false);
        }


        adapter = new ExercicioAdapter(listaExercicios);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        // The list keeps its divider across reloads, so it is added only once.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(decoration);
        // The label shows the row count followed by a localized word, for example 12 rows give "12
        // " and then that word.
        txtQtdExercicios.setText(listaExercicios.size() + " " + getString(R.string.Exercícios));

    }


}
