/*
 * Drives the diet wizard, the home screen's daily goals and the diet history through their screens
 * under Robolectric, then checks both what is shown and the rows BancoController reads back. Most
 * tests start the app with App.abrirComTeste, after which CadastroDieta is the next started
 * activity. passo2 builds that wizard itself and keeps its controller in assistente, so
 * abrirDistribuicao and voltarAoAssistente can pause and resume it around CadastraDistribuicao.
 * Clicks, typing and spinner choices mostly go through clicar, digitar and objetivo, which call
 * App.esperar before anything is read. Step 1 always gets the same inputs, so every expected
 * number can be worked out by hand.
 */
package br.com.telvivo.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import banco.BancoController;
import classes.Dieta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diet wizard after the 7-day trial, the day's goals on the home screen, the diet history. */
@RunWith(RobolectricTestRunner.class)
public class DietaTest {

    /** The wizard the home screen opened, kept to pause and resume it around CadastraDistribuicao. */
    private ActivityController<CadastroDieta> assistente;

    /**
     * While no diet has a plan, the home screen keeps sending the user to the wizard, and a diet
     * left after step 1 is deleted rather than kept.
     */
    @Test
    public void semDietaCompletaAHomeAbreOAssistente() {
        MainActivity main = App.abrirComTeste();
        CadastroDieta cadastro = (CadastroDieta) App.seguir(main);
        // Step 1 alone creates a row: getUltimaDieta(0) finds it with its TDEE, while
        // getUltimaDieta(1) still yields a diet whose ID is 0.
        passo1(cadastro, R.id.rbMasculino, 0);
        BancoController bd = new BancoController(main);
        assertEquals("2136.00", bd.getUltimaDieta(0).getKEY_TDEE());
        assertEquals(0, bd.getUltimaDieta(1).getKEY_ID());

        // left before choosing a plan: home drops the empty diet and opens the wizard again
        cadastro.finish();
        App.clicar(main, R.id.navigation_perfil);
        assertTrue(bd.getListaTodasDietas().isEmpty());
        // getNextStartedActivity consumes the intent, so the next check sees only what the
        // adjust-diet button started.
        assertEquals(CadastroDieta.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        App.clicar(main, R.id.imgAjustarDieta);
        assertEquals(CadastroDieta.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Step 1 feeds the TDEE and IMC stored on the row and shown on step 2, and sending step 1
     * again overwrites the same row's values.
     */
    @Test
    public void tdeePorSexoEAtividade() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        BancoController bd = new BancoController(assistente.get());
        // (10·80 + 6,25·180 − 5·30 + 5) · 1,2
        assertEquals("2136.00", bd.getUltimaDieta(0).getKEY_TDEE());
        // 80 / 1.80² = 80 / 3.24 = 24.69.
        assertEquals("24.69", bd.getUltimaDieta(0).getKEY_IMC());
        // Step 2 drops the decimals and uses a dot as thousands separator: 2136.00 becomes "2.136
        // Kcal".
        assertEquals("2.136 Kcal", texto(passo2, R.id.textTDEE));

        clicar(passo2, R.id.btnVoltar);
        assertEquals(0, ((ViewPager) assistente.get().findViewById(R.id.view_pager_dieta)).getCurrentItem());
        // (10·80 + 6,25·180 − 5·30 − 161) · 1,725
        passo1(assistente.get(), R.id.rbFeminino, 3);
        assertEquals("2784.15", bd.getUltimaDieta(0).getKEY_TDEE());
        assertEquals("F", bd.getUltimaDieta(0).getKEY_Genero());
        assertEquals("Muito ativo", bd.getUltimaDieta(0).getKEY_Atividade());
        // The step 2 view already on screen is refreshed too: 2784.15 shows as "2.784 Kcal".
        assertEquals("2.784 Kcal", texto(passo2, R.id.textTDEE));
    }

    /**
     * Swiping to step 2 before step 1 is sent shows a toast, snaps the pager back to page 0 and
     * creates no row.
     */
    @Test
    public void passo2SemTDEEVoltaAoPasso1() {
        MainActivity main = App.abrirComTeste();
        CadastroDieta cadastro = (CadastroDieta) App.seguir(main);
        ((ViewPager) cadastro.findViewById(R.id.view_pager_dieta)).setCurrentItem(1);
        App.esperar();
        assertEquals("Informe seus dados", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) cadastro.findViewById(R.id.view_pager_dieta)).getCurrentItem());
        assertEquals("0", texto(pagina(cadastro, 1), R.id.textTDEE));
        assertTrue(new BancoController(cadastro).getListaTodasDietas().isEmpty());
    }

