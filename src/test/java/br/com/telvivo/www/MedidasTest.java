/*
 * Checks the evolution tab and the screens it opens. The tab compares the first and last stored
 * diet, body-fat result and body measurement; the screens it opens take measurements, calculate
 * body fat and guide each fold, and list both histories with deletion. abrir sets the shared main
 * and bd fields and stores an 80 kg diet, and the helpers that touch the screen or the database
 * need those fields set first. Records are mostly written through BancoController, and atrasar
 * backdates the oldest row of a table straight in the SQLite file, so periods in days can be
 * tested without waiting.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import banco.BancoController;
import classes.Medidas;
import classes.MedidasGordura;
import fragments.FragmentMainEvolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedidasTest {

    /**
     * The order matches the arguments of medidas() and the order in which the entry screen names
     * its first empty field; cadastrarMedidas fills these from the start, and more than eleven
     * values would run past the array.
     */
    private static final int[] CAMPOS_MEDIDAS = {R.id.edtMedidaOmbros, R.id.edtMedidaPeito, R.id.edtMedidaBicepsE, R.id.edtMedidaBicepsD,
            R.id.edtMedidaCintura, R.id.edtMedidaQuadril, R.id.edtMedidaGluteos, R.id.edtMedidaQuadricepsE, R.id.edtMedidaQuadricepsD,
            R.id.edtMedidaPanturrilhaE, R.id.edtMedidaPanturrilhaD};
    /**
     * Index by index these line up with DOBRAS_100, so the pectoral fold gets 20, the thigh 15 and
     * the axilla 10.
     */
    private static final int[] DOBRAS = {R.id.edtMedidaPeitoral, R.id.edtMedidaAbdominal, R.id.edtMedidaCoxa, R.id.edtMedidaTriceps,
            R.id.edtMedidaSubscápula, R.id.edtMedidaSuprailíaco, R.id.edtMedidaAxila};
    // Dobras que somam 100 mm.
    private static final String[] DOBRAS_100 = {"20", "15", "15", "10", "15", "15", "10"};

    /**
     * Set by abrir, or directly by a test that needs no diet; the helpers read both.
     */
    private MainActivity main;
    private BancoController bd;

    /** The trial opens the app and a diet is set up as the wizard stores it. */
    private void abrir() {
        main = App.abrirComTeste();
        bd = new BancoController(main);
        dieta(80, "26.12");
    }

    private void dieta(int peso, String imc) {
        // Callers pass an IMC worked out from the weight and the 175 given here, for example 80 /
        // 1.75² = 80 / 3.0625 = 26.12.
        bd.insereDieta("M", "30", peso, 175, "Sedentário", "20", imc, "2200.00");
        // The row just inserted is what getUltimaDieta(0) returns, and the three updates below
        // target its ID.
        int id = bd.getUltimaDieta(0).getKEY_ID();
        bd.AtualizaTDEE(id, main.getString(R.string.Secar), "2200.00");
        bd.AtualizaTipoDieta(id, main.getString(R.string.Secar));
        // 1700.0 is the 2200 kcal TDEE minus the 500 passed last.
        bd.AtualizaMacrosDieta(id, main.getString(R.string.LowCarb), 50.0, 80.0, 160.0, 1700.0, 500);
    }

    private void evolucao() {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_evolucao);
        App.esperar();
    }

    /**
     * Clicks a button on the evolution tab and returns the activity that click started.
     */
    private Activity abrirDaEvolucao(int botao) {
        App.clicar(main, botao);
        return App.seguir(main);
    }

    private String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Moves the first record of a table back by some days, as if it had been stored then. */
    private void atrasar(String tabela, String chave, String coluna, int dias) {
        // The app's own database file is opened read-write, so the change below is seen by
        // BancoController.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("banco.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues cv = new ContentValues();
        // The date is written as dd/MM/yyyy text, days × 86,400,000 ms back from now; the long
        // literal keeps the product from overflowing int, so 10 days is 864,000,000 ms.
        cv.put(coluna, new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - dias * 86400000L)));
        // Only the row with the smallest key changes, so the oldest record is backdated while the
        // newer ones keep today's date.
        db.update(tabela, cv, chave + " = (SELECT MIN(" + chave + ") FROM " + tabela + ")", null);
        db.close();
    }

    private void cadastrarMedidas(String... valores) {
        Activity tela = abrirDaEvolucao(R.id.btnCadastrarMedidas);
        for (int i = 0; i < valores.length; i++) App.digitar(tela, CAMPOS_MEDIDAS[i], valores[i]);
        App.clicar(tela, R.id.btnSalvar);
        // The screen only finishes when every field passed its check, so this confirms the save
        // went through.
        assertTrue(tela.isFinishing());
        App.voltarPara(main);
    }

    /** Fills the body-fat screen: feminino or not, age, weight and the seven folds, then Calcular. */
    private Activity calcularGordura(boolean feminino, String idade, String peso, String... dobras) {
        Activity tela = abrirDaEvolucao(R.id.btnCalculaPEGordura);
        // Male is the default, so only the female radio button is ever clicked.
        if (feminino) App.clicar(tela, R.id.rbFeminino);
        App.digitar(tela, R.id.edtidade, idade);
        App.digitar(tela, R.id.edtPeso, peso);
        // Folds beyond the values passed stay empty, which is how the tests reach the missing-fold
        // message.
        for (int i = 0; i < dobras.length; i++) App.digitar(tela, DOBRAS[i], dobras[i]);
        App.clicar(tela, R.id.btnCalcular);
        return tela;
    }

    private void salvarGordura(Activity tela) {
        App.clicar(tela, R.id.btnSalvar);
        assertTrue(tela.isFinishing());
        App.voltarPara(main);
    }

    private View linha(Activity tela, int lista, int posicao) {
        ListView listView = (ListView) tela.findViewById(lista);
        // With a null convertView the adapter builds a fresh row, so the check does not depend on
        // which rows the ListView has laid out.
        return listView.getAdapter().getView(posicao, null, listView);
    }

    private int linhas(Activity tela, int lista) {
        return ((ListView) tela.findViewById(lista)).getAdapter().getCount();
    }

    private String textoLinha(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    private void responder(int botao) {
        // The latest dialog is the delete confirmation the row's button just opened.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(botao).performClick();
        App.esperar();
    }

    /**
     * Each block of the evolution tab compares the oldest record with the newest one, and reports
     * the change and the days between them.
     */
    @Test
    public void evolucaoComparaPrimeiroEUltimoRegistro() {
        abrir();
        dieta(77, "25.14");
        // Only the first diet, 80 kg, moves 10 days back, so the gap to the 77 kg one is 10 days.
        atrasar("dieta", "KEY_ID", "KEY_DT_Cadastro", 10);
        MedidasGordura g = new MedidasGordura();
        g.setGenero("M");
        g.setPeso("80");
        g.setPeGordura("20");
        bd.insereMedidaPEGordura(g);
        g.setPeso("78");
        g.setPeGordura("18");
        bd.insereMedidaPEGordura(g);
        bd.insereMedida(medidas("40.5", "100", "35", "35", "85", "95", "98", "55", "55", "38", "38"));
        bd.insereMedida(medidas("42", "100", "35", "36", "83", "95", "98", "55", "56", "38", "37.5"));
        // The first measurement moves one day back, while both fat results stay on today's date.
        atrasar("medidas", "ID", "DT_Cadastro", 1);
        evolucao();

        assertEquals("80Kg", texto(main, R.id.textPesoInicial));
        assertEquals("77Kg", texto(main, R.id.textPesoFinal));
        // 77 − 80 = −3, written with the plural "Kilos".
        assertEquals("-3 Kilos", texto(main, R.id.textPesoResultado));
        assertEquals("10 dias", texto(main, R.id.textPesoPeriodo));
        assertEquals("26.12 Sobrepeso", texto(main, R.id.textIMCInicial));
        assertEquals("25.14 Sobrepeso", texto(main, R.id.textIMCFinal));
        // 25.14 − 26.12 = −0.98; both values fall in the Sobrepeso band.
        assertEquals("-0.98", texto(main, R.id.textIMCResultado));

        assertEquals("20 % ", texto(main, R.id.textPE_GorduraInicial));
        assertEquals("18 % ", texto(main, R.id.textPE_GorduraFinal));
        assertEquals("-2 %", texto(main, R.id.textPE_GorduraResultado));
        // Two fat results on the same day still read "1 dia".
        assertEquals("1 dia", texto(main, R.id.textGorduraCorporalPeriodo));
        // Fat mass is weight times the fat share: 80 × 20 % = 16 kg, and later 78 × 18 % = 14.04
        // kg, a change of −1.96 kg.
        assertEquals("16 kg ", texto(main, R.id.textMassaGordaInicial));
        assertEquals("14,04 kg ", texto(main, R.id.textMassaGordaFinal));
        assertEquals("-1,96 kg", texto(main, R.id.textMassaGordaResultado));
        // Lean mass is the rest: 80 − 16 = 64 kg, then 78 − 14.04 = 63.96 kg, a change of −0.04
        // kg.
        assertEquals("64 kg ", texto(main, R.id.textMassaMagraInicial));
        assertEquals("63,96 kg ", texto(main, R.id.textMassaMagraFinal));
        assertEquals("-0,04 kg", texto(main, R.id.textMassaMagraResultado));

        assertEquals("40.5 cm ", texto(main, R.id.txtOmbroI));
        assertEquals("42 cm ", texto(main, R.id.txtOmbroF));
        // 42 − 40.5 = +1.5 cm; the chest is unchanged at 100, so it reads "Nenhum"; the waist goes
        // 85 → 83, or −2 cm.
        assertEquals("+ 1.5 cm ", texto(main, R.id.txtOmbroR));
        assertEquals("Nenhum", texto(main, R.id.txtPeitoR));
        assertEquals("-2 cm ", texto(main, R.id.txtCinturaR));
        // Paired measurements show the right side first, then the left.
        assertEquals("D: 35 cm \nE: 35 cm ", texto(main, R.id.txtBicepsI));
        assertEquals("D: 36 cm \nE: 35 cm ", texto(main, R.id.txtBicepsF));
        // A side that did not change is shown under the other side's change, not over it.
        assertEquals("+ 1 cm \nNenhum", texto(main, R.id.txtBicepsR));
        assertEquals("+ 1 cm\nNenhum", texto(main, R.id.txtQuadricepsR));
        // The right calf goes 38 → 37.5, or −0.5 cm, and the left one is unchanged.
        assertEquals("-0.5 cm\nNenhum", texto(main, R.id.txtPanturrilhaR));
        assertEquals("1 dia", texto(main, R.id.textMedidasCorporais));
    }

    private Medidas medidas(String... v) {
        Medidas m = new Medidas();
        m.setOmbro(v[0]);
        m.setPeito(v[1]);
        m.setBicepsE(v[2]);
        m.setBicepsD(v[3]);
        m.setCintura(v[4]);
        m.setQuadril(v[5]);
        m.setGluteos(v[6]);
        m.setQuadricepsE(v[7]);
        m.setQuadricepsD(v[8]);
        m.setPanturrilhaE(v[9]);
        m.setPanturrilhaD(v[10]);
        return m;
    }

    /**
     * The weight change and its period always follow the oldest and the newest diet, whichever is
     * added in between.
     */
    @Test
    public void pesoEPeriodoSeguemAPrimeiraEAUltimaDieta() {
        abrir();
        evolucao();
        // With a single diet there is no change, and the period still reads "1 dia".
        assertEquals("Nenhum", texto(main, R.id.textPesoResultado));
        assertEquals("1 dia", texto(main, R.id.textPesoPeriodo));

        dieta(81, "26.45");
        atrasar("dieta", "KEY_ID", "KEY_DT_Cadastro", 1);
        // Coming back to the home screen shows the new diet, as the updated results below prove.
        App.voltarPara(main);
        assertEquals("+ 1 Kilo", texto(main, R.id.textPesoResultado));
        // 26.45 − 26.12 = +0.33; one day back still reads "1 dia".
        assertEquals("+ 0.33", texto(main, R.id.textIMCResultado));
        assertEquals("1 dia", texto(main, R.id.textPesoPeriodo));

        dieta(79, "25.8");
        // The oldest diet is still the 80 kg one, now two days back, and the newest is 79 kg: 79 −
        // 80 = −1 Kilo over "2 dias".
        atrasar("dieta", "KEY_ID", "KEY_DT_Cadastro", 2);
        App.voltarPara(main);
        assertEquals("-1 Kilo", texto(main, R.id.textPesoResultado));
        assertEquals("2 dias", texto(main, R.id.textPesoPeriodo));

        dieta(85, "27.76");
        App.voltarPara(main);
        // 85 − 80 = +5 Kilos, needing no backdating, because only the newest diet changed.
        assertEquals("+ 5 Kilos", texto(main, R.id.textPesoResultado));
    }

    @Test
    public void faixasDoIMC() {
        abrir();
        evolucao();
        // After evolucao() the fragment in R.id.fragment is the evolution one, whose IMC method is
        // called directly.
        FragmentMainEvolucao f = (FragmentMainEvolucao) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // false returns the number, 70 / 3.0625 = 22.857, rounded to 22.86; true returns the band
        // name instead.
        assertEquals("22.86", f.calcula_imc(175, 70, false));
        // By weight at 175 cm: 50 → 16.33, 70 → 22.86, 80 → 26.12, 100 → 32.65, 130 → 42.45.
        assertEquals("Magro", f.calcula_imc(175, 50, true));
        assertEquals("Normal", f.calcula_imc(175, 70, true));
        assertEquals("Sobrepeso", f.calcula_imc(175, 80, true));
        assertEquals("Obesidade", f.calcula_imc(175, 100, true));
        assertEquals("Obesidade grave", f.calcula_imc(175, 130, true));
        // Values between one band's end and the next one's start: 24.97, 29.97, 39.96 and 40.
        assertEquals("Normal", f.calcula_imc(155, 60, true));
        assertEquals("Sobrepeso", f.calcula_imc(155, 72, true));
        assertEquals("Obesidade", f.calcula_imc(155, 96, true));
        // 90 / 1.50² = 90 / 2.25 = 40.0 exactly, which already counts as the top band.
        assertEquals("Obesidade grave", f.calcula_imc(150, 90, true));
    }

    /**
     * With no fat result or measurement stored, the tab shows placeholders, and both history
     * buttons only toast.
     */
    @Test
    public void semMedidasMostraMarcadoresEHistoricosVazios() {
        abrir();
        evolucao();
        assertEquals("-", texto(main, R.id.txtOmbroI));
        assertEquals("Nenhum", texto(main, R.id.txtBicepsR));
        assertEquals("-", texto(main, R.id.textPE_GorduraInicial));
        assertEquals("Não informado", texto(main, R.id.textMassaMagraResultado));

        // Opening the app can leave the wizard queued as the next started activity, so it is
        // cleared and the null check below covers only the history buttons.
        shadowOf(main).clearNextStartedActivities();
        App.clicar(main, R.id.btnHistoricoMedidas);
        assertEquals("Nada para mostrar", ShadowToast.getTextOfLatestToast());
        App.clicar(main, R.id.btnHistoricoGorduraCorporal);
        assertEquals("Nada para mostrar", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The fat and measurement blocks, and the measurement history, work without any diet stored.
     */
    @Test
    public void semDietaMostraGorduraEMedidas() {
        main = App.abrirComTeste();
        bd = new BancoController(main);
        MedidasGordura g = new MedidasGordura();
        g.setPeso("80");
        g.setPeGordura("20");
        bd.insereMedidaPEGordura(g);
        bd.insereMedida(medidas("40", "100", "35", "35", "85", "95", "98", "55", "55", "38", "38"));
        evolucao();
        assertEquals("20 % ", texto(main, R.id.textPE_GorduraInicial));
        assertEquals("40 cm ", texto(main, R.id.txtOmbroI));
        App.clicar(main, R.id.btnHistoricoMedidas);
        assertEquals(ListaMedidas.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Saving checks the fields in screen order and names and focuses the first empty one; nothing
     * is stored until all eleven are filled.
     */
    @Test
    public void cadastraMedidasNomeiaOPrimeiroCampoVazio() {
        abrir();
        evolucao();
        Activity tela = abrirDaEvolucao(R.id.btnCadastrarMedidas);
        App.clicar(tela, R.id.btnSalvar);
        assertEquals("Medida: Ombros inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.findViewById(R.id.edtMedidaOmbros).hasFocus());

        String[] valores = {"40", "100", "35", "35.5", "85", "95", "98", "55", "55", "38", "38"};
        // Only the shoulder and chest are typed, so the next empty field is the left biceps.
        for (int i = 0; i < 2; i++) App.digitar(tela, CAMPOS_MEDIDAS[i], valores[i]);
        App.clicar(tela, R.id.btnSalvar);
        assertEquals("Medida: Bíceps Esquerdo inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.findViewById(R.id.edtMedidaBicepsE).hasFocus());

        // Indexes 2 to 9 are typed, leaving only the right calf empty.
        for (int i = 2; i < 10; i++) App.digitar(tela, CAMPOS_MEDIDAS[i], valores[i]);
        App.clicar(tela, R.id.btnSalvar);
        assertEquals("Medida: Panturrilha Direito inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(bd.getListaMedidas().isEmpty());

        App.digitar(tela, R.id.edtMedidaPanturrilhaD, "38");
        App.clicar(tela, R.id.btnSalvar);
        assertEquals("Salvo com Sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        Medidas m = bd.getListaMedidas().get(0);
        assertEquals("35", m.getBicepsE());
        // Values are stored as typed, decimal point included.
        assertEquals("35.5", m.getBicepsD());
        App.voltarPara(main);
        // The tab now shows the stored measurement, right side first.
        assertEquals("D: 35.5 cm \nE: 35 cm ", texto(main, R.id.txtBicepsI));
    }

    /**
     * The calculation names and focuses the first empty input, hides Salvar until a result exists,
     * and its result depends on sex, age and the fold sum.
     */
    @Test
    public void calculaAGorduraDeCadaSexoENomeiaOCampoVazio() {
        abrir();
        evolucao();
        Activity tela = abrirDaEvolucao(R.id.btnCalculaPEGordura);
        App.clicar(tela, R.id.btnCalcular);
        assertEquals("Idade inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.findViewById(R.id.edtidade).hasFocus());

        // Only the pectoral fold is given, so the abdominal fold is the first one missing.
        tela = calcularGordura(false, "30", "80", "20");
        assertEquals("Medida do abdominal inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.findViewById(R.id.edtMedidaAbdominal).hasFocus());
        assertEquals(View.GONE, tela.findViewById(R.id.btnSalvar).getVisibility());

        tela = calcularGordura(false, "30", "80", DOBRAS_100);
        // A 30-year-old man with folds summing to 100 mm gets 14,63 %.
        assertEquals("14,63 %", texto(tela, R.id.textPE_Gordura));
        assertTrue(App.visivel(tela, R.id.btnSalvar));

        tela = calcularGordura(true, "30", "80", DOBRAS_100);
        // The same inputs for a woman give 20,63 %.
        assertEquals("20,63 %", texto(tela, R.id.textPE_Gordura));

        // A value that does not parse drops the last result, so it is not saved with other fields.
        App.digitar(tela, R.id.edtPeso, "80.5");
        App.clicar(tela, R.id.btnCalcular);
        assertEquals("Valor inválido", ShadowToast.getTextOfLatestToast());
        // The failed calculation empties the result shown.
        assertEquals("", texto(tela, R.id.textPE_Gordura));
        assertEquals(View.GONE, tela.findViewById(R.id.btnSalvar).getVisibility());
        // A fold typed with a comma, as on a pt-BR keyboard.
        App.digitar(tela, R.id.edtPeso, "80");
        App.digitar(tela, R.id.edtMedidaAxila, "10,0");
        App.clicar(tela, R.id.btnCalcular);
        // "10,0" counts as 10, so the result is the same 20,63 % as before.
        assertEquals("20,63 %", texto(tela, R.id.textPE_Gordura));
    }

    /**
     * Salvar stores the inputs and the result, closes the screen, and the evolution tab shows the
     * new record.
     */
    @Test
    public void salvaOResultadoDaGordura() {
        abrir();
        evolucao();
        salvarGordura(calcularGordura(false, "30", "80", DOBRAS_100));
        assertEquals("Salvo com Sucesso", ShadowToast.getTextOfLatestToast());

        MedidasGordura g = bd.getListaMedidasGordura().get(0);
        assertEquals("M", g.getGenero());
        assertEquals("30", g.getIdade());
        assertEquals("80", g.getPeso());
        // Folds typed as whole numbers are stored as decimal text ("20" becomes "20.0"), while the
        // percentage keeps its comma.
        assertEquals("20.0", g.getPeitoral());
        assertEquals("10.0", g.getAxila());
        assertEquals("14,63", g.getPeGordura());
        assertEquals("14,63 % ", texto(main, R.id.textPE_GorduraInicial));
        // 80 × 14.63 % = 11.704 kg, shown as "11,7 kg ".
        assertEquals("11,7 kg ", texto(main, R.id.textMassaGordaInicial));
    }

    /**
     * Each fold button opens a point screen with the fold's name, a description and a picture for
     * the chosen sex.
     */
    @Test
    public void guiaMostraCadaPontoDoSexoEscolhido() {
        abrir();
        evolucao();
        int[] botoes = {R.id.textIMGMedidaPeitoral, R.id.textIMGMedidaAbdominal, R.id.textIMGMedidaCoxa, R.id.textIMGMedidaTriceps,
                R.id.textIMGMedidaSubscápula, R.id.textIMGSuprailiaco, R.id.textIMGAxila};
        int[] nomes = {R.string.Peitoral, R.string.Abdominal, R.string.Coxa, R.string.Tríceps, R.string.Subscapular, R.string.Suprailíaco,
                R.string.Axila};
        int[] homem = {R.mipmap.peitoral_h, R.mipmap.abdomen_h, R.mipmap.coxa_h, R.mipmap.triceps_h, R.mipmap.subscapular_h,
                R.mipmap.suprailico_h, R.mipmap.axila_h};
        int[] mulher = {R.mipmap.peitoral_m, R.mipmap.abdomen_m, R.mipmap.coxa_m, R.mipmap.triceps_m, R.mipmap.subscapular_m,
                R.mipmap.suprailico_m, R.mipmap.axila_m};
        Activity tela = abrirDaEvolucao(R.id.btnCalculaPEGordura);
        for (int[] imagens : new int[][]{homem, mulher}) {
            // The female radio is clicked once, before the second pass, and stays checked for the
            // seven buttons after it.
            if (imagens == mulher) App.clicar(tela, R.id.rbFeminino);
            for (int i = 0; i < botoes.length; i++) {
                App.clicar(tela, botoes[i]);
                Activity ponto = App.seguir(tela);
                assertEquals(main.getString(nomes[i]), texto(ponto, R.id.textNMPonto));
                assertTrue(texto(ponto, R.id.textdescricao).length() > 0);
                ImageView img = (ImageView) ponto.findViewById(R.id.imgPonto);
                // The picture must come from the mipmap for the fold and sex at the same index.
                assertEquals(imagens[i], shadowOf(img.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * Measurements are listed oldest first, each with its date, and a row is deleted only after a
     * positive answer.
     */
    @Test
    public void historicoDeMedidasEExclusao() {
        abrir();
        evolucao();
        cadastrarMedidas("40", "100", "35", "35", "85", "95", "98", "55", "55", "38", "38");
        cadastrarMedidas("42", "101", "36", "36", "83", "94", "97", "56", "56", "39", "39");

        Activity lista = abrirDaEvolucao(R.id.btnHistoricoMedidas);
        assertEquals(2, linhas(lista, R.id.listaDieta));
        View linha = linha(lista, R.id.listaDieta, 0);
        // Both records were stored today, so the row shows today's date in the same dd/MM/yyyy
        // form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), textoLinha(linha, R.id.txtDT_Cadastro));
        assertEquals("40 cm", textoLinha(linha, R.id.textOmbros));
        assertEquals("38 cm", textoLinha(linha, R.id.txtPanturrilhaD));

        linha.findViewById(R.id.btnDeleta).performClick();
        App.esperar();
        // The negative answer leaves both records.
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, bd.getListaMedidas().size());

        linha.findViewById(R.id.btnDeleta).performClick();
        App.esperar();
        // The positive answer deletes row 0, the first record, leaving the one whose shoulder is
        // 42.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Excluído", ShadowToast.getTextOfLatestToast());
        List<Medidas> restantes = bd.getListaMedidas();
        assertEquals(1, restantes.size());
        assertEquals("42", restantes.get(0).getOmbro());
        // The list shrinks to one row without reopening the screen.
        assertEquals(1, linhas(lista, R.id.listaDieta));
        assertEquals("42 cm", textoLinha(linha(lista, R.id.listaDieta, 0), R.id.textOmbros));
    }

    /**
     * Fat results are listed in the order saved, each row showing its inputs and result, and
     * deleting the second leaves the first.
     */
    @Test
    public void historicoDeGorduraEExclusao() {
        abrir();
        evolucao();
        salvarGordura(calcularGordura(false, "30", "80", DOBRAS_100));
        salvarGordura(calcularGordura(true, "31", "78", DOBRAS_100));

        Activity lista = abrirDaEvolucao(R.id.btnHistoricoGorduraCorporal);
        assertEquals(2, linhas(lista, R.id.listaDieta));
        // Position 1 is the second save: female, 31 years, 78 kg.
        View linha = linha(lista, R.id.listaDieta, 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), textoLinha(linha, R.id.textDT_Cadastro));
        assertEquals("Feminino", textoLinha(linha, R.id.textGenero));
        assertEquals("31 anos", textoLinha(linha, R.id.textIdade));
        assertEquals("78 kg", textoLinha(linha, R.id.txtPeso));
        // The thigh fold from DOBRAS_100 is shown as its stored text, 15.0.
        assertEquals("15.0 cm", textoLinha(linha, R.id.txtCoxa));
        // One more year than the 30 that gave 20,63 % with the same folds moves the result to
        // 20,69 %.
        assertEquals("20,69 %", textoLinha(linha, R.id.txtResultado));
        assertEquals("Masculino", textoLinha(linha(lista, R.id.listaDieta, 0), R.id.textGenero));

        linha.findViewById(R.id.btnDeleta).performClick();
        App.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Excluído", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bd.getListaMedidasGordura().size());
        // The record left is the male one saved first.
        assertEquals("M", bd.getListaMedidasGordura().get(0).getGenero());
        assertEquals(1, linhas(lista, R.id.listaDieta));
    }
}
