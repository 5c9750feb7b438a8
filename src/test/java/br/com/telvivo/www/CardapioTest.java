/*
 * Robolectric tests of the menu tab in MainActivity, which suggests one meal built from a carb, a
 * protein and a fat source and lets the user add custom foods. Each test opens the app with a
 * stored diet, usually through abrirCardapio, then clicks arrows, list rows, dialogs and the
 * custom-food form. It checks the shown text against the same database the app writes, read
 * through BancoController. Every UI helper calls App.esperar after its action so posted work runs
 * before the next assertion. recortar feeds the cropper a generated picture so a custom food can
 * pass its image check, and cadastrarPorcao chains the whole form for tests that only need a saved
 * food.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import banco.BancoController;
import classes.Porcao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The suggested menu and custom foods. */
@RunWith(RobolectricTestRunner.class)
public class CardapioTest {

    /**
     * Description reused for a custom fat source; saving it twice in one test is what triggers the
     * "already registered" toast.
     */
    private static final String PASTA = "Pasta de amendoim caseira";

    /**
     * Set afresh by every test, mostly through abrirCardapio; bd is built on main's context, so it
     * reads the rows the app under test writes.
     */
    private MainActivity main;
    private BancoController bd;

    /**
     * The wizard's diet of 2.400 kcal in 6 meals gives 400 kcal per meal, and 180 g of daily
     * protein gives 30 g per meal.
     */
    @Test
    public void testeCardapioDimensionaCadaFontePeloQueFalta() {
        abrirCardapio();
        assertEquals("50g", texto(main, R.id.txtCarbNecessarioRef)); // 300 g ÷ 6 meals
        assertEquals("30g", texto(main, R.id.txtProteinaNecessarioRef));
        // The fat target per meal is 8,89 g, so the label rounds it to a whole gram.
        assertEquals("9g", texto(main, R.id.txtGorduraNecessarioRef));
        assertEquals("400 kcal", texto(main, R.id.txtCaloriasRefeicao));

        // carbs: 50 g at 0,258 g/g; protein: 30 − 5,04 g already in the rice; fat: 8,9 − 1,94 − 1,95
        assertEquals("194g Arroz, integral, cozido", texto(main, R.id.txtDescricao_Fonte_Carbo));
        // 194 g × 0,258 g/g = 50,052, shown with two decimals and a decimal comma.
        assertEquals("50,05g", texto(main, R.id.txtCarbo_Fonte_Carbo));
        // 194 g × 0,026 g/g = 5,044, the protein the rice already brings.
        assertEquals("5,04g", texto(main, R.id.txtProteina_Fonte_Carbo));
        assertEquals("78g Frango, peito, sem pele, grelhado", texto(main, R.id.txtDescricao_Fonte_Proteina));
        // 30 − 5,04 = 24,96, so the chicken's grams cover only the protein that the rice leaves.
        assertEquals("24,96g", texto(main, R.id.txtProteina_Fonte_Proteina));
        assertEquals("5g Azeite, de oliva, extra virgem", texto(main, R.id.txtDescricao_Fonte_Gordura));
        // No macro goes past its target, so the warning stays hidden and the diary button shows.
        assertFalse(App.visivel(main, R.id.layouAviso));
        assertTrue(App.visivel(main, R.id.btnAddDario));

        // 8 g of Brazil nut bring 1,21 g of carbs and 1,16 g of protein (> 0,5 g): the other two shrink
        App.clicar(main, R.id.btnProximoGordura);
        App.clicar(main, R.id.btnProximoGordura);
        assertEquals("8g Castanha-do-Brasil, crua", texto(main, R.id.txtDescricao_Fonte_Gordura));
        // (50 − 1,21) ÷ 0,258 ≈ 189, so the carb source shrinks by the nut's carbs.
        assertEquals("189g Arroz, integral, cozido", texto(main, R.id.txtDescricao_Fonte_Carbo));
        assertEquals("75g Frango, peito, sem pele, grelhado", texto(main, R.id.txtDescricao_Fonte_Proteina));
    }

