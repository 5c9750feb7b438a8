/*
 * Robolectric tests drive the diary tab of MainActivity end to end: each test opens the app with a
 * fixed diet, builds meals through the meal screen, the TACO food list and the portion screen, and
 * then checks the diary rows, the daily totals against the goals, and what BancoController has
 * stored. Each test gets its main activity and database handle from abrirDiario, and the private
 * helpers find list rows, tap views, read texts and icons, and answer dialogs through App. Values
 * shown on screen use a comma as the decimal mark unless a test sets another locale.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import banco.BancoController;
import classes.RefeicaoPorcao;
import fragments.FragmentDietaDario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diary, meals, the TACO list and favourites. */
@RunWith(RobolectricTestRunner.class)
public class DiarioTest {

    /**
     * Full food descriptions typed into the TACO search; each one is expected to match its food as
     * the first row of the list.
     */
    private static final String ARROZ = "Arroz, tipo 1, cozido", FRANGO = "Frango, peito, sem pele, grelhado";

    /**
     * Both fields are set by abrirDiario at the start of each test, and every helper that takes no
     * activity argument reads main.
     */
    private MainActivity main;
    private BancoController bd;

    /**
     * With the diet from diarioComDieta the goals are 300 g carbohydrate, 180 g protein, about 53
     * g fat and 2.400 kcal. The diary shows each total rounded to a whole number next to its goal.
     */
    @Test
    public void testeDiarioDeHojeSomaAsRefeicoesContraAsMetas() {
        abrirDiario();
        assertEquals("0/300", texto(main, R.id.txtCarbTotalDiario));
        assertEquals("0/2.400", texto(main, R.id.txtCaloriasTotalDiario));

        lancarRefeicao(ARROZ, "150");
        lancarRefeicao(FRANGO, "100");

        // 150 g × 0,281 + 100 g × 0 carb; 3,75 + 32 protein; 0,3 + 2,5 fat; 192 + 159 kcal
        assertEquals("42/300", texto(main, R.id.txtCarbTotalDiario));
        assertEquals("36/180", texto(main, R.id.txtProteinaTotalDiario));
        assertEquals("3/53", texto(main, R.id.txtGorduraTotalDiario));
        assertEquals("351/2.400", texto(main, R.id.txtCaloriasTotalDiario));
        // The newest meal comes first in the diary list, so position 0 is the second meal
        // launched.
        View recente = linha(main, 0), primeira = linha(main, 1);
        assertEquals("Refeição 2:", texto(recente, R.id.txtRefeicao));
        assertEquals("100g " + FRANGO, texto(recente, R.id.txtPorcoes));
        assertEquals("Refeição 1:", texto(primeira, R.id.txtRefeicao));
        assertEquals("150g " + ARROZ, texto(primeira, R.id.txtPorcoes));
        assertEquals("42,15g", texto(primeira, R.id.txtCarb));
        assertEquals("3,75g", texto(primeira, R.id.txtProteina));
        assertEquals("0,30g", texto(primeira, R.id.txtGordura));
        assertEquals("192 kcal", texto(primeira, R.id.txtCalorias));
        // Only the time format is checked, because the time is the moment the meal was saved.
        assertTrue(texto(primeira, R.id.txtHora).matches("\\d\\d:\\d\\d:\\d\\d"));

        App.clicar(main, R.id.navigation_perfil); // the diary's own screens leave with its tab
        // Switching to the profile tab must remove every FragmentDietaDario from the fragment
        // manager.
        for (Fragment tela : main.getSupportFragmentManager().getFragments()) assertFalse(tela instanceof FragmentDietaDario);
    }

