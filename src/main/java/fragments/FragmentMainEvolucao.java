/*
 * Shows a progress summary comparing the first and last stored records of weight, BMI, body-fat
 * percentage and body measurements, each as a start value, an end value and a signed change.
 * onCreateView inflates the layout, caches the text views, creates the database controller and
 * wires four buttons that open other activities; two of those buttons only open when their history
 * list is non-empty. onResume reloads the diet records and then runs the period, weight, BMI,
 * body-fat and measurement methods in that order. The last two methods fetch their own lists and
 * store them in fields that the history buttons read. Index 0 of each list is treated as the
 * starting record and the last index as the current one.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.CadastraMedidas;
import br.com.telvivo.www.CalculaGorduraCorporal;
import br.com.telvivo.www.ListaMedidas;
import br.com.telvivo.www.ListaPEGordura;
import br.com.telvivo.www.R;

import classes.Data;
import classes.Dieta;
import classes.Medidas;
import classes.MedidasGordura;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Needs onCreateView to run before onResume, which the Fragment lifecycle ensures, because
 * onResume uses the database controller and every text view that onCreateView assigns.
 */
public class FragmentMainEvolucao extends Fragment {

    //Elementos da tela
    private TextView textPesoInicial;
    private TextView textPesoFinal;
    private TextView textPesoPeriodo;
    private TextView textPesoResultado;
    private TextView textIMCInicial;
    private TextView textIMCFinal;
    private TextView textIMCResultado;
    private TextView textPE_GorduraResultado;
    private TextView textPE_GorduraInicial;
    private TextView textPE_GorduraFinal;
    private TextView txtOmbroI;
    private TextView txtOmbroF;
    private TextView txtOmbroR;
    private TextView txtPeitoI;
    private TextView txtPeitoF;
    private TextView txtPeitoR;
    /**
     * For biceps, and likewise quadriceps and calf, each view holds two lines: the right side,
     * prefixed "D: ", comes first, and the left side, prefixed "E: ", is appended after a newline.
     */
    private TextView txtBicepsI;
    private TextView txtBicepsF;
    private TextView txtBicepsR;
    private TextView txtCinturaI;
    private TextView txtCinturaF;
    private TextView txtCinturaR;
    private TextView txtQuadrilI;
    private TextView txtQuadrilF;
    private TextView txtQuadrilR;
    private TextView txtGluteoI;
    private TextView txtGluteoF;
    private TextView txtGluteoR;
    private TextView txtQuadricepsI;
    private TextView txtQuadricepsF;
    private TextView txtQuadricepsR;
    private TextView txtPanturrilhaI;
    private TextView txtPanturrilhaF;
    private TextView txtPanturrilhaR;
    /**
     * Shows how many days have passed since the first body-fat record; it keeps its previous text
     * when there are no body-fat records.
     */
    private TextView textGorduraCorporalPeriodo;
    /**
     * Receives the day count since the first measurement record, not a measurement; it keeps its
     * previous text when there are no measurement records.
     */
    private TextView textMedidasCorporais;
    /**
     * Fat and lean mass in kilograms, derived in getPEGordura from each body-fat record's weight
     * and percentage.
     */
    private TextView textMassaGordaInicial;
    private TextView textMassaGordaFinal;
    private TextView textMassaGordaResultado;
    private TextView textMassaMagraInicial;
    private TextView textMassaMagraFinal;
    private TextView textMassaMagraResultado;


    private ImageButton btnCalculaPEGordura;
    private ImageButton btnCadastrarMedidas;
    private ImageButton btnHistoricoGorduraCorporal;
    private ImageButton btnHistoricoMedidas;

