/*
 * Profile screen that shows the latest diet's calories, macros and activity level, and links to
 * diet editing, history, help, community and purchased packages. On each resume it first calls
 * apagaDietaVazia, then redraws only when the latest diet's id differs from the one held. It opens
 * CadastroDieta while the held diet's id is 0. The packages screen opens only when isConectado
 * reports a connected network.
 */
package fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.Ajuda;
import br.com.telvivo.www.CadastroDieta;
import br.com.telvivo.www.Comunidade;
import br.com.telvivo.www.ListaDieta;
import br.com.telvivo.www.PacotesComprados;
import br.com.telvivo.www.R;

import classes.Dieta;

import java.text.DecimalFormat;

public class FragmentMainPerfil extends Fragment {

    /**
     * Fresh Dieta used as the baseline for the id comparison in onResume until a saved diet is
     * loaded.
     */
    private Dieta dieta = new Dieta();

    private TextView txtPacotes;
    private TextView txtCaloriaDia;
    private TextView txtCarb;
    private TextView txtProteina;
    private TextView txtGordura;
    private TextView txtAtividade;
    private Button btnVerHistorico;
    private Button btnSaibaMais;
    private Button btnComunidade;
    private ImageView imgAjustarDieta;

    private BancoController bd;

    public FragmentMainPerfil() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_perfil, container, false);

        txtPacotes = (TextView) rootView.findViewById(R.id.txtPacotes);
        txtPacotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on each tap; without one only a short toast is shown.
                if (isConectado(getContext())) {
                    Intent it = new Intent(getContext(), PacotesComprados.class);
                    startActivity(it);
                } else {
                    Toast.makeText(getActivity(), "Sem internet", Toast.LENGTH_SHORT).show();
                }

            }
        });

        bd = new BancoController(getActivity());

        imgAjustarDieta = (ImageView) rootView.findViewById(R.id.imgAjustarDieta);
        imgAjustarDieta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), CadastroDieta.class);
                startActivity(it);
            }
        });

        btnSaibaMais = (Button) rootView.findViewById(R.id.btnSaibaMais);
        btnSaibaMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), Ajuda.class);
                startActivity(it);
            }
        });

        txtCaloriaDia = (TextView) rootView.findViewById(R.id.txtCaloriaDia);
        txtCarb = (TextView) rootView.findViewById(R.id.txtCarb);
        txtProteina = (TextView) rootView.findViewById(R.id.txtProteina);
        txtGordura = (TextView) rootView.findViewById(R.id.txtGordura);
        txtAtividade = (TextView) rootView.findViewById(R.id.txtAtividade);

        btnVerHistorico = (Button) rootView.findViewById(R.id.btnVerHistorico);
        btnVerHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), ListaDieta.class);
                startActivity(it);
            }
        });

        btnComunidade = (Button) rootView.findViewById(R.id.btnComunidade);
        btnComunidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), Comunidade.class);
                startActivity(it);
            }
        });

        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Runs before the latest diet is read, so the read below sees the database after this
        // call.
        bd.apagaDietaVazia();

        // Labels are redrawn only when the id changed, so returning with the same diet leaves them
        // as they are; atualizaDieta reads the diet again itself.
        if (dieta.getKEY_ID() != bd.getUltimaDieta(1).getKEY_ID()) {
            dieta = bd.getUltimaDieta(1);

            atualizaDieta();
        }

        // Checked on every resume, so the diet form keeps reopening for as long as the held id
        // stays 0.
        if (dieta.getKEY_ID() == 0) {
            Intent it = new Intent(getActivity(), CadastroDieta.class);
            startActivity(it);
        }
    }

    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    //Conferir se existe dieta salva
    public void atualizaDieta() {
        try {

            dieta = bd.getUltimaDieta(1);

            // An empty protein target leaves every label unchanged. A null or unparsable field
            // throws into the empty catch, possibly after some labels were already set.
            if (dieta.getKEY_Proteina().length() > 0) {
                DecimalFormat f = new DecimalFormat("#,###");
                // Decimals are rounded away and thousands grouped, so "2150.7" shows "2,151kcal"
                // in an English locale.
                txtCaloriaDia.setText(f.format(Double.parseDouble(dieta.getKEY_Calorias_Totais())) + "kcal");
                txtCarb.setText(f.format(Double.parseDouble(dieta.getKEY_Carboidrato())) + "g");
                txtProteina.setText(f.format(Double.parseDouble(dieta.getKEY_Proteina())) + "g");
                txtGordura.setText(f.format(Double.parseDouble(dieta.getKEY_Gordura())) + "g");
                txtAtividade.setText(dieta.getKEY_Atividade());
                // The adjust image is swapped only once a diet has been shown.
                imgAjustarDieta.setImageResource(R.mipmap.botao_ajustar_dieta);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Static and independent of the fragment, so it can be called from the click listener with any
     * context.
     */
    public static boolean isConectado(Context context) {
        try {
            ConnectivityManager conectivtyManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = conectivtyManager.getActiveNetworkInfo();
            // False when there is no active network or it is not connected; any exception, such as
            // a missing network-state permission, also yields false.
            return (ni != null && ni.isConnected());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
