/*
 * Shows today's water entries and their total in millilitre-style integers against the daily goal
 * kept by ParametrosAgua. Buttons open the goal and new-entry screens. The "new day" dialog clears
 * the stored water through BancoController and then redraws. atualizar is the single redraw path
 * and runs on each resume and after clearing, so entries added in another screen appear on return.
 */
package fragments;

import Helper.ParametrosAgua;

import adapters.CustomAdapterAgua;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import banco.BancoController;

import br.com.telvivo.www.CadastraAgua;
import br.com.telvivo.www.CadastraMetaAgua;
import br.com.telvivo.www.R;

import classes.Agua;

import java.text.DecimalFormat;
import java.util.List;

public class FragmentMainAgua extends Fragment {

    private TextView txtAguaTotalDiario;
    private ImageButton btnAjustaMetaAgua;

    private FloatingActionButton btnAddAgua;
    private ListView listaAgua;

    private TextView txtNovoDia;

    private BancoController bd;

    private CustomAdapterAgua adapterAgua;
    /**
     * Replaced with a fresh read from the database on every redraw.
     */
    private List<Agua> listaAguaHoje;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_agua, container, false);

        txtAguaTotalDiario = (TextView) rootView.findViewById(R.id.txtAguaTotalDiario);

        bd = new BancoController(getContext());

        btnAjustaMetaAgua = (ImageButton) rootView.findViewById(R.id.btnAjustaMetaAgua);
        btnAjustaMetaAgua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), CadastraMetaAgua.class);
                startActivity(it);
            }
        });

        btnAddAgua = (FloatingActionButton) rootView.findViewById(R.id.btnAddAgua);
        btnAddAgua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(), CadastraAgua.class);
                startActivity(it);
            }
        });

        listaAgua = (ListView) rootView.findViewById(R.id.listaAgua);

        txtNovoDia = (TextView) rootView.findViewById(R.id.txtNovoDia);

        txtNovoDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Limpar a hidratação para iniciar um novo dia?");

                builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Clears first and redraws after, so the list and total come back empty
                        // from the database.
                        bd.limparAgua();

                        atualizar();

                    }
                });

                builder.show();
            }
        });

        return rootView;
    }

    public void onResume() {
        // Redraws here because the add and goal screens are separate activities, and this runs
        // when the user returns from them.
        super.onResume();

        atualizar();
    }

    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    public void atualizar() {
        // Built on each redraw, so a goal changed in CadastraMetaAgua is read again here.
        ParametrosAgua parametrosAgua = new ParametrosAgua(getContext());
        int total = 0;

        listaAguaHoje = bd.getAguaHoje();

        for (int i = 0; i < listaAguaHoje.size(); i++) {
            // Quantities are stored as strings and summed as integers, so "250" and "500" give
            // 750. A non-integer quantity throws NumberFormatException, which nothing here
            // catches.
            total = total + Integer.parseInt(listaAguaHoje.get(i).getQuantidade());
        }

        // The adapter is rebuilt over the new list each time and receives this fragment.
        adapterAgua = new CustomAdapterAgua(getContext(), listaAguaHoje, this);
        listaAgua.setAdapter(adapterAgua);

        registerForContextMenu(listaAgua);

        //formatação numérica
        DecimalFormat f = new DecimalFormat("#,###");

        // With goal "2000" and a total of 1500 this shows "1,500 / 2,000" in a locale that groups
        // with commas. With no goal saved, the right side is a plain 0.
        if (parametrosAgua.getMetaDiaria() != null) {
            txtAguaTotalDiario.setText(f.format(total) + " / " + f.format(Integer.parseInt(parametrosAgua.getMetaDiaria())));
        } else {
            txtAguaTotalDiario.setText(f.format(total) + " / " + Integer.parseInt("0"));
        }
    }

}