    @Test
    public void testeNovaRefeicaoMontadaPelaTabelaTaco() {
        abrirDiario();
        lancarRefeicao(FRANGO, "100");
        App.clicar(main, R.id.btnAdicionarRefeicao);
        Activity refeicao = App.seguir(main);
        assertEquals("Necessidade por refeição (6 refeições por dia)", texto(refeicao, R.id.txtQtdRefeicao));
        assertEquals("50,00g", texto(refeicao, R.id.txtCarbNecessidadeRef));
        assertEquals("400,00 Kcal", texto(refeicao, R.id.txtCaloriasNecessidadeRef));
        // The protein still needed today is the goal minus the chicken meal already launched: 180
        // − 32 = 148.
        assertEquals("148,00g", texto(refeicao, R.id.txtProteinaRestanteHoje));

        ListaTaco taco = (ListaTaco) App.seguir(refeicao); // the empty meal opens the food list by itself
        App.digitar(taco, R.id.edtPesquisar, "arroz, tipo");
        // The search "arroz, tipo" must narrow the list down to a single food.
        assertEquals(1, lista(taco).getAdapter().getItemCount());
        linha(lista(taco), 0).findViewById(R.id.txtDescricao).performClick();
        Activity porcao = App.seguir(taco);
        // The portion screen runs full screen, and it starts at 100 g, so its first carbohydrate
        // value is the table value for 100 g.
        assertTrue((porcao.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("100", texto(porcao, R.id.edtQuantidade));
        assertEquals("28,1", texto(porcao, R.id.textCarboidratos));
        // Typing 150 recomputes every nutrient: 1,5 × 28,1 = 42,15 carbohydrate, and 150 × 1,28 =
        // 192 kcal.
        App.digitar(porcao, R.id.edtQuantidade, "150");
        assertEquals("42,15", texto(porcao, R.id.textCarboidratos));
        assertEquals("3,75", texto(porcao, R.id.textProteinas));
        assertEquals("192", texto(porcao, R.id.textkcal_kJ));
        App.clicar(porcao, R.id.btnAddAlimento);
        App.voltarPara(taco);
        // Adding a food closes the food list along with the portion screen, so control returns
        // straight to the meal.
        assertTrue(taco.isFinishing());
        App.voltarPara(refeicao);
        assertEquals("42,15g", texto(refeicao, R.id.txtCarb));
        assertEquals("192,00 kcal", texto(refeicao, R.id.txtCalorias));
        // A portion that is still only part of the unsaved meal is read through
        // getPorcoesRefeicaoNova.
        RefeicaoPorcao salva = bd.getPorcoesRefeicaoNova().get(0); // stored per gram: shown total ÷ quantity
        assertEquals("0,281", salva.getCarb_Grama());
        assertEquals("0,025", salva.getProteina_Grama());
        assertEquals("1,28", salva.getCalorias_Grama());
        assertEquals("g", salva.getMedida());

        // Saving the meal closes its screen. The diary then holds two meals, and the new rice meal
        // is listed first.
        App.clicar(refeicao, R.id.btnAddRef);
        assertTrue(refeicao.isFinishing());
        App.voltarPara(main);
        assertEquals(2, bd.getListaRefeicao().size());
        assertEquals("150g " + ARROZ, texto(linha(main, 0), R.id.txtPorcoes));
        assertEquals("42/300", texto(main, R.id.txtCarbTotalDiario));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void testePorcaoNumAparelhoDePontoDecimal() {
        abrirDiario();
        App.clicar(main, R.id.btnAdicionarRefeicao);
        Activity refeicao = App.seguir(main);
        adicionarAlimento(refeicao, ARROZ, "150");
        assertEquals("0.281", bd.getPorcoesRefeicaoNova().get(0).getCarb_Grama()); // per gram, in the device's form
        assertEquals("42.15g", texto(refeicao, R.id.txtCarb));
    }

    @Test
    public void testeQuantidadeDaPorcao() {
        abrirDiario();
        App.clicar(main, R.id.btnAdicionarRefeicao);
        Activity refeicao = App.seguir(main);
        ListaTaco taco = (ListaTaco) App.seguir(refeicao);
        App.digitar(taco, R.id.edtPesquisar, ARROZ);
        linha(lista(taco), 0).findViewById(R.id.txtDescricao).performClick();
        Activity porcao = App.seguir(taco);

        // An empty quantity shows zero in every field rather than failing.
        App.digitar(porcao, R.id.edtQuantidade, "");
        assertEquals("0", texto(porcao, R.id.textCarboidratos));
        assertEquals("0", texto(porcao, R.id.textkcal_kJ));
        App.digitar(porcao, R.id.edtQuantidade, "150");
        App.digitar(porcao, R.id.edtQuantidade, "1.5"); // not an integer: the display keeps the last values
        assertEquals("42,15", texto(porcao, R.id.textCarboidratos));
        App.clicar(porcao, R.id.btnAddAlimento);
        App.voltarPara(taco);
        App.voltarPara(refeicao);
        // The display kept 42,15 after "1.5" was typed, yet the portion saved from that value
        // holds "-" per gram.
        assertEquals("-", bd.getPorcoesRefeicaoNova().get(0).getCarb_Grama());
        assertEquals("0,00g", texto(refeicao, R.id.txtCarb)); // "-" counts as 0
        assertEquals("0,00 kcal", texto(refeicao, R.id.txtCalorias));
    }

    @Test
    public void testeEditarRefeicaoEApagarPorcao() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        // Tapping an existing meal row opens the meal screen to edit it.
        tocar(linha(main, 0), R.id.layout);
        Activity refeicao = App.seguir(main);
        assertNull(shadowOf(refeicao).getNextStartedActivity()); // a meal with portions opens no list

        // Tapping a portion row opens the portion screen again, filled with the quantity that was
        // saved for it.
        tocar(linha(refeicao, 0), R.id.layout);
        Activity porcao = App.seguir(refeicao);
        assertEquals("150", texto(porcao, R.id.edtQuantidade));
        App.digitar(porcao, R.id.edtQuantidade, "200");
        App.clicar(porcao, R.id.btnAddAlimento);
        App.voltarPara(refeicao);
        // Changing the quantity from 150 to 200 gives 200 × 0,281 = 56,20 g of carbohydrate.
        assertEquals("56,20g", texto(refeicao, R.id.txtCarb));

        App.clicar(refeicao, R.id.btnAddAlimento);
        adicionarAlimento(refeicao, FRANGO, "100");
        // The second food is stored under the existing meal's ID. It is not added as a new meal.
        assertEquals(2, bd.getPorcoesRefeicao(bd.getListaRefeicao().get(0).getID()).size());
        assertEquals("200g " + ARROZ, texto(linha(refeicao, 0), R.id.txtDescricao));
        tocar(linha(refeicao, 0), R.id.btnExcluir); // at once, no question
        assertEquals("0,00g", texto(refeicao, R.id.txtCarb));
        assertEquals("32,00g", texto(refeicao, R.id.txtProteina));

        // Saving the edited meal still leaves one meal in the diary, now holding only the chicken,
        // so the protein total is 32.
        App.clicar(refeicao, R.id.btnAddRef);
        App.voltarPara(main);
        assertEquals(1, bd.getListaRefeicao().size());
        assertEquals("100g " + FRANGO, texto(linha(main, 0), R.id.txtPorcoes));
        assertEquals("32/180", texto(main, R.id.txtProteinaTotalDiario));
    }

    @Test
    public void testeApagarRefeicao() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        lancarRefeicao(FRANGO, "100");
        // Row 1 holds the older meal, the rice, because the newest meal is listed first.
        tocar(linha(main, 1), R.id.btnExcluir);
        assertEquals("Confirma exclusão?", App.responder(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, lista(main).getAdapter().getCount());
        assertEquals("100g " + FRANGO, texto(linha(main, 0), R.id.txtPorcoes));
        // Once the rice meal is removed, no carbohydrate is left, since the chicken portion adds 0
        // g.
        assertEquals("0/300", texto(main, R.id.txtCarbTotalDiario));
        // Deleting the meal also deletes its portions from today's set, leaving only the chicken
        // portion.
        assertEquals(1, bd.getPorcoesRefeicaoHoje().size());
    }

    @Test
    public void testeCancelarRefeicaoNaoSalva() {
        abrirDiario();
        App.clicar(main, R.id.btnAdicionarRefeicao);
        Activity refeicao = App.seguir(main);
        adicionarAlimento(refeicao, ARROZ, "150");

        // The back key asks before it discards an unsaved meal. Answering with the negative button
        // keeps both the screen and the pending portion.
        refeicao.onBackPressed();
        App.esperar();
        assertEquals("Cancelar refeição?", App.responder(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(refeicao.isFinishing());
        assertEquals(1, bd.getPorcoesRefeicaoNova().size());
        refeicao.onBackPressed();
        App.esperar();
        // Confirming the dialog closes the screen and removes the portions of the unsaved meal.
        App.responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(refeicao.isFinishing());
        assertEquals(0, bd.getPorcoesRefeicaoNova().size());

        App.clicar(main, R.id.btnAdicionarRefeicao);
        refeicao = App.seguir(main);
        adicionarAlimento(refeicao, ARROZ, "150");
        // The screen's own back button discards the pending portions without saving a meal.
        App.clicar(refeicao, R.id.btnVoltar); // leaves without asking
        assertTrue(refeicao.isFinishing());
        App.voltarPara(main);
        assertEquals(0, bd.getPorcoesRefeicaoNova().size());
        assertEquals(0, bd.getListaRefeicao().size());
        assertEquals("0/300", texto(main, R.id.txtCarbTotalDiario));
    }

    @Test
    public void testeNovoDiaLimpaAsRefeicoes() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        // The new-day action also asks first. Only the positive answer deletes the meals and
        // resets the totals.
        App.clicar(main, R.id.txtNovoDia);
        assertEquals("Limpar as refeições para iniciar um novo dia?", App.responder(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, bd.getListaRefeicao().size());
        App.clicar(main, R.id.txtNovoDia);
        App.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, bd.getListaRefeicao().size());
        assertEquals(0, lista(main).getAdapter().getCount());
        assertEquals("0/300", texto(main, R.id.txtCarbTotalDiario));
    }

    @Test
    public void testeRefeicaoSalvaERemovidaDaColecao() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        // The save icon on a meal row shows whether that meal is in the collection, and tapping it
        // toggles the state.
        assertEquals(R.mipmap.icone_salvar_n, icone(linha(main, 0), R.id.btnSalvar));
        tocar(linha(main, 0), R.id.btnSalvar);
        assertEquals("Adicionado na coleção ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icone_salvar_s, icone(linha(main, 0), R.id.btnSalvar));

        // The collection tab reuses the same list id, with favourite meals numbered in their own
        // way.
        aba(R.id.navigation_colecao);
        assertTrue(App.visivel(main, R.id.listaRefeicao));
        View favorita = linha(main, 0);
        assertEquals("Refeição favorita 1:", texto(favorita, R.id.txtRefeicao));
        assertEquals("150g " + ARROZ, texto(favorita, R.id.txtPorcoes));
        assertEquals("42,15g", texto(favorita, R.id.txtCarb));
        assertEquals("192 kcal", texto(favorita, R.id.txtCalorias));

        aba(R.id.navigation_diario);
        tocar(linha(main, 0), R.id.btnSalvar);
        assertEquals("Removido da coleção", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icone_salvar_n, icone(linha(main, 0), R.id.btnSalvar));
        aba(R.id.navigation_colecao);
        // When the collection is empty, its list is hidden.
        assertFalse(App.visivel(main, R.id.listaRefeicao));
        assertEquals(0, bd.getListaRefeicaoFavorita().size());
    }

    @Test
    public void testeFavoritaLancadaNoDiarioEApagada() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        tocar(linha(main, 0), R.id.btnSalvar);
        aba(R.id.navigation_colecao);

        tocar(linha(main, 0), R.id.layout);
        // Launching a favourite opens a meal screen already filled with its portions. Saving it
        // adds a second copy to the diary: 42,15 × 2 = 84,3, shown as 84.
        assertEquals("Lançar no diário?", App.responder(DialogInterface.BUTTON_POSITIVE));
        Activity refeicao = App.seguir(main);
        assertEquals("42,15g", texto(refeicao, R.id.txtCarb));
        App.clicar(refeicao, R.id.btnAddRef);
        App.voltarPara(main);
        assertEquals(2, bd.getListaRefeicao().size());
        assertEquals("84/300", texto(main, R.id.txtCarbTotalDiario));

        aba(R.id.navigation_colecao);
        // Deleting the favourite leaves the diary meals untouched, so both launched meals remain.
        tocar(linha(main, 0), R.id.btnExcluir);
        assertEquals("Confirma exclusão?", App.responder(DialogInterface.BUTTON_POSITIVE));
        assertFalse(App.visivel(main, R.id.listaRefeicao));
        assertEquals(0, bd.getListaRefeicaoFavorita().size());
        assertEquals(2, bd.getListaRefeicao().size());
    }

    @Test
    public void testeTelaDeFavoritasListaEApaga() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        tocar(linha(main, 0), R.id.btnSalvar);
        // The separate favourites screen lists the meals saved by the diary row above.
        ListaRefeicoesFavoritas favoritas = App.abrir(ListaRefeicoesFavoritas.class);
        assertEquals("150g " + ARROZ, texto(linha(favoritas, 0), R.id.txtPorcoes));
        tocar(linha(favoritas, 0), R.id.btnExcluir);
        assertEquals("Confirma exclusão?", App.responder(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, bd.getListaRefeicaoFavorita().size());
        assertTrue(favoritas.isFinishing()); // an empty collection closes the screen
    }

    @Test
    public void testeToqueLongoNaoCopiaAsRefeicoes() {
        abrirDiario();
        lancarRefeicao(ARROZ, "150");
        tocar(linha(main, 0), R.id.btnSalvar);
        // The toast count is saved after the save toast so that any later toast would change it.
        int toasts = ShadowToast.shownToastCount();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        // A long press on the diary row and on the collection row must neither fill the clipboard
        // nor show a toast.
        linha(main, 0).findViewById(R.id.layout).performLongClick(); // this device is not on the serial list
        aba(R.id.navigation_colecao);
        linha(main, 0).findViewById(R.id.layout).performLongClick();
        App.esperar();
        assertFalse(clip.hasPrimaryClip());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void testeEstrelaDeFavoritoNaTabelaTaco() {
        abrirDiario();
        App.clicar(main, R.id.btnAdicionarRefeicao);
        // The first seguir reaches the meal screen, and the second reaches the food list that the
        // empty meal opens.
        ListaTaco taco = (ListaTaco) App.seguir(App.seguir(main));
        App.digitar(taco, R.id.edtPesquisar, "abacate");
        // The star icon shows whether the food is a favourite, and each tap asks for confirmation
        // in a dialog.
        assertEquals(R.mipmap.estrela_nao, icone(linha(lista(taco), 0), R.id.imgFavorito));

        tocar(linha(lista(taco), 0), R.id.imgFavorito);
        assertEquals("Adicionar aos favoritos", confirmarEstrela());
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast());
        // After a food is added to the favourites, the list switches to its favourites tab, where
        // the favourites button is disabled while that tab is shown.
        assertFalse(taco.findViewById(R.id.btnFavoritos).isEnabled()); // the favourites tab is shown
        assertEquals(1, lista(taco).getAdapter().getItemCount());
        assertEquals("Abacate, cru", texto(linha(lista(taco), 0), R.id.txtDescricao));
        assertEquals(R.mipmap.estrela_sim, icone(linha(lista(taco), 0), R.id.imgFavorito));

        tocar(linha(lista(taco), 0), R.id.imgFavorito);
        assertEquals("Remover dos favoritos", confirmarEstrela());
        assertEquals("Removido dos favoritos", ShadowToast.getTextOfLatestToast());
        // Removing the only favourite while the favourites tab is shown leaves that tab empty.
        assertEquals(0, lista(taco).getAdapter().getItemCount());
    }

    @Test
    public void testeAjudaDaTabelaAbreAsFontes() {
        abrirDiario();
        App.clicar(main, R.id.btnAdicionarRefeicao);
        ListaTaco taco = (ListaTaco) App.seguir(App.seguir(main));
        App.clicar(taco, R.id.btnAjuda);
        Activity ajuda = App.seguir(taco);
        // Each source link in the help screen starts an ACTION_VIEW intent for its document.
        App.clicar(ajuda, R.id.txtLinkTACO);
        Intent link = shadowOf(ajuda).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.cfn.org.br/wp-content/uploads/2017/03/taco_4_edicao_ampliada_e_revisada.pdf", link.getDataString());
        App.clicar(ajuda, R.id.txtLinkIBGE);
        assertEquals("https://biblioteca.ibge.gov.br/visualizacao/livros/liv50002.pdf", shadowOf(ajuda).getNextStartedActivity().getDataString());
    }

    /**
     * Every test must call this first, because the helpers and assertions use main and bd.
     */
    private void abrirDiario() {
        main = diarioComDieta();
        bd = new BancoController(main);
    }

    /** Through the trial into the app, with the diet the wizard stores (AltoCarb of 2.400 kcal, 6 meals), on the diary tab. */
    static MainActivity diarioComDieta() {
        // The trial is passed first; home then asks for the diet wizard, which is skipped here by
        // writing the diet directly.
        MainActivity main = App.abrirComTeste();
        while (shadowOf(main).getNextStartedActivity() != null) ; // home asked for the diet wizard
        BancoController bd = new BancoController(main);
        bd.insereDieta("M", "30", 80, 180, "Moderado", "", "24.69", "2400.00");
        // The ID of the diet just inserted is fetched back, and every following update writes to
        // that row.
        int id = bd.getUltimaDieta(0).getKEY_ID();
        bd.AtualizaTDEE(id, "Manutenção", "2400.00");
        bd.AtualizaTipoDieta(id, "Manutenção");
        // The three quotients are the goals the diary shows: 2.400 × 0,5 / 4 = 300 carbohydrate,
        // 2.400 × 0,3 / 4 = 180 protein, and 2.400 × 0,2 / 9 ≈ 53,3 fat, shown as 53.
        bd.AtualizaMacrosDieta(id, "AltoCarb", 2400 * 0.5 / 4, 2400 * 0.2 / 9, 2400 * 0.3 / 4, 2400.0, 0);
        // Six meals sets the divisor for the per-meal needs on the meal screen.
        bd.AtualizaQT_Refeicoes(id, 6);
        // The diet is stored before the diary tab opens, so the tab can read it.
        App.clicar(main, R.id.navigation_diario);
        return main;
    }

    /** A new meal of one TACO food, saved, back on the diary. */
    private void lancarRefeicao(String alimento, String quantidade) {
        App.clicar(main, R.id.btnAdicionarRefeicao);
        Activity refeicao = App.seguir(main);
        adicionarAlimento(refeicao, alimento, quantidade);
        App.clicar(refeicao, R.id.btnAddRef);
        App.voltarPara(main);
    }

    /** In the food list the meal screen has opened: search, pick the first food, give its quantity and add it. */
    private void adicionarAlimento(Activity refeicao, String alimento, String quantidade) {
        // This expects the meal screen to have just started the food list, which holds for a new
        // meal with no portions.
        ListaTaco taco = (ListaTaco) App.seguir(refeicao);
        App.digitar(taco, R.id.edtPesquisar, alimento);
        linha(lista(taco), 0).findViewById(R.id.txtDescricao).performClick();
        Activity porcao = App.seguir(taco);
        App.digitar(porcao, R.id.edtQuantidade, quantidade);
        App.clicar(porcao, R.id.btnAddAlimento);
        // Adding the food finishes both the portion screen and the food list, so focus steps back
        // through them to the meal screen.
        App.voltarPara(taco);
        App.voltarPara(refeicao);
    }

    /**
     * Tab items are found inside the navigation view and clicked. Queued work is then run so the
     * fragment for the tab is in place before the next lookup.
     */
    private void aba(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_alimentacao)).findViewById(item).performClick();
        App.esperar();
    }