    /**
     * The objective spinner sets the default difference, its sign and the stored type; only
     * Manutenção hides the difference field.
     */
    @Test
    public void objetivoEDiferencaCalorica() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        BancoController bd = new BancoController(assistente.get());
        // Secar, 500 por padrão
        assertEquals("500", texto(passo2, R.id.edtDiferencaCalorica));
        // 2136 − 500 = 1636 kcal.
        assertEquals("1.636 Kcal", texto(passo2, R.id.txtCaloriasTotais));
        assertFalse(texto(passo2, R.id.txtInfoDiferencaCalorica).contains("Cuidado"));
        assertEquals("Secar", bd.getUltimaDieta(0).getKEY_Tipo());

        digitar(passo2, R.id.edtDiferencaCalorica, "800");
        assertEquals("1.336 Kcal", texto(passo2, R.id.txtCaloriasTotais));
        // A daily 800 kcal gap is shown as 0,80 kg a week and four times that, 3,20 kg, a month.
        assertTrue(texto(passo2, R.id.txtInfoDiferencaCalorica).contains("0,80 quilo por semana e até 3,20 quilos por mês"));
        assertTrue(texto(passo2, R.id.txtInfoDiferencaCalorica).contains("Cuidado com déficit"));

        // Position 2 is Ganhar (Bulking): the field is reset to 500 and added instead, 2136 + 500
        // = 2636.
        objetivo(passo2, 2);
        assertEquals("500", texto(passo2, R.id.edtDiferencaCalorica));
        assertEquals("2.636 Kcal", texto(passo2, R.id.txtCaloriasTotais));
        assertEquals("Ganhar (Bulking)", bd.getUltimaDieta(0).getKEY_Tipo());
        digitar(passo2, R.id.edtDiferencaCalorica, "800");
        assertTrue(texto(passo2, R.id.txtInfoDiferencaCalorica).contains("Cuidado com superávit"));