    @Test
    public void testeExcessoDeMacroAvisaEEscondeOBotaoDoDiario() {
        abrirCardapio();
        for (int i = 0; i < 3; i++) App.clicar(main, R.id.btnAnteriorProteina); // wraps: last, then back to the egg
        // The egg alone is sized to the 30 g of protein, which drags far more fat along with it.
        assertEquals("188g Ovo, de galinha, inteiro, cozido/10minutos", texto(main, R.id.txtDescricao_Fonte_Proteina));
        assertTrue(App.visivel(main, R.id.layouAviso));
        // the rice and the egg alone bring 1,89 + 17,86 g of fat against 8,89 g
        assertEquals("-Gordura: +10,9g", texto(main, R.id.txtMacrosExcedendo));
        // Only the macro over its target gets an error icon; carbs and protein stay within theirs.
        assertTrue(App.visivel(main, R.id.imgErroGordura));
        assertFalse(App.visivel(main, R.id.imgErroCarbo));
        assertFalse(App.visivel(main, R.id.imgErroProteina));
        // The diary button becomes INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnAddDario).getVisibility());

        // Three steps forward undo the three steps back and return to the chicken.
        for (int i = 0; i < 3; i++) App.clicar(main, R.id.btnProximaProteina);
        assertFalse(App.visivel(main, R.id.layouAviso));
        assertFalse(App.visivel(main, R.id.imgErroGordura));
        assertTrue(App.visivel(main, R.id.btnAddDario));
    }

    @Test
    public void testeRefeicoesPorDia() {
        abrirCardapio();
        Spinner refeicoes = (Spinner) main.findViewById(R.id.refeicoes_spinner);
        // Six meals per day is the default that the wizard's diet stores.
        assertEquals("6", refeicoes.getSelectedItem());
        // Position 4 selects the four-meal item; the change is written to the stored diet, not
        // only to the screen.
        refeicoes.setSelection(4);
        App.esperar();
        assertEquals(4, bd.getUltimaDieta(1).getKEY_QT_Refeicoes());
        // 300 g ÷ 4 = 75 g of carbs, 2.400 ÷ 4 = 600 kcal, and 8,89 × 6 ÷ 4 ≈ 13 g of fat.
        assertEquals("75g", texto(main, R.id.txtCarbNecessarioRef));
        assertEquals("13g", texto(main, R.id.txtGorduraNecessarioRef));
        assertEquals("600 kcal", texto(main, R.id.txtCaloriasRefeicao));
        // 75 ÷ 0,258 ≈ 290,7, rounded to 291 g of rice.
        assertEquals("291g Arroz, integral, cozido", texto(main, R.id.txtDescricao_Fonte_Carbo));

        // The new-meal screen on the diary tab reads the same stored meal count.
        aba(R.id.navigation_diario);
        App.clicar(main, R.id.btnAdicionarRefeicao);
        Activity refeicao = App.seguir(main);
        assertEquals("Necessidade por refeição (4 refeições por dia)", texto(refeicao, R.id.txtQtdRefeicao));
        assertEquals("75,00g", texto(refeicao, R.id.txtCarbNecessidadeRef));
    }

