/*
 * Robolectric tests for the water tab. Each test enters the app through the free trial and stores
 * a complete diet with BancoController calls in the order the wizard makes them. It then switches
 * to the water tab. The helpers open a screen from the tab, type an amount or a goal, save, and
 * bring main back to the front. The tests check the total text, written as "amount / goal" with
 * dot grouping, the list rows, and the rows returned by getAguaHoje.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import banco.BancoController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AguaTest {

    /**
     * abrirAgua sets main and bd again at the start of every test. bd is a second controller over
     * the same activity context.
     */
    private MainActivity main;
    private BancoController bd;

    /** The trial opens the app, a diet is set up as the wizard stores it, then the water tab. */
    private void abrirAgua() {
        main = App.abrirComTeste();
        bd = new BancoController(main);
        bd.insereDieta("M", "30", 80, 175, "Sedentário", "20", "26.12", "2200.00");
        // getUltimaDieta(0) finds the diet that was just inserted and has no macros yet. Its id
        // must be taken before AtualizaMacrosDieta, because after that call the diet no longer
        // matches that lookup.
        int id = bd.getUltimaDieta(0).getKEY_ID();
        bd.AtualizaTDEE(id, main.getString(R.string.Secar), "2200.00");
        bd.AtualizaTipoDieta(id, main.getString(R.string.Secar));
        // Saving the macros completes the diet, which is the state the wizard's last step checks
        // for.
        bd.AtualizaMacrosDieta(id, main.getString(R.string.LowCarb), 50.0, 80.0, 160.0, 1700.0, 500);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_agua);
        // esperar runs the tab switch and any AsyncTasks it starts, so the later assertions see a
        // settled screen.
        App.esperar();
    }

    /** Opens a screen from the water tab, and comes back to it once that screen is done. */
    private Activity abrirDaAgua(int botao) {
        App.clicar(main, botao);
        // seguir opens the intent that main started. It returns null if nothing was started.
        return App.seguir(main);
    }

    private void beber(String ml) {
        Activity cadastra = abrirDaAgua(R.id.btnAddAgua);
        App.digitar(cadastra, R.id.edtQuantidade, ml);
        App.clicar(cadastra, R.id.imgSalvar);
        // A successful save closes the input screen.
        assertTrue(cadastra.isFinishing());
        // voltarPara pauses and resumes main, as happens when the input screen closes, so the
        // assertions read what the tab shows after it resumes.
        App.voltarPara(main);
    }

    private void definirMeta(String ml) {
        Activity meta = abrirDaAgua(R.id.btnAjustaMetaAgua);
        App.digitar(meta, R.id.edtMetaDiaria, ml);
        App.clicar(meta, R.id.btnSalvar);
        assertTrue(meta.isFinishing());
        App.voltarPara(main);
    }

    private String total() {
        return ((TextView) main.findViewById(R.id.txtAguaTotalDiario)).getText().toString();
    }

    private View linha(int posicao) {
        ListView lista = (ListView) main.findViewById(R.id.listaAgua);
        // This builds a fresh view for the position from the adapter, so it works without a layout
        // pass of the ListView.
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private int linhas() {
        return ((ListView) main.findViewById(R.id.listaAgua)).getAdapter().getCount();
    }

    /**
     * This local version only presses the button. Unlike App.responder, it does not read the
     * dialog's title.
     */
    private void responder(int botao) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao).performClick();
        App.esperar();
    }

    @Test
    public void aguaDoDiaSomaOsRegistrosContraAMeta() throws Exception {
        abrirAgua();
        // With no goal and no water recorded yet, both sides of the total are 0.
        assertEquals("0 / 0", total());

        definirMeta("2000");
        beber("250");
        beber("1500");

        // 250 + 1500 = 1750, shown as "1.750", against the goal 2000, shown as "2.000".
        assertEquals("1.750 / 2.000", total());
        assertEquals(2, linhas());
        assertEquals("1.500 ml", ((TextView) linha(1).findViewById(R.id.txtQuantidade)).getText().toString());
        // DT_Hora is stored in 12-hour form with an AM/PM marker in the US locale. It is parsed
        // and reformatted as 24-hour time to match row 0's txtHora. Row 0 and get(0) are assumed
        // to be the same entry.
        Date gravada = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).parse(bd.getAguaHoje().get(0).getDT_Hora());
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(gravada), ((TextView) linha(0).findViewById(R.id.txtHora)).getText().toString());
    }

    @Test
    public void registraAguaECampoVazioNaoSalva() {
        abrirAgua();
        Activity cadastra = abrirDaAgua(R.id.btnAddAgua);
        assertTrue((cadastra.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Saving with an empty field still closes the screen, but no row is written.
        App.clicar(cadastra, R.id.imgSalvar);
        assertTrue(cadastra.isFinishing());
        App.voltarPara(main);
        assertEquals(0, bd.getAguaHoje().size());

        beber("300");
        assertEquals("300", bd.getAguaHoje().get(0).getQuantidade());
        assertEquals("300 / 0", total());

        cadastra = abrirDaAgua(R.id.btnAddAgua);
        // The field reopens filled with the last amount, so saving again adds another 300: 300 +
        // 300 = 600.
        assertEquals("300", ((TextView) cadastra.findViewById(R.id.edtQuantidade)).getText().toString());
        App.clicar(cadastra, R.id.imgSalvar);
        App.voltarPara(main);
        assertEquals("600 / 0", total());
    }

    @Test
    public void metaDiariaSalvaEPreenchidaDeNovo() {
        abrirAgua();
        Activity meta = abrirDaAgua(R.id.btnAjustaMetaAgua);
        assertTrue((meta.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        App.clicar(meta, R.id.btnSalvar);
        // Unlike the water screen, an empty goal shows a toast and the screen stays open.
        assertEquals("Informe a meta diária", ShadowToast.getTextOfLatestToast());
        assertTrue(!meta.isFinishing());

        definirMeta("2500");
        assertEquals("0 / 2.500", total());

        meta = abrirDaAgua(R.id.btnAjustaMetaAgua);
        // The saved goal comes back as plain digits, without grouping.
        assertEquals("2500", ((TextView) meta.findViewById(R.id.edtMetaDiaria)).getText().toString());
    }

    @Test
    public void excluiUmRegistroDepoisDeConfirmar() {
        abrirAgua();
        beber("200");
        beber("700");

        linha(0).findViewById(R.id.btnExcluir).performClick();
        App.esperar();
        // The negative answer keeps both rows. The positive answer later deletes row 0, the 200 ml
        // entry, leaving only 700.
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, bd.getAguaHoje().size());

        linha(0).findViewById(R.id.btnExcluir).performClick();
        App.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, bd.getAguaHoje().size());
        assertEquals("700", bd.getAguaHoje().get(0).getQuantidade());
        assertEquals(1, linhas());
        assertEquals("700 / 0", total());
    }

    @Test
    public void novoDiaLimpaAHidratacaoEMantemAMeta() {
        abrirAgua();
        definirMeta("2000");
        beber("500");

        App.clicar(main, R.id.txtNovoDia);
        // Cancelling the new-day prompt keeps everything. Confirming clears today's water but
        // keeps the 2000 goal.
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("500 / 2.000", total());

        App.clicar(main, R.id.txtNovoDia);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, bd.getAguaHoje().size());
        assertEquals(0, linhas());
        assertEquals("0 / 2.000", total());
    }
}