    /**
     * The positive button is clicked first. The title is returned afterwards so the caller can
     * check which action the dialog asked about.
     */
    private static String confirmarEstrela() {
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.esperar();
        return shadowOf(dialogo).getTitle().toString();
    }

    /**
     * The meal editing screen keeps its portions in a different list id, and every other screen
     * here uses listaRefeicao.
     */
    private static ListView lista(Activity tela) {
        return (ListView) tela.findViewById(tela instanceof CadastraRefeicao ? R.id.listaRefeicaoPorcao : R.id.listaRefeicao);
    }

    private static RecyclerView lista(ListaTaco taco) {
        return (RecyclerView) taco.findViewById(R.id.recyclerView);
    }

    /**
     * setSelection scrolls the row into view, and esperar lets the layout finish so the row's view
     * exists.
     */
    private static View linha(Activity tela, int posicao) {
        ListView lista = lista(tela);
        lista.setSelection(posicao);
        App.esperar();
        // A ListView holds children only for rows on screen, so the index is taken from the first
        // visible row. For example, position 3 with first visible row 2 is child 1.
        return lista.getChildAt(posicao - lista.getFirstVisiblePosition());
    }

    /**
     * This returns a null pointer error if the row has not been laid out, because no holder exists
     * for it.
     */
    private static View linha(RecyclerView lista, int posicao) {
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Runs the queued work after the click so that dialogs, toasts and list refreshes are in place
     * before the test checks them.
     */
    private static void tocar(View linha, int id) {
        linha.findViewById(id).performClick();
        App.esperar();
    }

    /**
     * Robolectric's drawable shadow records the resource the drawable was loaded from, so an icon
     * can be compared with its mipmap id.
     */
    private static int icone(View linha, int id) {
        return shadowOf(((ImageView) linha.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Both texto overloads cast to TextView, so they also read EditText fields such as the
     * quantity.
     */
    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