    @Test
    public void testeEscolherAFonteDeCadaMacro() {
        abrirCardapio();
        App.clicar(main, R.id.btnAnteriorCarbo); // from the first to the last
        // Only the end of the label is checked, since the grams depend on the bread's composition.
        assertTrue(texto(main, R.id.txtDescricao_Fonte_Carbo).endsWith("g Pão, trigo, francês"));
        App.clicar(main, R.id.btnProximoCarbo);
        assertEquals("194g Arroz, integral, cozido", texto(main, R.id.txtDescricao_Fonte_Carbo));
        // This third step moves to the second carb source, which the return to main must undo.
        App.clicar(main, R.id.btnProximoCarbo);
        App.voltarPara(main); // the arrows are not stored
        assertEquals("194g Arroz, integral, cozido", texto(main, R.id.txtDescricao_Fonte_Carbo));

        // Tapping the protein block opens the full list of protein sources.
        App.clicar(main, R.id.layoutProteina);
        Activity lista = App.seguir(main);
        // The food list opens with the fullscreen window flag set.
        assertTrue((lista.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View frango = linha(lista, 0);
        assertEquals("Frango, peito, sem pele, grelhado", texto(frango, R.id.txtDescricao));
        assertEquals("Carboidratos: 0%", texto(frango, R.id.txtCarbo));
        assertEquals("Proteínas: 93%", texto(frango, R.id.txtProteina));
        assertEquals("Gorduras: 7%", texto(frango, R.id.txtGordura));
        // Foods from the built-in table hide their edit and delete buttons.
        assertEquals(View.GONE, frango.findViewById(R.id.btnExcluir).getVisibility());
        assertEquals(View.GONE, frango.findViewById(R.id.btnEditar).getVisibility());
        // Picking row 1 closes the list and stores index 1 under the protein key, which the menu
        // reads on resume.
        tocar(linha(lista, 1), R.id.layout);
        assertTrue(lista.isFinishing());
        assertEquals(1, bd.getIndex("P"));
        App.voltarPara(main);
        assertTrue(texto(main, R.id.txtDescricao_Fonte_Proteina).endsWith("g Carne, bovina, patinho, sem gordura, grelhado"));
    }

    @Test
    public void testeSugestaoAdicionadaAoDiario() {
        abrirCardapio();
        App.clicar(main, R.id.btnAddDario);
        // Confirming the dialog opens the new-meal screen with the three suggested portions.
        assertEquals("Adicionar ao Dário?", App.responder(DialogInterface.BUTTON_POSITIVE));
        Activity refeicao = App.seguir(main);
        assertEquals(3, bd.getPorcoesRefeicaoNova().size());
        assertEquals("50,05g", texto(refeicao, R.id.txtCarb));
        // 5,04 g from the rice plus 24,96 g from the chicken gives exactly 30,00 g.
        assertEquals("30,00g", texto(refeicao, R.id.txtProteina));
        assertEquals("8,89g", texto(refeicao, R.id.txtGordura));
        tocar(linha((ListView) refeicao.findViewById(R.id.listaRefeicaoPorcao), 0), R.id.layout); // opens as any TACO food
        Activity porcao = App.seguir(refeicao);
        // The portion screen shows the suggested 194 g and the carbs it yields.
        assertEquals("194", texto(porcao, R.id.edtQuantidade));
        assertEquals("50,05", texto(porcao, R.id.textCarboidratos));
        App.clicar(porcao, R.id.btnVoltar);
        // Saving the meal closes its screen and lands on the diary tab.
        App.clicar(refeicao, R.id.btnAddRef);
        App.voltarPara(main); // back on the diary tab

        ListView diario = (ListView) main.findViewById(R.id.listaRefeicao);
        assertEquals(1, diario.getCount());
        assertEquals("194g Arroz, integral, cozido\n78g Frango, peito, sem pele, grelhado\n5g Azeite, de oliva, extra virgem",
                texto(linha(diario, 0), R.id.txtPorcoes));
        // The diary shows whole grams against the daily target: 50,05 g of 300 g.
        assertEquals("50/300", texto(main, R.id.txtCarbTotalDiario));
        assertEquals("30/180", texto(main, R.id.txtProteinaTotalDiario));
    }

    @Test
    public void testeRestaurarPorcoesDoCardapio() throws IOException {
        abrirCardapio();
        // 25 g of fat in 50 g makes this a fat source, and it becomes the chosen one.
        cadastrarPorcao(PASTA, "295", "10", "12,5", "25", "50");
        assertEquals("10g " + PASTA, texto(main, R.id.txtDescricao_Fonte_Gordura));
        // Restoring brings back the built-in lists and resets each chosen index.
        App.clicar(main, R.id.btnRestaurar);
        assertEquals("Confirma restauração?", App.responder(DialogInterface.BUTTON_POSITIVE));
        // Six fat and nine carb sources remain, the built-in ones only, and the fat choice returns
        // to index 0.
        assertEquals(6, bd.getGramasPorcoesGordura(false, 100).size());
        assertEquals(9, bd.getGramasPorcoesCarboidratos(false, 100).size());
        assertEquals(0, bd.getIndex("G"));
        App.voltarPara(main);
        assertEquals("5g Azeite, de oliva, extra virgem", texto(main, R.id.txtDescricao_Fonte_Gordura));
    }

    @Test
    public void testePorcaoPersonalizadaComFoto() throws IOException {
        abrirCardapio();
        App.clicar(main, R.id.btnAdicionarPorcao);
        Activity tela = App.seguir(main);
        // The fields in the order the save button validates them; the arrays below line up with
        // them by index.
        int[] campos = {R.id.edtDescricao, R.id.edtCaloria, R.id.edtCarboidratos, R.id.edtProteinas, R.id.edtGordura, R.id.edtQuantidade};
        String[] valores = {PASTA, "295", "10", "12,5", "25", "50"};
        String[] invalidos = {"", ".", ",", ".", ".", "0"}; // no digit, and a quantity of zero
        String[] avisos = {"Informe a descrição", "Informe as calorias", "Informe o carboidrato", "Informe as proteínas",
                "Informe as gorduras", "Informe a quantidade"};
        tela.onRequestPermissionsResult(1, new String[0], new int[0]); // an interrupted permission request
        // Each field gets an invalid value and its toast is checked, then it is fixed so the next
        // save reaches the next check.
        for (int i = 0; i < campos.length; i++) {
            App.digitar(tela, campos[i], invalidos[i]);
            App.clicar(tela, R.id.btnSalvar);
            assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
            App.digitar(tela, campos[i], valores[i]);
        }
        App.clicar(tela, R.id.btnSalvar);
        // All text passes, but the save still needs a cropped photo.
        assertEquals("Informe a imagem", ShadowToast.getTextOfLatestToast());
        recortar(tela);
        App.clicar(tela, R.id.btnSalvar);
        assertTrue(tela.isFinishing());

        Porcao nova = ultima(bd.getGramasPorcoesGordura(false, 100)); // 25 g of fat in 50 g: a fat source
        assertEquals(PASTA, nova.getKEY_Descricao());
        assertEquals("g", nova.getKEY_Medida());
        // 295 kcal ÷ 50 g = 5,9 kcal per gram, stored with a decimal point.
        assertEquals("5.9", nova.getKcal()); // per gram
        // 12,5 ÷ 50 = 0,25 g of protein and 25 ÷ 50 = 0,5 g of fat per gram.
        assertEquals("0.25", nova.getKEY_Proteina_Porcao());
        assertEquals("0.5", nova.getKEY_Gordura_Porcao());
        assertTrue(nova.getKEY_Imagem().endsWith(".jpg") && new File(nova.getKEY_Imagem()).isFile());
        // The food table keeps 5,9 × 100 = 590 kcal per 100 g, written with a comma.
        assertEquals("590,0", bd.getTaco(PASTA).getKcal()); // per 100 g in the food table
        // Six built-in fat sources come first, so the new food sits at index 6 and becomes the
        // chosen one.
        assertEquals(6, bd.getIndex("G"));
        App.voltarPara(main);
        assertEquals("10g " + PASTA, texto(main, R.id.txtDescricao_Fonte_Gordura));

        // A second save with the same description must be rejected.
        App.clicar(main, R.id.btnAdicionarPorcao);
        tela = App.seguir(main);
        for (int i = 0; i < campos.length; i++) App.digitar(tela, campos[i], valores[i]);
        recortar(tela);
        App.clicar(tela, R.id.btnSalvar);
        assertEquals(PASTA + " já cadastrado.", ShadowToast.getTextOfLatestToast());
        // The rejection keeps the form open and leaves the fat list at seven foods.
        assertFalse(tela.isFinishing());
        assertEquals(7, bd.getGramasPorcoesGordura(false, 100).size());
    }

    @Test
    public void testeMacroDominanteEscolheALista() throws IOException {
        abrirCardapio();
        cadastrarPorcao("Tapioca proteica", "200", "20", "20", "5", "100"); // carbs = protein > fat: carbs
        // The nine built-in carb sources put the new food at index 9; the protein choice is
        // untouched.
        assertEquals(9, bd.getIndex("C"));
        assertEquals(0, bd.getIndex("P"));
        // 80 g of protein dominates, so the food joins the seven protein sources at index 7.
        cadastrarPorcao("Whey", "400", "5", "80", "5", "100");
        assertEquals(7, bd.getIndex("P"));
        assertEquals(0, bd.getIndex("G"));
        cadastrarPorcao("Cacau em pó", "350", "30", "10", "30", "100"); // fat ties with carbs: fat
        // The fat list grows to index 6, and the carb choice stays on the earlier custom food.
        assertEquals(6, bd.getIndex("G"));
        assertEquals(9, bd.getIndex("C"));
        assertEquals("Cacau em pó", ultima(bd.getGramasPorcoesGordura(false, 100)).getKEY_Descricao());
    }

    @Test
    public void testeEditarPorcaoPersonalizadaGuardaAMedidaEscolhida() throws IOException {
        abrirCardapio();
        cadastrarPorcao(PASTA, "295", "10", "12,5", "25", "50");
        // The uid of the saved record, used to check that the edit replaces it.
        String antiga = ultima(bd.getGramasPorcoesGordura(false, 100)).getUId();
        App.clicar(main, R.id.layoutGordura);
        Activity lista = App.seguir(main);
        // Rows 0 to 5 are the built-in fat sources, so row 6 is the custom one and shows an edit
        // button.
        tocar(linha(lista, 6), R.id.btnEditar);
        Activity tela = App.seguir(lista);
        assertEquals(PASTA, texto(tela, R.id.edtDescricao));
        assertEquals("590", texto(tela, R.id.edtCaloria)); // per 100 g
        // 10 g of carbs in 50 g, scaled to 100 g, gives 20.
        assertEquals("20.0", texto(tela, R.id.edtCarboidratos));
        assertEquals("100", texto(tela, R.id.edtQuantidade));
        ((Spinner) tela.findViewById(R.id.spinMedida)).setSelection(1);
        App.clicar(tela, R.id.btnSalvar);
        assertEquals("Informe a imagem", ShadowToast.getTextOfLatestToast()); // a new crop is needed
        recortar(tela);
        App.clicar(tela, R.id.btnSalvar);
        assertTrue(tela.isFinishing());

        // The edit stores a new record and removes the one with the old uid, so the list stays at
        // seven.
        assertNull(bd.getPorcaoPorUid(antiga));
        Porcao editada = ultima(bd.getGramasPorcoesGordura(false, 100));
        assertEquals(PASTA, editada.getKEY_Descricao());
        assertEquals("ml", editada.getKEY_Medida());
        assertEquals(7, bd.getGramasPorcoesGordura(false, 100).size());
        App.voltarPara(lista);
        assertTrue(lista.isFinishing());
        App.voltarPara(main);
        // The menu label takes its unit from the edited record.
        assertEquals("10ml " + PASTA, texto(main, R.id.txtDescricao_Fonte_Gordura));
    }

    @Test
    @Config(qualifiers = "+w360dp-h640dp")
    public void testeLinhaReusadaEscondeOsBotoesDosAlimentosDaTabela() throws IOException {
        abrirCardapio();
        cadastrarPorcao("Tapioca proteica", "200", "20", "20", "5", "100");
        cadastrarPorcao("Cuscuz de milho", "110", "25", "2", "1", "100");
        App.clicar(main, R.id.layoutCarbo);
        RecyclerView lista = (RecyclerView) App.seguir(main).findViewById(R.id.recyclerView);
        for (int i = 0; i < 100; i++) lista.scrollBy(0, 30); // a finger to the end of the list
        // Positions 9 and 10 hold the two custom carb sources, whose edit button is visible.
        assertEquals(View.VISIBLE, lista.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.btnEditar).getVisibility());
        for (int i = 0; i < 100; i++) lista.scrollBy(0, -30); // and back to the top
        App.esperar();
        // Row views that showed custom foods and were rebound to table foods must hide both
        // buttons again.
        for (int i = 0; i < lista.getChildCount(); i++) {
            assertEquals(View.GONE, lista.getChildAt(i).findViewById(R.id.btnEditar).getVisibility());
            assertEquals(View.GONE, lista.getChildAt(i).findViewById(R.id.btnExcluir).getVisibility());
        }
    }

    @Test
    public void testeEditarPorcaoParaOutraListaGuardaAsPorcoes() throws IOException {
        abrirCardapio();
        cadastrarPorcao("Tapioca proteica", "200", "20", "20", "5", "100"); // the chosen carb source, the 10th
        App.clicar(main, R.id.layoutCarbo);
        Activity lista = App.seguir(main);
        // Row 9 is the custom carb source registered above.
        tocar(linha(lista, 9), R.id.btnEditar);
        Activity tela = App.seguir(lista);
        App.digitar(tela, R.id.edtCarboidratos, "1");
        // Fat now ties protein and far exceeds the carbs, so the food moves to the fat list.
        App.digitar(tela, R.id.edtGordura, "20"); // now a fat source
        recortar(tela);
        App.clicar(tela, R.id.btnSalvar);
        App.voltarPara(lista);
        App.voltarPara(main);
        // The moved food keeps its portions in the fat list, which grows to seven.
        assertEquals(7, bd.getGramasPorcoesGordura(false, 100).size());
        assertTrue(texto(main, R.id.txtDescricao_Fonte_Gordura).endsWith("g Tapioca proteica"));
        // With its chosen food gone from the carb list, the carb choice falls back to the rice.
        assertTrue(texto(main, R.id.txtDescricao_Fonte_Carbo).endsWith("g Arroz, integral, cozido"));
    }

    @Test
    public void testeCardapioSemDietaGuardaAsPorcoes() throws IOException {
        main = App.abrirComTeste(); // the diet wizard it opens is left
        bd = new BancoController(main);
        // The diary tab is opened first, then the menu, before any diet exists.
        App.clicar(main, R.id.navigation_diario);
        aba(R.id.navigation_cardapio);
        cadastrarPorcao(PASTA, "295", "10", "12,5", "25", "50");
        // The custom food is saved even without a stored diet.
        assertEquals(7, bd.getGramasPorcoesGordura(false, 100).size());
    }

    @Test
    public void testeApagarPorcaoPersonalizada() throws IOException {
        abrirCardapio();
        cadastrarPorcao(PASTA, "295", "10", "12,5", "25", "50");
        App.clicar(main, R.id.layoutGordura);
        Activity lista = App.seguir(main);
        // Table foods have no delete button; only row 6, the custom food, does.
        assertEquals(View.GONE, linha(lista, 0).findViewById(R.id.btnExcluir).getVisibility());
        tocar(linha(lista, 6), R.id.btnExcluir);
        assertEquals("Confirma exclusão?", App.responder(DialogInterface.BUTTON_POSITIVE));
        // The open list and the database both drop back to six, and the fat choice returns to
        // index 0.
        assertEquals(6, ((RecyclerView) lista.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(6, bd.getGramasPorcoesGordura(false, 100).size());
        assertEquals(0, bd.getIndex("G"));
        App.voltarPara(main);
        assertEquals("5g Azeite, de oliva, extra virgem", texto(main, R.id.txtDescricao_Fonte_Gordura));
    }

    /** Through the trial into the app, with the diet the wizard stores (AltoCarb of 2.400 kcal, 6 meals), on the menu tab. */
    private void abrirCardapio() {
        // Goes through the trial into the app with the diet the wizard stores.
        main = DiarioTest.diarioComDieta();
        bd = new BancoController(main);
        aba(R.id.navigation_cardapio);
    }

    /** A custom food from the menu's add button: amounts in the given quantity, a cropped photo, saved. */
    private void cadastrarPorcao(String descricao, String kcal, String carb, String proteina, String gordura, String quantidade) throws IOException {
        App.clicar(main, R.id.btnAdicionarPorcao);
        Activity tela = App.seguir(main);
        App.digitar(tela, R.id.edtDescricao, descricao);
        App.digitar(tela, R.id.edtCaloria, kcal);
        App.digitar(tela, R.id.edtCarboidratos, carb);
        App.digitar(tela, R.id.edtProteinas, proteina);
        App.digitar(tela, R.id.edtGordura, gordura);
        App.digitar(tela, R.id.edtQuantidade, quantidade);
        recortar(tela);
        App.clicar(tela, R.id.btnSalvar);
        assertTrue(tela.isFinishing());
        App.voltarPara(main);
    }

    /** The camera button: the cropper asks the gallery for a picture, crops it and hands it back. */
    private static void recortar(Activity tela) throws IOException {
        App.clicar(tela, R.id.imgCamera);
        // The intent the camera button started, handed to a real CropImageActivity built by
        // App.abrir.
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        CropImageActivity cropper = App.abrir(CropImageActivity.class, pedido);
        File foto = new File(tela.getCacheDir(), "foto.png");
        FileOutputStream out = new FileOutputStream(foto);
        // Writes a 300×200 PNG into the cache so the cropper has a real picture to open.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answers the cropper's own gallery request with the file, as the gallery would.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // Lets the cropper process the picture and set its result.
        App.esperar();
        // Relays the cropper's result to the form under the request it started, which fills the
        // image the save checks.
        shadowOf(tela).receiveResult(pedido, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        App.voltarPara(tela);
    }

    private void aba(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_alimentacao)).findViewById(item).performClick();
        App.esperar();
    }

    private static Porcao ultima(List<Porcao> porcoes) {
        // Throws on an empty list, since index −1 is out of range.
        return porcoes.get(porcoes.size() - 1);
    }

    private static View linha(Activity lista, int posicao) {
        RecyclerView recycler = (RecyclerView) lista.findViewById(R.id.recyclerView);
        // Scrolls first so the row has a holder; a position that is off screen has none.
        recycler.scrollToPosition(posicao);
        App.esperar();
        return recycler.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static View linha(ListView lista, int posicao) {
        lista.setSelection(posicao);
        App.esperar();
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted.
        return lista.getChildAt(posicao - lista.getFirstVisiblePosition());
    }

    private static void tocar(View linha, int id) {
        linha.findViewById(id).performClick();
        App.esperar();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
