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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.R;

import java.util.Locale;

/**
 * First page of the diet registration ViewPager. The user gives sex, age, weight, height, activity
 * level and body fat; this page computes the IMC and the TDEE, inserts a new diet row and moves to
 * page 1, which reads that row with bd.getUltimaDieta(0).
 */
public class FragmentCadastroDietaPasso1 extends Fragment {

    // Activity levels and their factors, in the same order.
    private static final String[] ATIVIDADES = {"Sedentário", "Levemente ativo", "Moderadamente ativo", "Muito ativo", "Extremamente ativo"};
    private static final double[] FATORES = {1.2, 1.375, 1.55, 1.725, 1.9};

    private BancoController bd;
    private RadioGroup rgGenero;
    private EditText edtIdade, edtPeso, edtAltura, edtPEGordura;
    private Spinner atividade_spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cadastro_dieta_passo1, container, false);
        bd = new BancoController(getActivity());

        rgGenero = (RadioGroup) view.findViewById(R.id.rgGenero);
        edtIdade = (EditText) view.findViewById(R.id.edtIdade);
        edtPeso = (EditText) view.findViewById(R.id.edtPeso);
        edtAltura = (EditText) view.findViewById(R.id.edtAltura);
        edtPEGordura = (EditText) view.findViewById(R.id.edtPEGordura);

        atividade_spinner = (Spinner) view.findViewById(R.id.atividade_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ATIVIDADES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atividade_spinner.setAdapter(adapter);

        Button btnAvancar = (Button) view.findViewById(R.id.btnAvancar);
        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });

        return view;
    }

    //valida os campos, calcula IMC e TDEE, grava a dieta e vai para o passo 2
    public void salvar() {
        String campo = null;
        if (rgGenero.getCheckedRadioButtonId() == -1) {
            campo = "o sexo";
        } else if (edtIdade.getText().toString().length() == 0) {
            campo = "a idade";
        } else if (edtPeso.getText().toString().length() == 0) {
            campo = "o peso";
        } else if (edtAltura.getText().toString().length() == 0) {
            campo = "a altura";
        } else if (edtPEGordura.getText().toString().length() == 0) {
            campo = "o % de gordura";
        }
        if (campo != null) {
            Toast.makeText(getContext(), "Informe " + campo, Toast.LENGTH_SHORT).show();
            return;
        }

        String genero = rgGenero.getCheckedRadioButtonId() == R.id.rbFeminino ? "F" : "M";
        int idade = Integer.parseInt(edtIdade.getText().toString());
        int peso = Integer.parseInt(edtPeso.getText().toString());
        int altura = Integer.parseInt(edtAltura.getText().toString());
        int posicao = atividade_spinner.getSelectedItemPosition();

        // IMC e TDEE em texto com ponto decimal, lidos depois com Double.parseDouble
        String imc = String.format(Locale.US, "%.2f", calcularIMC(peso, altura));
        String tdee = String.format(Locale.US, "%.2f", calcularTDEE(genero, idade, peso, altura, FATORES[posicao]));

        bd.insereDieta(genero, String.valueOf(idade), peso, altura, ATIVIDADES[posicao], edtPEGordura.getText().toString(), imc, tdee);

        //pega o ViewPager da Activity e avança para o passo 2
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager_dieta);
        viewPager.setCurrentItem(1);
    }

    /** IMC = peso (kg) / altura (m)². */
    public static double calcularIMC(int peso, int altura) {
        double alturaM = altura / 100.0;
        return peso / (alturaM * alturaM);
    }

    /**
     * TDEE = TMB × fator de atividade, com a TMB de Mifflin-St Jeor:
     * 10·kg + 6,25·cm − 5·idade + 5 (homens) ou − 161 (mulheres, genero "F").
     */
    public static double calcularTDEE(String genero, int idade, int peso, int altura, double fatorAtividade) {
        double tmb = 10 * peso + 6.25 * altura - 5 * idade + ("F".equals(genero) ? -161 : 5);
        return tmb * fatorAtividade;
    }
}