        // Position 1 is Manutenção: the total falls back to the TDEE itself.
        objetivo(passo2, 1);
        assertEquals(View.GONE, passo2.findViewById(R.id.layoutDiferencaCalorica).getVisibility());
        assertEquals("2.136 Kcal", texto(passo2, R.id.txtCaloriasTotais));
        assertEquals("Manutenção", bd.getUltimaDieta(0).getKEY_Tipo());
    }

    /**
     * Each fixed plan splits the day's total into grams, at 4 kcal per gram of protein or carb and
     * 9 per gram of fat.
     */
    @Test
    public void gramasDeMacrosPorPlano() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        // 2136 − 136 = 2000 kcal, a round base for the gram checks below.
        digitar(passo2, R.id.edtDiferencaCalorica, "136");
        assertEquals("2.000 Kcal", texto(passo2, R.id.txtCaloriasTotais));
        // proteína/gordura/carboidrato: Low 40/40/20, Médio 35/35/30, Alto 30/20/50 de 2000 kcal
        assertEquals("200,00g 88,89g 100,00g", macros(passo2, R.id.txtProteinaLowCarb, R.id.txtGorduraLowCarb, R.id.txtCarboLowCarb));
        // Médio Carb: 700 / 4 = 175 g, 700 / 9 = 77.78 g, 600 / 4 = 150 g.
        assertEquals("175,00g 77,78g 150,00g", macros(passo2, R.id.txtProteinaMedioCarb, R.id.txtGorduraMedioCarb, R.id.txtCarboMedioCarb));
        // Alto Carb: 600 / 4 = 150 g, 400 / 9 = 44.44 g, 1000 / 4 = 250 g.
        assertEquals("150,00g 44,44g 250,00g", macros(passo2, R.id.txtProteinaAltoCarb, R.id.txtGorduraAltoCarb, R.id.txtCarboAltoCarb));

        // campo vazio: números da manutenção
        digitar(passo2, R.id.edtDiferencaCalorica, "");
        assertEquals("2.136 Kcal", texto(passo2, R.id.txtCaloriasTotais));
        // 40 % of 2136 = 854.4 kcal, and 854.4 / 4 = 213.60 g.
        assertEquals("213,60g", texto(passo2, R.id.txtProteinaLowCarb));
    }

    /**
     * Picking a fixed plan stores its grams and moves to step 3, and Concluir stores the meal
     * count and closes the wizard.
     */
    @Test
    public void planoFixoGravaAsMetasEOPasso3Conclui() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        digitar(passo2, R.id.edtDiferencaCalorica, "136");
        // Clicking a plan's layout both records the plan and turns the pager to page 2.
        clicar(passo2, R.id.layoutLowCarb);
        CadastroDieta cadastro = assistente.get();
        assertEquals(2, ((ViewPager) cadastro.findViewById(R.id.view_pager_dieta)).getCurrentItem());

        View passo3 = pagina(cadastro, 2);
        assertEquals("2.000 kcal", texto(passo3, R.id.txtCaloriasTotais));
        // Step 3 lists carb, protein and fat rounded to whole grams, so 88.89 g shows as 89g.
        assertEquals("100g 200g 89g", macros(passo3, R.id.txtCarboidrato, R.id.txtProteina, R.id.txtGordura));
        ((Spinner) passo3.findViewById(R.id.refeicoes_spinner)).setSelection(3);
        clicar(passo3, R.id.btnConcluir);
        assertTrue(cadastro.isFinishing());

        // Once the diet has a plan, getUltimaDieta(1) returns it.
        Dieta dieta = new BancoController(cadastro).getUltimaDieta(1);
        assertEquals("Secar", dieta.getKEY_Tipo());
        assertEquals("Low Carb", dieta.getKEY_Distribuicao());
        // The values are stored as text, so they are parsed and compared within 0.01 whatever
        // number of decimals is kept.
        assertEquals(2000, Double.parseDouble(dieta.getKEY_Calorias_Totais()), 0.01);
        assertEquals(100, Double.parseDouble(dieta.getKEY_Carboidrato()), 0.01);
        assertEquals(200, Double.parseDouble(dieta.getKEY_Proteina()), 0.01);
        assertEquals(88.89, Double.parseDouble(dieta.getKEY_Gordura()), 0.01);
        assertEquals("136", dieta.getKEY_Diferenca_Calorica());
        assertEquals(5, dieta.getKEY_QT_Refeicoes());
    }

    /**
     * A saved custom split is read back by step 2 once the wizard resumes, and its grams use the
     * same kcal-per-gram rule as the fixed plans.
     */
    @Test
    public void distribuicaoPersonalizada() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        digitar(passo2, R.id.edtDiferencaCalorica, "136");
        clicar(passo2, R.id.btnAddDistribuicao);
        CadastraDistribuicao distribuicao = abrirDistribuicao();
        // The distribution screen runs fullscreen.
        assertTrue((distribuicao.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        App.digitar(distribuicao, R.id.edtCarboidratos, "50");
        App.digitar(distribuicao, R.id.edtProteinas, "30");
        App.digitar(distribuicao, R.id.edtGordura, "20");
        // A valid save closes the screen and writes the split, read back here as the carb share
        // "50".
        App.clicar(distribuicao, R.id.btnSalvar);
        assertTrue(distribuicao.isFinishing());
        assertEquals("50", new BancoController(distribuicao).getDistribuicaoPersonalizada().getCarbo());

        voltarAoAssistente();
        assertEquals("50/30/20", texto(passo2, R.id.txtDivisoesMacrosPers));
        // Of 2000 kcal: 50 % is 1000 / 4 = 250 g carb, 30 % is 600 / 4 = 150 g protein, 20 % is
        // 400 / 9 = 44.44 g fat.
        assertEquals("250,00g 150,00g 44,44g", macros(passo2, R.id.txtCarboPers, R.id.txtProteinaPers, R.id.txtGorduraPers));
    }

    /**
     * The distribution screen checks carb, protein and fat in that order, then their sum, and
     * stores nothing until all pass.
     */
    @Test
    public void checagensDaDistribuicao() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        clicar(passo2, R.id.btnAddDistribuicao);
        CadastraDistribuicao distribuicao = abrirDistribuicao();
        App.clicar(distribuicao, R.id.btnSalvar);
        assertEquals("Informe o % de Carboidrato", ShadowToast.getTextOfLatestToast());
        App.digitar(distribuicao, R.id.edtCarboidratos, "50");
        App.clicar(distribuicao, R.id.btnSalvar);
        assertEquals("Informe o % de Proteína", ShadowToast.getTextOfLatestToast());
        App.digitar(distribuicao, R.id.edtProteinas, "30");
        App.clicar(distribuicao, R.id.btnSalvar);
        assertEquals("Informe o % de Gordura", ShadowToast.getTextOfLatestToast());
        App.digitar(distribuicao, R.id.edtGordura, "30");
        App.clicar(distribuicao, R.id.btnSalvar);
        // 50 + 30 + 30 = 110, so the sum check fails; the screen stays open and no split exists.
        assertEquals("A soma dos % devem ser 100%", ShadowToast.getTextOfLatestToast());
        assertFalse(distribuicao.isFinishing());
        assertNull(new BancoController(distribuicao).getDistribuicaoPersonalizada());

        App.clicar(distribuicao, R.id.btnVoltar);
        voltarAoAssistente();
        // Resuming the wizard with no split saved shows this toast.
        assertEquals("Cadastre a Distribuição", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Ticking the custom option with no split saved opens the split screen, and the custom plan
     * then stores grams from that split.
     */
    @Test
    public void planoPersonalizado() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        digitar(passo2, R.id.edtDiferencaCalorica, "136");
        // sem distribuição, marcar a opção abre o cadastro dela
        clicar(passo2, R.id.chPersonalizado);
        // While the custom option is ticked, the list of fixed plans is hidden.
        assertEquals(View.GONE, passo2.findViewById(R.id.layoutDistribuicoes).getVisibility());
        CadastraDistribuicao distribuicao = abrirDistribuicao();
        App.digitar(distribuicao, R.id.edtCarboidratos, "50");
        App.digitar(distribuicao, R.id.edtProteinas, "30");
        App.digitar(distribuicao, R.id.edtGordura, "20");
        App.clicar(distribuicao, R.id.btnSalvar);
        voltarAoAssistente();

        // Choosing the custom plan stores "Personalizado" and turns to step 3, as a fixed plan
        // does.
        clicar(passo2, R.id.layoutPersonalizado);
        assertEquals(2, ((ViewPager) assistente.get().findViewById(R.id.view_pager_dieta)).getCurrentItem());
        Dieta dieta = new BancoController(assistente.get()).getUltimaDieta(1);
        assertEquals("Personalizado", dieta.getKEY_Distribuicao());
        assertEquals(250, Double.parseDouble(dieta.getKEY_Carboidrato()), 0.01);
        assertEquals(150, Double.parseDouble(dieta.getKEY_Proteina()), 0.01);
        assertEquals(44.44, Double.parseDouble(dieta.getKEY_Gordura()), 0.01);
        assertEquals(2000, Double.parseDouble(dieta.getKEY_Calorias_Totais()), 0.01);
    }

    /**
     * Going back from step 3 and picking other plans keeps updating one diet row, and the last
     * pick is the one kept.
     */
    @Test
    public void voltarDoPasso3ReabreOPlanoDaMesmaDieta() {
        View passo2 = passo2(R.id.rbMasculino, 0);
        digitar(passo2, R.id.edtDiferencaCalorica, "136");
        clicar(passo2, R.id.layoutMedioCarb);
        CadastroDieta cadastro = assistente.get();
        ViewPager paginas = (ViewPager) cadastro.findViewById(R.id.view_pager_dieta);
        // Voltar on step 3 returns to page 1.
        clicar(pagina(cadastro, 2), R.id.btnVoltar);
        assertEquals(1, paginas.getCurrentItem());
        clicar(passo2, R.id.layoutLowCarb);
        // A swipe back to page 1 is accepted as well, unlike the swipe forward without step 1.
        paginas.setCurrentItem(1); // a swipe back
        App.esperar();
        assertEquals(1, paginas.getCurrentItem());
        clicar(passo2, R.id.layoutAltoCarb);
        clicar(pagina(cadastro, 2), R.id.btnConcluir);
        assertTrue(cadastro.isFinishing());

        BancoController bd = new BancoController(cadastro);
        // Three plan picks still leave one row, so each pick updates the same diet.
        assertEquals(1, bd.getListaTodasDietas().size());
        assertEquals("Alto Carb", bd.getUltimaDieta(1).getKEY_Distribuicao());
        // Alto Carb's carb is 50 % of 2000 kcal, 1000 / 4 = 250 g.
        assertEquals(250, Double.parseDouble(bd.getUltimaDieta(1).getKEY_Carboidrato()), 0.01);
    }

    /**
     * Reopening the wizard and trying to jump to step 2 must not touch the diet that is already
     * complete.
     */
    @Test
    public void reabrirOAssistenteEIrAoPasso2SemOPasso1MantemADietaSalva() {
        MainActivity main = App.abrirComTeste();
        CadastroDieta cadastro = (CadastroDieta) App.seguir(main);
        View passo2 = passo1(cadastro, R.id.rbMasculino, 0);
        objetivo(passo2, 1);
        clicar(passo2, R.id.layoutMedioCarb);
        clicar(pagina(cadastro, 2), R.id.btnConcluir);
        BancoController bd = new BancoController(main);
        Dieta salva = bd.getUltimaDieta(1);

        App.clicar(main, R.id.imgAjustarDieta);
        CadastroDieta ajuste = (CadastroDieta) App.seguir(main);
        ((ViewPager) ajuste.findViewById(R.id.view_pager_dieta)).setCurrentItem(1);
        App.esperar();
        assertEquals("Informe seus dados", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) ajuste.findViewById(R.id.view_pager_dieta)).getCurrentItem());
        ajuste.finish();
        App.voltarPara(main);

        Dieta dieta = bd.getUltimaDieta(1);
        // The diet found afterwards is the same row, with its type, plan and grams unchanged.
        assertEquals(salva.getKEY_ID(), dieta.getKEY_ID());
        assertEquals("Manutenção", dieta.getKEY_Tipo());
        assertEquals("Médio Carb", dieta.getKEY_Distribuicao());
        assertEquals(salva.getKEY_Proteina(), dieta.getKEY_Proteina());
    }

    /**
     * With a planned diet the profile tab shows its goals and starts nothing, unlike the first
     * test, where it starts the wizard again.
     */
    @Test
    public void homeMostraAsMetasDoDia() {
        MainActivity main = abrirComDieta();
        App.clicar(main, R.id.navigation_perfil);
        assertEquals("2.000kcal", ((TextView) main.findViewById(R.id.txtCaloriaDia)).getText().toString());
        assertEquals("150g", ((TextView) main.findViewById(R.id.txtCarb)).getText().toString());
        assertEquals("175g", ((TextView) main.findViewById(R.id.txtProteina)).getText().toString());
        // 77.78 g of fat is shown rounded, as "78g".
        assertEquals("78g", ((TextView) main.findViewById(R.id.txtGordura)).getText().toString());
        assertEquals("Sedentário", ((TextView) main.findViewById(R.id.txtAtividade)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Each history row shows one diet, and its delete button asks first: the negative answer keeps
     * the row, the positive one deletes it and empties the list.
     */
    @Test
    public void historicoListaEApagaAposConfirmar() {
        MainActivity main = abrirComDieta();
        App.clicar(main, R.id.btnVerHistorico);
        ListaDieta lista = (ListaDieta) App.seguir(main);
        ListView listView = (ListView) lista.findViewById(R.id.listaDieta);
        assertEquals(1, listView.getChildCount());
        View linha = listView.getChildAt(0);
        assertEquals("Masculino", texto(linha, R.id.textGenero));
        assertEquals("Secar", texto(linha, R.id.txtObjetivo));
        // The history shows whole numbers without the thousands dot that step 2 uses.
        assertEquals("2136 Kcal", texto(linha, R.id.textTDEE));
        assertEquals("136 Kcal", texto(linha, R.id.txtDiferencaCalorica));
        assertEquals("2000 Kcal", texto(linha, R.id.txtCaloriasTotais));

        clicar(linha, R.id.btnDeleta);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Excluir?", shadowOf(pergunta).getTitle().toString());
        // The negative answer leaves the row in the database.
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.esperar();
        assertEquals(1, new BancoController(lista).getListaTodasDietas().size());

        clicar(linha, R.id.btnDeleta);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.esperar();
        assertTrue(new BancoController(lista).getListaTodasDietas().isEmpty());
        // The adapter is refreshed in place, so the same ListView now holds no rows.
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals("Excluído", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A diet set up through the wizard UI, as a new user does right after the trial: the home screen
     * opens CadastroDieta; step 1 male, 30 years, 80 kg, 180 cm, Sedentário, 15 % fat (TDEE 2136 kcal);
     * step 2 Secar with a 136 kcal deficit (2,000 kcal) and Médio Carb (carb 150 g, protein 175 g,
     * fat 77.78 g); step 3 Concluir (6 meals). Returns the home screen, the wizard closed.
     */
    private static MainActivity abrirComDieta() {
        MainActivity main = App.abrirComTeste();
        CadastroDieta cadastro = (CadastroDieta) App.seguir(main);
        View passo2 = passo1(cadastro, R.id.rbMasculino, 0);
        digitar(passo2, R.id.edtDiferencaCalorica, "136");
        clicar(passo2, R.id.layoutMedioCarb);
        clicar(pagina(cadastro, 2), R.id.btnConcluir);
        return main;
    }

    /** Fills step 1 (30 years, 80 kg, 180 cm, 15 % fat, the given sex and activity position), sends it on, returns step 2. */
    private static View passo1(CadastroDieta cadastro, int sexo, int atividade) {
        View passo1 = pagina(cadastro, 0);
        ((RadioButton) passo1.findViewById(sexo)).setChecked(true);
        digitar(passo1, R.id.edtIdade, "30");
        digitar(passo1, R.id.edtPeso, "80");
        digitar(passo1, R.id.edtAltura, "180");
        digitar(passo1, R.id.edtPEGordura, "15");
        ((Spinner) passo1.findViewById(R.id.atividade_spinner)).setSelection(atividade);
        // Avançar writes the row and turns the pager to page 1, whose view is returned.
        clicar(passo1, R.id.btnAvancar);
        return pagina(cadastro, 1);
    }

    /** After the trial the home screen opens the wizard, run here with its controller kept; step 1 filled. */
    private View passo2(int sexo, int atividade) {
        MainActivity main = App.abrirComTeste();
        // The wizard is built from the intent the home screen queued, and setup brings it to the
        // resumed state; keeping the controller is what lets the tests pause and resume it later.
        assistente = Robolectric.buildActivity(CadastroDieta.class, shadowOf(main).getNextStartedActivity()).setup();
        App.esperar();
        return passo1(assistente.get(), sexo, atividade);
    }

    /** The wizard pauses and CadastraDistribuicao, which it started, opens. */
    private CadastraDistribuicao abrirDistribuicao() {
        // The wizard is paused before the distribution screen is taken, so that voltarAoAssistente
        // can resume it; the tests rely on that resume to refresh step 2 or show the missing-split
        // toast.
        assistente.pause();
        return (CadastraDistribuicao) App.seguir(assistente.get());
    }

    /**
     * Resumes the paused wizard; step 2 then shows the saved split, or the wizard toasts that none
     * exists.
     */
    private void voltarAoAssistente() {
        assistente.resume();
        App.esperar();
    }

    /** The view of the wizard's page at the given position. */
    private static View pagina(CadastroDieta cadastro, int posicao) {
        // The tag is the one FragmentPagerAdapter gives the fragment at each position; for a page
        // the pager has not created yet, findFragmentByTag returns null and this line throws.
        return cadastro.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_dieta + ":" + posicao).getView();
    }

    private static void objetivo(View passo2, int posicao) {
        ((Spinner) passo2.findViewById(R.id.objetivo_spinner)).setSelection(posicao);
        App.esperar();
    }

    private static void clicar(View tela, int id) {
        tela.findViewById(id).performClick();
        App.esperar();
    }

    private static void digitar(View tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
        App.esperar();
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String macros(View tela, int... ids) {
        StringBuilder s = new StringBuilder();
        // Joins the texts in the order of the ids, with single spaces between them and no space at
        // the start.
        for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(texto(tela, id));
        return s.toString();
    }
}
