package fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.R;

import classes.Dieta;

import java.text.DecimalFormat;

/**
 * Third page of the diet registration ViewPager. It shows the targets chosen in step 2 for the
 * diet being registered, takes the number of meals per day and closes the wizard. The diet is
 * complete once step 2 saved its macros (KEY_Proteina non-empty), so home then shows its goals.
 */
public class FragmentCadastroDietaPasso3 extends Fragment {

    private BancoController bd;
    private Dieta dieta = new Dieta();
    private TextView txtCaloriasTotais, txtCarboidrato, txtProteina, txtGordura;
    private Spinner refeicoes_spinner;
    private boolean mostrada = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cadastro_dieta_passo3, container, false);
        bd = new BancoController(getActivity());

        txtCaloriasTotais = (TextView) view.findViewById(R.id.txtCaloriasTotais);
        txtCarboidrato = (TextView) view.findViewById(R.id.txtCarboidrato);
        txtProteina = (TextView) view.findViewById(R.id.txtProteina);
        txtGordura = (TextView) view.findViewById(R.id.txtGordura);

        refeicoes_spinner = (Spinner) view.findViewById(R.id.refeicoes_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.qt_refeicoes_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refeicoes_spinner.setAdapter(adapter);

        Button btnVoltar = (Button) view.findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irParaPagina(1);
            }
        });

        Button btnConcluir = (Button) view.findViewById(R.id.btnConcluir);
        btnConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dieta = bd.getUltimaDieta(1);
                // sem macros salvos no passo 2 a dieta em cadastro está incompleta: volta para escolher o plano
                if (dieta.getKEY_ID() == 0 || bd.getUltimaDieta(0).getKEY_ID() != 0) {
                    Toast.makeText(getContext(), "Escolha um plano de dieta", Toast.LENGTH_SHORT).show();
                    irParaPagina(1);
                    return;
                }
                bd.AtualizaQT_Refeicoes(dieta.getKEY_ID(), Integer.parseInt(refeicoes_spinner.getSelectedItem().toString()));
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Called with true when this page becomes the current one: shows the targets just saved.
        // Called with false when it is left: the diet goes back without its macros, as step 2 shows it,
        // so that step 2 finds it again with getUltimaDieta(0).
        super.setMenuVisibility(visible);
        if (visible && getView() != null) {
            mostrada = true;
            atualizar();
        } else if (!visible && mostrada) {
            mostrada = false;
            if (bd.getUltimaDieta(0).getKEY_ID() == 0) {
                bd.AtualizaMacrosDieta(bd.getUltimaDieta(1).getKEY_ID(), "", 0.00, 0.00, null, 0.00, 0);
            }
        }
    }

    public void atualizar() {
        // a diet being registered without macros yet shows "-", not an older diet's numbers
        dieta = bd.getUltimaDieta(0).getKEY_ID() == 0 ? bd.getUltimaDieta(1) : new Dieta();
        try {
            DecimalFormat f = new DecimalFormat("#,###");
            txtCaloriasTotais.setText(f.format(Double.parseDouble(dieta.getKEY_Calorias_Totais())) + " kcal");
            txtCarboidrato.setText(f.format(Double.parseDouble(dieta.getKEY_Carboidrato())) + "g");
            txtProteina.setText(f.format(Double.parseDouble(dieta.getKEY_Proteina())) + "g");
            txtGordura.setText(f.format(Double.parseDouble(dieta.getKEY_Gordura())) + "g");
        } catch (Exception e) {
            // dieta sem macros: nada a mostrar
            txtCaloriasTotais.setText("-");
            txtCarboidrato.setText("-");
            txtProteina.setText("-");
            txtGordura.setText("-");
        }
        // qt_refeicoes_array vai de 8 a 1: a posição é 8 - quantidade
        if (dieta.getKEY_QT_Refeicoes() >= 1 && dieta.getKEY_QT_Refeicoes() <= 8) {
            refeicoes_spinner.setSelection(8 - dieta.getKEY_QT_Refeicoes());
        }
    }

    public void irParaPagina(int pagina) {
        //pega o ViewPager da Activity e muda de página
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
        viewPager.setCurrentItem(pagina);
    }
}
