/*
 * Robolectric tests of the purchased-packages screen opened from the home screen. Each test opens
 * the app with its free trial through App.abrirComTeste and writes packages straight into the
 * Firebase node pacotesAtivados with gravar. It then opens the list through pacotesComprados and
 * checks the rows, the buttons, the details screen and how the list reacts as packages change.
 * Reads and writes go through PlanosTest.pacotes and PlanosTest.servidor. App.esperar after each
 * write lets the app's listeners run before anything is asserted.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import classes.PacoteAtivado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My packages, from the home screen's txtPacotes. */
@RunWith(RobolectricTestRunner.class)
public class PacotesTest {

    /**
     * PlanosTest asserts that the app stores its trial under this same identifier, and the list
     * then shows these packages beside that trial.
     */
    private static final String ID = "9774d56d682e549c";

    @Test
    public void meusPacotesEmOrdemDeDataComCorPorSituacaoEDados() {
        MainActivity main = App.abrirComTeste();
        gravar(pacote("a", "20/01/2023 10:00:00", "20/04/2023", "Finalizado", "99.99"));
        gravar(pacote("b", "05/02/2023 10:00:00", "05/05/2023", "Aguardando depósito", "39.99"));
        // PlanosTest.dia(20) puts the end 20 days ahead, so this waiting package is still in date
        // when the screen judges it.
        gravar(pacote("c", "10/03/2023 10:00:00", PlanosTest.dia(20), "Aguardando depósito", "39.99"));
        // An end date in another form leaves the stored status as it is.
        gravar(pacote("d", "15/03/2023 10:00:00", "2023-06-15", "Aprovado", "99.99"));
        PacotesComprados tela = pacotesComprados(main);

        RecyclerView lista = (RecyclerView) tela.findViewById(R.id.recyclerView);
        // A fixed 1000x5000 measure and layout pass makes the RecyclerView create all five rows as
        // children; before layout it has none to inspect.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 5000);
        // Five rows: the four written above plus the trial package created on opening.
        assertEquals(5, lista.getChildCount());
        // Rows are in registration-date order, oldest first, so the trial, registered today, comes
        // last: 20/01, 05/02, 10/03, 15/03, then today.
        String[] datas = {"20/01/2023", "05/02/2023", "10/03/2023", "15/03/2023", PlanosTest.dia(0)};
        // Past its end date, a package waiting for its deposit shows as ended too.
        String[] situacoes = {"Finalizado", "Finalizado", "Aguardando depósito", "Aprovado", "Aprovado"};
        // Each shown status has one colour: Finalizado is vermelho, Aguardando depósito is
        // amareloOuro and Aprovado is proteina.
        int[] cores = {R.color.vermelho, R.color.vermelho, R.color.amareloOuro, R.color.proteina, R.color.proteina};
        for (int i = 0; i < 5; i++) {
            View linha = lista.getChildAt(i);
            assertEquals("Data: " + datas[i], texto(linha, R.id.txtData));
            assertEquals(situacoes[i], texto(linha, R.id.txtStatus));
            assertEquals(tela.getResources().getColor(cores[i]), ((TextView) linha.findViewById(R.id.txtStatus)).getCurrentTextColor());
        }
        assertEquals("Pacote de 7 Dias Grátis", texto(lista.getChildAt(4), R.id.txtDescricao));
        // A package waiting for its deposit swaps the buy button for the receipt button.
        assertTrue(App.visivel(tela, R.id.btnEnviarComprovante));
        assertFalse(App.visivel(tela, R.id.btnComprarPacote));

        // Clicking the trial row's layout opens its details; App.esperar lets the click finish
        // before App.seguir takes the started activity.
        lista.getChildAt(4).findViewById(R.id.layout).performClick();
        App.esperar();
        Activity dados = App.seguir(tela);
        assertTrue(dados instanceof DadosPacoteComprado);
        assertTrue((dados.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Aprovado", texto(dados, R.id.txtStatus));
        // The trial's stored value "0.0" is shown as R$ 0,00, with a comma decimal.
        assertEquals("R$ 0,00", texto(dados, R.id.txtValor));
        assertEquals(PlanosTest.dia(0), texto(dados, R.id.TxtDTInicio));
        // The trial runs from today to seven days later.
        assertEquals(PlanosTest.dia(7), texto(dados, R.id.txtDTFim));
        // An approved package offers no cancel link, only the OK button.
        assertFalse(App.visivel(dados, R.id.txtCancelar));
        assertTrue(App.visivel(dados, R.id.btnOk));
        // On a dot-decimal device the stored price reads the same.
        Locale.setDefault(Locale.US);
        // Row 0 stores "99.99"; with a US default locale it still shows as R$ 99,99, so the comma
        // form does not follow the device default.
        lista.getChildAt(0).findViewById(R.id.layout).performClick();
        App.esperar();
        assertEquals("R$ 99,99", texto(App.seguir(tela), R.id.txtValor));
    }

    @Test
    public void comprarOutroPacoteRecusaEnquantoUmEstaEmDia() {
        MainActivity main = App.abrirComTeste();
        PacotesComprados tela = pacotesComprados(main);
        // The trial is approved and in date, so buying is refused with a toast and no activity
        // starts.
        App.clicar(tela, R.id.btnComprarPacote);
        assertEquals("Seu último pacote ainda está em dia", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // Once the trial is ended, the plans open without the free trial.
        PacoteAtivado gratis = PlanosTest.pacotes().get(0);
        gratis.setStatusPagamento("Finalizado");
        gravar(gratis);
        App.clicar(tela, R.id.btnComprarPacote);
        // peekNextStartedActivity leaves the intent queued so that App.seguir can still take it.
        Intent it = shadowOf(tela).peekNextStartedActivity();
        assertEquals("S", it.getStringExtra("esconderPacoteFree"));
        SelecionarPlano planos = (SelecionarPlano) App.seguir(tela);
        assertFalse(App.visivel(planos, R.id.rbPacote7DiasGratis));
        // No plan is picked, so the default plan is bought, at the one-month price of 39.99.
        App.clicar(planos, R.id.btnPagamento);
        PacoteAtivado novo = null;
        // The new package is the one whose uid differs from the trial's.
        for (PacoteAtivado p : PlanosTest.pacotes()) if (!p.getUid().equals(gratis.getUid())) novo = p;
        assertEquals("Aguardando depósito", novo.getStatusPagamento());
        assertEquals("39.99", novo.getValor());
        // The counter is 2 because this is the install's second package; in PlanosTest a first
        // purchase gets 1.
        assertEquals(2, novo.getContador());
        // The list follows the database live: the new waiting package swaps the buttons without a
        // reopen.
        assertTrue(App.visivel(tela, R.id.btnEnviarComprovante));
    }

    @Test
    public void pacoteAguardandoEnviaComprovanteEPodeSerCancelado() {
        MainActivity main = App.abrirComTeste();
        // Only this waiting package and the trial exist here.
        gravar(pacote("c", "10/03/2023 10:00:00", PlanosTest.dia(20), "Aguardando depósito", "39.99"));
        PacotesComprados tela = pacotesComprados(main);
        App.clicar(tela, R.id.btnEnviarComprovante);
        DadosPacoteComprado dados = (DadosPacoteComprado) App.seguir(tela);
        assertEquals("Pacote de 1 Mês", texto(dados, R.id.txtDescricao));
        assertEquals("10/03/2023", texto(dados, R.id.txtDTCadastro));
        assertEquals("R$ 39,99", texto(dados, R.id.txtValor));
        // A waiting package shows dashes instead of its start and end dates, and no OK button.
        assertEquals("--/--/----", texto(dados, R.id.TxtDTInicio));
        assertEquals("--/--/----", texto(dados, R.id.txtDTFim));
        assertFalse(App.visivel(dados, R.id.btnOk));

        App.clicar(dados, R.id.btnEnviarComprovante);
        // The receipt button starts an ACTION_VIEW intent whose text carries the identifier ID.
        Intent whats = shadowOf(dados).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        assertEquals("https://wa.me/5500000000000/?text=Olá,\nMeu código identificador é: " + ID + "\nEstou enviando meu comprovante de depósito...", whats.getDataString());

        App.clicar(dados, R.id.txtCancelar);
        android.support.v7.app.AlertDialog confirma = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling asks first; the positive button of the confirmation dialog deletes the
        // package.
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.esperar();
        // After confirmation the details screen finishes, and only the approved trial is left.
        assertTrue(dados.isFinishing());
        List<PacoteAtivado> restantes = PlanosTest.pacotes();
        assertEquals(1, restantes.size());
        assertEquals("Aprovado", restantes.get(0).getStatusPagamento());
        assertFalse(App.visivel(tela, R.id.btnEnviarComprovante));
        assertTrue(App.visivel(tela, R.id.btnComprarPacote));

        // Back on the list, one listener answers: the list closes once when its last package goes.
        App.voltarPara(tela);
        // Clearing the toast log makes the count below see only toasts caused by the removal.
        ShadowToast.reset();
        // Removing the whole node empties the list. One toast and one finish show that only one
        // listener reacted.
        PlanosTest.servidor().child("pacotesAtivados").removeValue();
        App.esperar();
        assertTrue(tela.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Home screen's txtPacotes; the diet setup that home opens first is passed over. */
    private static PacotesComprados pacotesComprados(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        App.clicar(main, R.id.txtPacotes);
        return (PacotesComprados) App.seguir(main);
    }

    /**
     * Start equals registration and the description is always "Pacote de 1 Mês". The end gets "
     * 10:00:00" appended, so "20/04/2023" becomes a full timestamp while "2023-06-15" becomes a
     * string in another form.
     */
    private static PacoteAtivado pacote(String uid, String cadastro, String fim, String situacao, String valor) {
        PacoteAtivado p = new PacoteAtivado();
        p.setUid(uid);
        p.setCod_identificador(ID);
        p.setDt_cadastro(cadastro);
        p.setDt_inicio(cadastro);
        p.setDt_final(fim + " 10:00:00");
        p.setDescricao("Pacote de 1 Mês");
        p.setValor(valor);
        p.setStatusPagamento(situacao);
        return p;
    }

    private static String texto(Activity tela, int id) {
        return texto(tela.getWindow().getDecorView(), id);
    }

    private static String texto(View v, int id) {
        // Non-breaking spaces, such as one inside a formatted currency, become plain spaces so the
        // assertions can match "R$ 39,99".
        return ((TextView) v.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** The back office writes a package. */
    private static void gravar(PacoteAtivado p) {
        // Stored under its uid, so writing the same uid again replaces that package instead of
        // adding one; esperar lets listeners fire.
        PlanosTest.servidor().child("pacotesAtivados").child(p.getUid()).setValue(p);
        App.esperar();
    }
}