    //Objetos
    private BancoController bd;
    /**
     * Both start empty and are replaced by getPEGordura and getMedidas on each resume; the history
     * buttons open their lists only when these hold at least one record.
     */
    private List<MedidasGordura> listaMedidasGordura = new ArrayList<>();
    private List<Medidas> listaMedidas = new ArrayList<>();
    /**
     * Null until onResume assigns it; getPeriodo, getDadosPeso and getIMC read it, so they must
     * run after that assignment.
     */
    private List<Dieta> listaDieta = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_main_evoluca, container, false);

        // Created once per view; onResume and both list loaders query through it.
        bd = new BancoController(getActivity());

        //Descobrindo os Frames para poder manusea-los
        textPesoInicial = (TextView) rootView.findViewById(R.id.textPesoInicial);
        textPesoFinal = (TextView) rootView.findViewById(R.id.textPesoFinal);
        textPesoPeriodo = (TextView) rootView.findViewById(R.id.textPesoPeriodo);
        textPesoResultado = (TextView) rootView.findViewById(R.id.textPesoResultado);

        textIMCInicial = (TextView) rootView.findViewById(R.id.textIMCInicial);
        textIMCFinal = (TextView) rootView.findViewById(R.id.textIMCFinal);
        textIMCResultado = (TextView) rootView.findViewById(R.id.textIMCResultado);

        textPE_GorduraResultado = (TextView) rootView.findViewById(R.id.textPE_GorduraResultado);
        textPE_GorduraInicial = (TextView) rootView.findViewById(R.id.textPE_GorduraInicial);
        textPE_GorduraFinal = (TextView) rootView.findViewById(R.id.textPE_GorduraFinal);

        txtOmbroI = (TextView) rootView.findViewById(R.id.txtOmbroI);
        txtOmbroF = (TextView) rootView.findViewById(R.id.txtOmbroF);
        txtOmbroR = (TextView) rootView.findViewById(R.id.txtOmbroR);

        txtPeitoI = (TextView) rootView.findViewById(R.id.txtPeitoI);
        txtPeitoF = (TextView) rootView.findViewById(R.id.txtPeitoF);
        txtPeitoR = (TextView) rootView.findViewById(R.id.txtPeitoR);

        txtBicepsI = (TextView) rootView.findViewById(R.id.txtBicepsI);
        txtBicepsF = (TextView) rootView.findViewById(R.id.txtBicepsF);
        txtBicepsR = (TextView) rootView.findViewById(R.id.txtBicepsR);

        txtCinturaI = (TextView) rootView.findViewById(R.id.txtCinturaI);
        txtCinturaF = (TextView) rootView.findViewById(R.id.txtCinturaF);
        txtCinturaR = (TextView) rootView.findViewById(R.id.txtCinturaR);

        txtQuadrilI = (TextView) rootView.findViewById(R.id.txtQuadrilI);
        txtQuadrilF = (TextView) rootView.findViewById(R.id.txtQuadrilF);
        txtQuadrilR = (TextView) rootView.findViewById(R.id.txtQuadrilR);

        txtGluteoI = (TextView) rootView.findViewById(R.id.txtGluteoI);
        txtGluteoF = (TextView) rootView.findViewById(R.id.txtGluteoF);
        txtGluteoR = (TextView) rootView.findViewById(R.id.txtGluteoR);

        txtQuadricepsI = (TextView) rootView.findViewById(R.id.txtQuadricepsI);
        txtQuadricepsF = (TextView) rootView.findViewById(R.id.txtQuadricepsF);
        txtQuadricepsR = (TextView) rootView.findViewById(R.id.txtQuadricepsR);

        txtPanturrilhaI = (TextView) rootView.findViewById(R.id.txtPanturrilhaI);
        txtPanturrilhaF = (TextView) rootView.findViewById(R.id.txtPanturrilhaF);
        txtPanturrilhaR = (TextView) rootView.findViewById(R.id.txtPanturrilhaR);

        textGorduraCorporalPeriodo = (TextView) rootView.findViewById(R.id.textGorduraCorporalPeriodo);
        textMedidasCorporais = (TextView) rootView.findViewById(R.id.textMedidasCorporais);
        textMassaGordaInicial = (TextView) rootView.findViewById(R.id.textMassaGordaInicial);
        textMassaGordaFinal = (TextView) rootView.findViewById(R.id.textMassaGordaFinal);
        textMassaGordaResultado = (TextView) rootView.findViewById(R.id.textMassaGordaResultado);
        textMassaMagraInicial = (TextView) rootView.findViewById(R.id.textMassaMagraInicial);
        textMassaMagraFinal = (TextView) rootView.findViewById(R.id.textMassaMagraFinal);
        textMassaMagraResultado = (TextView) rootView.findViewById(R.id.textMassaMagraResultado);

        //Botões
        btnCalculaPEGordura = (ImageButton) rootView.findViewById(R.id.btnCalculaPEGordura);
        // Opens the body-fat calculation screen unconditionally, with no extras.
        btnCalculaPEGordura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent calculaPE = new Intent(getContext(), CalculaGorduraCorporal.class);
                FragmentMainEvolucao.this.startActivity(calculaPE);

            }
        });

        btnCadastrarMedidas = (ImageButton) rootView.findViewById(R.id.btnCadastrarMedidas);
        btnCadastrarMedidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent cadastramedidas = new Intent(getContext(), CadastraMedidas.class);
                FragmentMainEvolucao.this.startActivity(cadastramedidas);

            }
        });

        btnHistoricoGorduraCorporal = (ImageButton) rootView.findViewById(R.id.btnHistoricoGorduraCorporal);
        btnHistoricoGorduraCorporal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check uses the list as loaded on the last onResume, so records added
                // since then are not seen until the fragment resumes again.
                if (listaMedidasGordura.size() > 0) {

                    Intent listagorduracorporal = new Intent(getContext(), ListaPEGordura.class);
                    FragmentMainEvolucao.this.startActivity(listagorduracorporal);
                } else {
                    // Shown when the body-fat list from the last resume is empty; the message is a
                    // literal rather than a string resource.
                    Toast.makeText(getContext(), "Nada para mostrar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnHistoricoMedidas = (ImageButton) rootView.findViewById(R.id.btnHistoricoMedidas);
        btnHistoricoMedidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the body-fat history button, but checked against the measurement
                // list loaded by getMedidas.
                if (listaMedidas.size() > 0) {

                    Intent listamedidas = new Intent(getContext(), ListaMedidas.class);
                    FragmentMainEvolucao.this.startActivity(listamedidas);
                }else{
                    Toast.makeText(getContext(), "Nada para mostrar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // super.onResume must be called; Fragment throws if a subclass skips it.
        super.onResume();
        //Carregando itens
        listaDieta = bd.getListaDietasGrafico();

        // getIMC returns at once when listaDieta is empty but catches nothing, so if an IMC string
        // does not parse, its exception ends this block and getPEGordura and getMedidas do not run
        // on this resume. Those two are the only places that reload listaMedidasGordura and
        // listaMedidas, which the history buttons check.
        try {
            // getPeriodo, getDadosPeso and getIMC read the listaDieta loaded just above, while
            // getPEGordura and getMedidas load their own lists from bd.
            getPeriodo();
            getDadosPeso();
            getIMC();
            getPEGordura();
            getMedidas();
        } catch (Exception err) {
            // Only logs; views keep whatever text was set before the failure.
            err.printStackTrace();
        }
    }

    /**
     * Only forwards to the superclass; there is no extra behaviour on visibility changes.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);

    }

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * network, a disconnected one, or any exception while querying gives false. Because it is
     * static, the caller must pass a Context.
     */
    public static boolean isConectado(Context context) {
        boolean conectado = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                conectado = true;
            }
        }catch (Exception error ){
            error.printStackTrace();
        }
        return conectado;
    }

    /**
     * Shows the day count from the first diet record's registration date to today. With an empty
     * listaDieta, get(0) throws IndexOutOfBoundsException; the catch logs it and the period text
     * stays as it was.
     */
    public void getPeriodo() {

        try {
            Data data = new Data();
            Date date = new Date(System.currentTimeMillis());
            // Today is formatted as dd/MM/yyyy and handed to Data.getDaysOfInterval as the second
            // argument, next to the stored date string.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            String currentDate = sdf.format(date);

            int diff = data.getDaysOfInterval(listaDieta.get(0).getKEY_DT_Cadastro().toString(), currentDate);

            // A same-day span of 0 is shown as 1 day, so the period never reads zero. A value of 1
            // uses the singular string; every other value, including any negative one, uses the
            // plural. Example: diff 5 gives "5 " plus the Dias string.
            if (diff == 0) {
                textPesoPeriodo.setText("1 " + getString(R.string.Dia));
            } else if (diff == 1) {
                textPesoPeriodo.setText(diff + " " + getString(R.string.Dia));
            } else {
                textPesoPeriodo.setText(diff + " " + getString(R.string.Dias));
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Weight change is an int: the last record's weight minus the first's. Example: first 80 and
     * last 77 give -3, shown as "-3 " plus the Kilos string; 1 and -1 use the singular Kilo string
     * instead.
     */
    public void getDadosPeso() {
        try {
            // With an empty list, the get at index -1 throws before any text is set, so the
            // result, initial and final views all keep their old text.
            int varPeso = listaDieta.get((listaDieta.size()) - 1).getKEY_Peso() - listaDieta.get(0).getKEY_Peso();
            // Positive values get an explicit "+ " prefix, while negative ones carry the minus
            // sign from String.valueOf. The five branches cover every int, so the result text is
            // always replaced.
            if (varPeso == 0) {
                textPesoResultado.setText(getText(R.string.Nenhum));
            } else if (varPeso == 1) {
                textPesoResultado.setText("+ " + String.valueOf(varPeso) + " " + getString(R.string.Kilo));
            } else if (varPeso == -1) {
                textPesoResultado.setText(String.valueOf(varPeso) + " " + getString(R.string.Kilo));
            } else if (varPeso > 1) {
                textPesoResultado.setText("+ " + String.valueOf(varPeso) + " " + getString(R.string.Kilos));
            } else if (varPeso < -1) {
                textPesoResultado.setText(String.valueOf(varPeso) + " " + getString(R.string.Kilos));
            }
            // The Kg string is appended directly after the number, with no space.
            textPesoInicial.setText(String.valueOf(listaDieta.get(0).getKEY_Peso()) + getString(R.string.Kg));
            textPesoFinal.setText(String.valueOf(listaDieta.get((listaDieta.size()) - 1).getKEY_Peso()) + getString(R.string.Kg));

        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /**
     * Reads the stored BMI strings of the first and last diet records and shows their difference.
     * Each side is labelled with a category that calcula_imc computes afresh from that record's
     * height and weight, not from the stored BMI string.
     */
    public void getIMC() {
        Double imcDiff;
        // This guard is needed because get(0) below would otherwise throw, and this method has no
        // catch of its own.
        if (listaDieta.isEmpty()) return;

        // Double.parseDouble accepts only a dot as decimal separator, so a stored value such as
        // "24,5" throws NumberFormatException here.
        Double imcInicial = Double.parseDouble(listaDieta.get(0).getKEY_IMC());
        Double imcFinal = Double.parseDouble(listaDieta.get(listaDieta.size() - 1).getKEY_IMC());

        imcDiff = imcFinal - imcInicial;
        // "#.##" rounds to at most two decimals and drops trailing zeros. The default locale may
        // print a comma, which replaceAll turns into a dot. Example: 24.5 to 23.127 gives -1.373,
        // shown as "-1.37".
        DecimalFormat fmt = new DecimalFormat("#.##");
        String imcDiffTexto = (fmt.format(imcDiff).replaceAll(",", "."));

        // Only an exact zero difference shows the Nenhum string; a positive difference gets "+ ",
        // and a negative one keeps the minus sign from the formatter.
        if (imcDiff == 0) {
            textIMCResultado.setText(getText(R.string.Nenhum));
        } else if (imcDiff > 0) {
            textIMCResultado.setText("+ " + imcDiffTexto);
        } else if (imcDiff < 0) {
            textIMCResultado.setText(imcDiffTexto);
        }

        // Each side shows the stored BMI text, a space, and the category label returned when
        // classificacao_imc is true.
        textIMCInicial.setText(listaDieta.get(0).getKEY_IMC() + " " + calcula_imc(listaDieta.get(0).getKEY_Altura(), listaDieta.get(0).getKEY_Peso(), true));
        textIMCFinal.setText(listaDieta.get(listaDieta.size() - 1).getKEY_IMC() + " " + calcula_imc(listaDieta.get(listaDieta.size() - 1).getKEY_Altura(), listaDieta.get(listaDieta.size() - 1).getKEY_Peso(), true));
    }


    /**
     * Computes BMI from height in centimetres and weight in kilograms. It returns the value as
     * text with up to two decimals or, when classificacao_imc is true, the localized category name
     * instead. Any exception is swallowed and whatever imcStr held at that point is returned: "0"
     * before formatting, or the numeric text after it.
     */
    public String calcula_imc(int altura, int kilos, boolean classificacao_imc) {
        String imcStr = String.valueOf(0);
        // altura * altura is multiplied as an int and then widened; holding it in a double makes
        // the division below floating point, so kilos is not truncated.
        double fix_altura = altura * altura;
        double imc = (0);
        try {
            // With altura 0 this divides by 0.0 and gives Infinity or NaN instead of throwing.
            imc = kilos / fix_altura;

            double result = (0);

            // altura em centímetros: escala o valor para o IMC em kg/m²
            result = (imc * 100) * 100;

            // Example: altura 175 and kilos 70 give 70 / 30625 = 0.0022857, scaled to 22.857 and
            // formatted as "22.86". With classification on, that falls in [18.5, 25) and returns
            // the Normal string.
            DecimalFormat fmt_extras = new DecimalFormat("#.##");
            // The comma is replaced so that Float.parseFloat below can read the text in locales
            // that format decimals with a comma.
            imcStr = (fmt_extras.format(result)).replaceAll(",", ".");

            if (classificacao_imc == true) {
                // Below 18.5 is Magro, 18.5 up to 25 is Normal, 25 up to 30 is Sobrepeso, 30 up to
                // 40 is Obesidade, and 40 or more is Obesidadegrave; each boundary belongs to the
                // higher category. The test uses the rounded text, so 24.996 rounds to "25" and is
                // Sobrepeso.
                if (Float.parseFloat(imcStr) < 18.5) {
                    imcStr = getString(R.string.Magro);
                } else if (Float.parseFloat(imcStr) >= 18.5 && Float.parseFloat(imcStr) < 25) {
                    imcStr = getString(R.string.Normal);
                } else if (Float.parseFloat(imcStr) >= 25 && Float.parseFloat(imcStr) < 30) {
                    imcStr = getString(R.string.Sobrepeso);
                } else if (Float.parseFloat(imcStr) >= 30 && Float.parseFloat(imcStr) < 40) {
                    imcStr = getString(R.string.Obesidade);
                } else if (Float.parseFloat(imcStr) >= 40) {
                    imcStr = getString(R.string.Obesidadegrave);
                }
            }

        } catch (Exception e) {
        }

        return imcStr;
    }

    /**
     * Reloads body measurements and shows, for each body part, the first and last record's value
     * and their signed change in centimetres. Only NumberFormatException is caught here; other
     * exceptions reach onResume's catch. A parse failure stops the method at that body part, so
     * earlier parts show new values and later ones keep their previous text.
     */
    public void getMedidas() {
        Double medidaDiff;

        try {
            // Stored in the field so the measurement history button sees the fresh list.
            listaMedidas = bd.getListaMedidas();
            if (listaMedidas.size() > 0) {

                /*****************************************/
                /*******************OMBRO*****************/
                /*****************************************/
                Double ombroI = Double.parseDouble(listaMedidas.get(0).getOmbro().replace(",", "."));
                Double ombroF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getOmbro().replace(",", "."));
                medidaDiff = ombroF - ombroI;
                // This single formatter is reused for every body part below.
                DecimalFormat fmt = new DecimalFormat("#.##");
                String medidaDiffTexto = (fmt.format(medidaDiff).replaceAll(",", "."));

                // Example: a shoulder value of "110,5" then "112" parses to 110.5 and 112, giving
                // a diff of 1.5, shown as "+ 1.5 cm ".
                if (medidaDiff == 0) {
                    txtOmbroR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtOmbroR.setText("+ " + medidaDiffTexto + " cm ");
                } else if (medidaDiff < 0) {
                    txtOmbroR.setText(medidaDiffTexto + " cm ");
                }

                // The raw stored text is shown here, so a value saved with a comma keeps it, while
                // the difference above always uses a dot.
                txtOmbroI.setText(listaMedidas.get(0).getOmbro() + " cm ");
                txtOmbroF.setText(listaMedidas.get((listaMedidas.size()) - 1).getOmbro() + " cm ");

                /*****************************************/
                /*******************PEITO*****************/
                /*****************************************/
                Double peitoI = Double.parseDouble(listaMedidas.get(0).getPeito().replace(",", "."));
                Double peitoF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getPeito().replace(",", "."));
                medidaDiff = peitoF - peitoI;
                String medidaDiffTexto2 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    txtPeitoR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtPeitoR.setText("+ " + medidaDiffTexto2 + " cm ");
                } else if (medidaDiff < 0) {
                    txtPeitoR.setText(medidaDiffTexto2 + " cm ");
                }

                txtPeitoI.setText(listaMedidas.get(0).getPeito() + " cm ");
                txtPeitoF.setText(listaMedidas.get((listaMedidas.size()) - 1).getPeito() + " cm ");

                /*****************************************/
                /*****************BICEPS DIREITO**********/
                /*****************************************/

                Double bicepsDI = Double.parseDouble(listaMedidas.get(0).getBicepsD().replace(",", "."));
                Double bicepsDF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getBicepsD().replace(",", "."));
                medidaDiff = bicepsDF - bicepsDI;
                String medidaDiffTexto3 = (fmt.format(medidaDiff).replaceAll(",", "."));

                // This setText replaces the view's text, which clears the lines from the previous
                // resume. The left-side block below must run after it, because it appends to the
                // view's current text.
                if (medidaDiff == 0) {
                    txtBicepsR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtBicepsR.setText("+ " + medidaDiffTexto3 + " cm ");
                } else if (medidaDiff < 0) {
                    txtBicepsR.setText(medidaDiffTexto3 + " cm ");
                }

                txtBicepsI.setText("D: " + listaMedidas.get(0).getBicepsD() + " cm ");
                txtBicepsF.setText("D: " + listaMedidas.get((listaMedidas.size()) - 1).getBicepsD() + " cm ");

                /*****************************************/
                /****************BICEPS ESQUERDO**********/
                /*****************************************/

                Double bicepsEI = Double.parseDouble(listaMedidas.get(0).getBicepsE().replace(",", "."));
                Double bicepsEF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getBicepsE().replace(",", "."));
                medidaDiff = bicepsEF - bicepsEI;
                String medidaDiffTexto5 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    // Appends a second line to the right-side result, so the view reads right
                    // change, newline, left change.
                    txtBicepsR.setText(txtBicepsR.getText() + "\n" + getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtBicepsR.setText(txtBicepsR.getText() + "\n" + "+ " + medidaDiffTexto5 + " cm ");
                } else if (medidaDiff < 0) {
                    txtBicepsR.setText(txtBicepsR.getText() + "\n" + medidaDiffTexto5 + " cm ");
                }

                // The initial and final views get the same two-line layout, with D: and E:
                // labelling the two sides.
                txtBicepsI.setText(txtBicepsI.getText() + "\n" + "E: " + listaMedidas.get(0).getBicepsE() + " cm ");
                txtBicepsF.setText(txtBicepsF.getText() + "\n" + "E: " + listaMedidas.get((listaMedidas.size()) - 1).getBicepsE() + " cm ");


                /*****************************************/
                /*******************CINTURA***************/
                /*****************************************/

                Double cinturaI = Double.parseDouble(listaMedidas.get(0).getCintura().replace(",", "."));
                Double cinturaF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getCintura().replace(",", "."));
                medidaDiff = cinturaF - cinturaI;
                String medidaDiffTexto6 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    txtCinturaR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtCinturaR.setText("+ " + medidaDiffTexto6 + " cm ");
                } else if (medidaDiff < 0) {
                    txtCinturaR.setText(medidaDiffTexto6 + " cm ");
                }

                txtCinturaI.setText(listaMedidas.get(0).getCintura() + " cm ");
                txtCinturaF.setText(listaMedidas.get((listaMedidas.size()) - 1).getCintura() + " cm ");

                /*****************************************/
                /******************QUADRIL****************/
                /*****************************************/

                Double quadrilI = Double.parseDouble(listaMedidas.get(0).getQuadril().replace(",", "."));
                Double quadrilF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getQuadril().replace(",", "."));
                medidaDiff = quadrilF - quadrilI;
                String medidaDiffTexto7 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    txtQuadrilR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtQuadrilR.setText("+ " + medidaDiffTexto7 + " cm");
                } else if (medidaDiff < 0) {
                    txtQuadrilR.setText(medidaDiffTexto7 + " cm");
                }

                txtQuadrilI.setText(listaMedidas.get(0).getQuadril() + " cm");
                txtQuadrilF.setText(listaMedidas.get((listaMedidas.size()) - 1).getQuadril() + " cm");

                /*****************************************/
                /*******************GLUTEO****************/
                /*****************************************/

                Double gluteoI = Double.parseDouble(listaMedidas.get(0).getGluteos().replace(",", "."));
                Double gluteoF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getGluteos().replace(",", "."));
                medidaDiff = gluteoF - gluteoI;
                String medidaDiffTexto8 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    txtGluteoR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtGluteoR.setText("+ " + medidaDiffTexto8 + " cm ");
                } else if (medidaDiff < 0) {
                    txtGluteoR.setText(medidaDiffTexto8 + " cm ");
                }

                txtGluteoI.setText(listaMedidas.get(0).getGluteos() + " cm ");
                txtGluteoF.setText(listaMedidas.get((listaMedidas.size()) - 1).getGluteos() + " cm ");

                /*****************************************/
                /*****************QUADRICEPS DIREITO******/
                /*****************************************/

                Double quadricepsDI = Double.parseDouble(listaMedidas.get(0).getQuadricepsD().replace(",", "."));
                Double quadricepsDF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getQuadricepsD().replace(",", "."));
                medidaDiff = quadricepsDF - quadricepsDI;
                String medidaDiffTexto9 = (fmt.format(medidaDiff).replaceAll(",", "."));

                // Same two-line pattern as biceps: the right side is set here and the left side is
                // appended below.
                if (medidaDiff == 0) {
                    txtQuadricepsR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtQuadricepsR.setText("+ " + medidaDiffTexto9 + " cm");
                } else if (medidaDiff < 0) {
                    txtQuadricepsR.setText(medidaDiffTexto9 + " cm");
                }

                txtQuadricepsI.setText("D: " + listaMedidas.get(0).getQuadricepsD() + " cm");
                txtQuadricepsF.setText("D: " + listaMedidas.get((listaMedidas.size()) - 1).getQuadricepsD() + " cm");

                /*****************************************/
                /****************QUADRICEPS ESQUERDO******/
                /*****************************************/

                Double quadricepsEI = Double.parseDouble(listaMedidas.get(0).getQuadricepsE().replace(",", "."));
                Double quadricepsEF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getQuadricepsE().replace(",", "."));
                medidaDiff = quadricepsEF - quadricepsEI;
                String medidaDiffTexto10 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    txtQuadricepsR.setText(txtQuadricepsR.getText() + "\n" + getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtQuadricepsR.setText(txtQuadricepsR.getText() + "\n" + "+ " + medidaDiffTexto10 + " cm");
                } else if (medidaDiff < 0) {
                    txtQuadricepsR.setText(txtQuadricepsR.getText() + "\n" + medidaDiffTexto10 + " cm");
                }

                txtQuadricepsI.setText(txtQuadricepsI.getText() + "\n" + "E: " + listaMedidas.get(0).getQuadricepsE() + " cm");
                txtQuadricepsF.setText(txtQuadricepsF.getText() + "\n" + "E: " + listaMedidas.get((listaMedidas.size()) - 1).getQuadricepsE() + " cm");

                /*****************************************/
                /****************PANTURRILHA DIREITA******/
                /*****************************************/

                Double panturrilhaDI = Double.parseDouble(listaMedidas.get(0).getPanturrilhaD().replace(",", "."));
                Double panturrilhaDF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getPanturrilhaD().replace(",", "."));
                medidaDiff = panturrilhaDF - panturrilhaDI;
                String medidaDiffTexto11 = (fmt.format(medidaDiff).replaceAll(",", "."));


                if (medidaDiff == 0) {
                    txtPanturrilhaR.setText(getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtPanturrilhaR.setText("+ " + medidaDiffTexto11 + " cm");
                } else if (medidaDiff < 0) {
                    txtPanturrilhaR.setText(medidaDiffTexto11 + " cm");
                }

                txtPanturrilhaI.setText("D: " + listaMedidas.get(0).getPanturrilhaD() + " cm");
                txtPanturrilhaF.setText("D: " + listaMedidas.get((listaMedidas.size()) - 1).getPanturrilhaD() + " cm");

                /*****************************************/
                /****************PANTURRILHA ESQUERDA*****/
                /*****************************************/

                Double panturrilhaEI = Double.parseDouble(listaMedidas.get(0).getPanturrilhaE().replace(",", "."));
                Double panturrilhaEF = Double.parseDouble(listaMedidas.get((listaMedidas.size()) - 1).getPanturrilhaE().replace(",", "."));
                medidaDiff = panturrilhaEF - panturrilhaEI;
                String medidaDiffTexto12 = (fmt.format(medidaDiff).replaceAll(",", "."));

                if (medidaDiff == 0) {
                    // Appended to the right calf line set just above, as for biceps and
                    // quadriceps.
                    txtPanturrilhaR.setText(txtPanturrilhaR.getText() + "\n" + getText(R.string.Nenhum));
                } else if (medidaDiff > 0) {
                    txtPanturrilhaR.setText(txtPanturrilhaR.getText() + "\n" + "+ " + medidaDiffTexto12 + " cm ");
                } else if (medidaDiff < 0) {
                    txtPanturrilhaR.setText(txtPanturrilhaR.getText() + "\n" + medidaDiffTexto12 + " cm ");
                }

                txtPanturrilhaI.setText(txtPanturrilhaI.getText() + "\n" + "E: " + listaMedidas.get(0).getPanturrilhaE() + " cm ");
                txtPanturrilhaF.setText(txtPanturrilhaF.getText() + "\n" + "E: " + listaMedidas.get((listaMedidas.size()) - 1).getPanturrilhaE() + " cm ");

                /*****************************************/
                /******************PERIODO****************/
                /*****************************************/

                Data data = new Data();
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                String currentDate = sdf.format(date);
                // Counts days from the first measurement record's date to today, with the same
                // same-day-as-one rule as getPeriodo.
                int diff = data.getDaysOfInterval(listaMedidas.get(0).getDT_Cadastro(), currentDate);

                if (diff == 0) {
                    textMedidasCorporais.setText("1 " + getString(R.string.Dia));
                } else if (diff == 1) {
                    textMedidasCorporais.setText(diff + " " + getString(R.string.Dia));
                } else {
                    textMedidasCorporais.setText(diff + " " + getString(R.string.Dias));
                }
            }else{
                // With no records, every body part shows "-" and a literal Nenhum, and
                // textMedidasCorporais keeps its previous text.
                txtOmbroI.setText("-");
                txtOmbroF.setText("-");
                txtOmbroR.setText("Nenhum");

                txtPeitoI.setText("-");
                txtPeitoF.setText("-");
                txtPeitoR.setText("Nenhum");

                txtBicepsI.setText("-");
                txtBicepsF.setText("-");
                txtBicepsR.setText("Nenhum");

                txtCinturaI.setText("-");
                txtCinturaF.setText("-");
                txtCinturaR.setText("Nenhum");

                txtQuadrilI.setText("-");
                txtQuadrilF.setText("-");
                txtQuadrilR.setText("Nenhum");

                txtGluteoI.setText("-");
                txtGluteoF.setText("-");
                txtGluteoR.setText("Nenhum");

                txtQuadricepsI.setText("-");
                txtQuadricepsF.setText("-");
                txtQuadricepsR.setText("Nenhum");

                txtPanturrilhaI.setText("-");
                txtPanturrilhaF.setText("-");
                txtPanturrilhaR.setText("Nenhum");

            }
        }catch (NumberFormatException errr ){
            errr.printStackTrace();
        }
    }

    /**
     * Reloads body-fat records and shows the first and last percentage, their difference, the day
     * count since the first record, and the fat and lean mass derived from each record's weight.
     * Percentage and mass texts are shown with a comma as decimal separator.
     */
    public void getPEGordura() {

        try {
            // Stored in the field so the body-fat history button sees the fresh list.
            listaMedidasGordura = bd.getListaMedidasGordura();

            if(listaMedidasGordura.size() > 0) {
                /*****************************************/
                /*******************PE GORDURA****************/
                /*****************************************/

                //PE GORDURA INICIAL/FINAL
                Double PEGI = Double.parseDouble(listaMedidasGordura.get(0).getPeGordura().replace(",", "."));
                Double PEGF = Double.parseDouble(listaMedidasGordura.get((listaMedidasGordura.size()) - 1).getPeGordura().replace(",", "."));

                //PE GORDURA DIFERENCA I x F
                Double PEG_Diff = PEGF - PEGI;
                DecimalFormat wgfmt = new DecimalFormat("#.##");
                // The locale's comma is first normalized to a dot, and the branches below then
                // switch every dot to a comma, so the shown text uses a comma in any locale.
                // Example: 20,5 then 18 gives -2.5, shown as "-2,5 %".
                String PEG_DiffTexto = (wgfmt.format(PEG_Diff).replaceAll(",", "."));


                //PE GORDURA PREENCHE O RESULTADO
                if (PEG_Diff == 0) {
                    textPE_GorduraResultado.setText(getText(R.string.Nenhum));
                } else if (PEG_Diff > 0) {
                    textPE_GorduraResultado.setText("+ " + PEG_DiffTexto.replace(".", ",") + " %");
                } else if (PEG_Diff < 0) {
                    textPE_GorduraResultado.setText(PEG_DiffTexto.replace(".", ",") + " %");
                }

                //PE GORDURA INICIAL/FINAL TEXTO
                textPE_GorduraInicial.setText(listaMedidasGordura.get(0).getPeGordura() + " % ");
                textPE_GorduraFinal.setText(listaMedidasGordura.get((listaMedidasGordura.size()) - 1).getPeGordura() + " % ");


                /*****************************************/
                /******************PERIODO****************/
                /*****************************************/

                Data data = new Data();
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                String currentDate = sdf.format(date);

                // Same same-day-as-one day count as getPeriodo, taken from the first body-fat
                // record's date.
                int diff = data.getDaysOfInterval(listaMedidasGordura.get(0).getDT_Cadastro().toString(), currentDate);

                if (diff == 0) {
                    textGorduraCorporalPeriodo.setText("1 " + getString(R.string.Dia));
                } else if (diff == 1) {
                    textGorduraCorporalPeriodo.setText(diff + " " + getString(R.string.Dia));
                } else {
                    textGorduraCorporalPeriodo.setText(diff + " " + getString(R.string.Dias));
                }

                /*****************************************/
                /*******************MASSA GORDA****************/
                /*****************************************/

                Double PI = Double.parseDouble(listaMedidasGordura.get(0).getPeso().replace(",", "."));
                // Weight is read from the body-fat records themselves, not from listaDieta.
                Double PF = Double.parseDouble(listaMedidasGordura.get((listaMedidasGordura.size()) - 1).getPeso().replace(",", "."));

                //MASSA GORDA INICIAL/FINAL
                Double MG_Inicial = PI * PEGI / 100;
                // Fat mass is weight times percentage over 100, and lean mass is the rest.
                // Example: 80 kg at 20 % gives 16 kg fat and 64 kg lean; 78 kg at 18 % gives 14.04
                // and 63.96.
                Double MG_Final = PF * PEGF / 100;

                //MASSA MAGRA INICIAL/FINAL
                Double MM_Inicial = PI - MG_Inicial;
                Double MM_Final = PF - MG_Final;

                //MASSA GORDURA PREENCHE O TEXTO
                textMassaGordaInicial.setText(new DecimalFormat("#.##").format(MG_Inicial).replace(".", ",") + " kg ");
                textMassaGordaFinal.setText(new DecimalFormat("#.##").format(MG_Final).replace(".", ",") + " kg ");
                textMassaMagraInicial.setText(new DecimalFormat("#.##").format(MM_Inicial).replace(".", ",") + " kg ");
                textMassaMagraFinal.setText(new DecimalFormat("#.##").format(MM_Final).replace(".", ",") + " kg ");


                //MASSA GORDA DIFERENCA I x F
                Double MG_Diff = MG_Final - MG_Inicial;
                // Continuing the example, MG_Diff is 14.04 - 16 = -1.96, shown as "-1,96 kg".
                DecimalFormat mgfmt = new DecimalFormat("#.##");
                String MG_DiffTexto = (mgfmt.format(MG_Diff).replaceAll(",", "."));

                //MASSA GORDA PREENCHE O RESULTADO
                if (MG_Diff == 0) {
                    textMassaGordaResultado.setText(getText(R.string.Nenhum));
                } else if (MG_Diff > 0) {
                    textMassaGordaResultado.setText("+ " + MG_DiffTexto.replace(".", ",") + " kg");
                } else if (MG_Diff < 0) {
                    textMassaGordaResultado.setText(MG_DiffTexto.replace(".", ",") + " kg");
                }

                //MASSA MAGRA DIFERENCA I x F
                Double MM_Diff = MM_Final - MM_Inicial;
                // In the example the lean change is 63.96 - 64, which rounds to -0.04 at two
                // decimals and is shown as "-0,04 kg".
                DecimalFormat mmfmt = new DecimalFormat("#.##");
                String MM_DiffTexto = (mmfmt.format(MM_Diff).replaceAll(",", "."));

                //MASSA MAGRA PREENCHE O RESULTADO
                if (MM_Diff == 0) {
                    textMassaMagraResultado.setText(getText(R.string.Nenhum));
                } else if (MM_Diff > 0) {
                    textMassaMagraResultado.setText("+ " + MM_DiffTexto.replace(".", ",") + " kg");
                } else if (MM_Diff < 0) {
                    textMassaMagraResultado.setText(MM_DiffTexto.replace(".", ",") + " kg");
                }
            }else{

                // With no records, the percentage and mass views show "-" and "Não informado",
                // while textGorduraCorporalPeriodo keeps its previous text.
                textPE_GorduraInicial.setText("-");
                textPE_GorduraFinal.setText("-");
                textPE_GorduraResultado.setText("Não informado");

                textMassaGordaInicial.setText("-");
                textMassaGordaFinal.setText("-");
                textMassaGordaResultado.setText("Não informado");

                textMassaMagraInicial.setText("-");
                textMassaMagraFinal.setText("-");
                textMassaMagraResultado.setText("Não informado");
            }
        }catch (NumberFormatException erro){
            // Only parse failures are logged here. Any other exception propagates to onResume, and
            // getMedidas, called after this method, then does not run on that resume.
            erro.printStackTrace();
        }
    }
}
