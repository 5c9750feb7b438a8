/*
 * Robolectric tests of the licence flow: the free trial, the intro pages, buying a plan by deposit
 * or coupon, paying by card, and the start-up check that ends or expires packages. Tests drive
 * activities through the App helper. They inspect two stores: local parameters read through
 * BancoController (SNAtivado, SN_expirado) and the Firebase node pacotesAtivados read through
 * pacotes. The package-level helpers dia, servidor and pacotes are also used by PacotesTest. Flows
 * start either from App.abrirComTeste or from a new install through planos(n).
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import application.MyApplication;
import banco.BancoController;
import classes.PacoteAtivado;
import classes.Parceiro;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanosTest {

    /**
     * Asserted below to be the identifier that packages written by the app carry.
     */
    private static final String ID = "9774d56d682e549c";

    @Test
    public void testeGratisAbreOAppEPassaPelaVerificacao() {
        MainActivity main = App.abrirComTeste();
        // Opening with the trial keeps MainActivity running and sets the local flags to activated
        // and not expired.
        assertFalse(main.isFinishing());
        assertEquals("Pacote cadastrado com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals("S", new BancoController(main).getParametro().getSNAtivado());
        assertEquals("N", new BancoController(main).getParametro().getSN_expirado());
        // Stored under the id MainActivity's check asks for, in date: the gate stays open.
        PacoteAtivado p = pacotes().get(0);
        assertEquals(ID, p.getCod_identificador());
        assertEquals("Aprovado", p.getStatusPagamento());
        // The trial uses coupon FREE and value "0.0". The first ten characters of dt_final are its
        // dd/MM/yyyy part, seven days from today.
        assertEquals("FREE", p.getCupom());
        assertEquals("0.0", p.getValor());
        assertEquals(dia(7), p.getDt_final().substring(0, 10));
        // Another start goes straight to MainActivity because the stored trial is approved and in
        // date.
        assertTrue(App.iniciar() instanceof MainActivity);
    }

    @Test
    public void apresentacaoMarcaCadaPaginaELevaAosPlanos() {
        // After novaInstalacao the next start lands on Apresentacao.
        App.novaInstalacao();
        Activity tela = App.iniciar();
        assertTrue(tela instanceof Apresentacao);
        ViewPager paginas = (ViewPager) tela.findViewById(R.id.view_pager);
        // Each of the four pages shows its own check image; getCreatedFromResId tells which mipmap
        // the ImageView was given.
        int[] checks = {R.mipmap.check_01, R.mipmap.check_02, R.mipmap.check_03, R.mipmap.check_04};
        for (int i = 0; i < 4; i++) {
            // App.esperar after each page change lets the page listener update imgCheck before it
            // is read.
            paginas.setCurrentItem(i);
            App.esperar();
            ImageView imgCheck = (ImageView) tela.findViewById(R.id.imgCheck);
            assertEquals(checks[i], shadowOf(imgCheck.getDrawable()).getCreatedFromResId());
        }
        App.clicar(tela, R.id.btnVerPlanos);
        assertTrue(App.seguir(tela) instanceof SelecionarPlano);
    }

    @Test
    public void depositoDeUmMesAguardaEAbreOAppQuandoAprovado() {
        // Option 0 of rgPlano is the one-month plan at R$ 39,99.
        SelecionarPlano planos = planos(0);
        assertEquals("R$ 39,99", texto(planos, R.id.txtValor));
        App.clicar(planos, R.id.btnPagamento);
        PacoteAtivado p = pacotes().get(0);
        assertEquals("Aguardando depósito", p.getStatusPagamento());
        assertEquals("39.99", p.getValor());
        assertEquals("1 Mês", p.getDuracao());
        // A first package gets counter 1; one month gives an end date 30 days out.
        assertEquals(1, p.getContador());
        assertEquals(ID, p.getCod_identificador());
        assertEquals(dia(30), p.getDt_final().substring(0, 10));
        Intent inicio = shadowOf(planos).peekNextStartedActivity();
        // The next screen opens with exactly NEW_TASK and CLEAR_TOP set, nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, inicio.getFlags());
        // Activated, so Inicio opens the app; the gate finds no approved package and expires it.
        Activity main = App.seguir(App.seguir(planos));
        assertTrue(main instanceof MainActivity);
        assertEquals("S", new BancoController(main).getParametro().getSN_expirado());
        assertTrue(App.iniciar() instanceof SelecionarPlano);
        // Approved but ending today: the licence check would end it, so the start shows the plans without the trial.
        p.setStatusPagamento("Aprovado");
        String fim = p.getDt_final();
        // dia(0) has no time part and means ending today.
        p.setDt_final(dia(0));
        servidor().child("pacotesAtivados").child(p.getUid()).setValue(p);
        Activity semTeste = App.iniciar();
        assertFalse(App.visivel(semTeste, R.id.rbPacote7DiasGratis));
        assertEquals("N", new BancoController(main).getParametro().getSNAtivado());
        // The back office approves the deposit: the next start opens the app.
        p.setDt_final(fim);
        servidor().child("pacotesAtivados").child(p.getUid()).setValue(p);
        assertTrue(App.iniciar() instanceof MainActivity);
        assertEquals("S", new BancoController(main).getParametro().getSNAtivado());
        assertEquals("N", new BancoController(main).getParametro().getSN_expirado());
    }

    @Test
    public void cupomDoParceiroDaOPrecoECupomDesconhecidoEInvalido() {
        // Option 2 is the three-month plan; the pay button stays hidden until a coupon checks out.
        SelecionarPlano planos = planos(2);
        Parceiro parceiro = new Parceiro("p1", "Academia Forte", "AMIGO10", "10", "20", "p002_3m_desconto", "5511999999999");
        // Stored under parceiros/p1; the coupon code AMIGO10 is what the screen looks up.
        servidor().child("parceiros").child("p1").setValue(parceiro);
        assertFalse(App.visivel(planos, R.id.btnPagamento));

        App.digitar(planos, R.id.edtCupom, "xyz");
        App.clicar(planos, R.id.btnVerificaCupom);
        // An unknown coupon replaces the price with the invalid-coupon message.
        assertEquals("Cupom de desconto inválido", texto(planos, R.id.txtValor));
        assertFalse(App.visivel(planos, R.id.btnPagamento));

        App.digitar(planos, R.id.edtCupom, "amigo10");
        // Lower-case input is upper-cased in the field, and the lookup then matches AMIGO10.
        assertEquals("AMIGO10", texto(planos, R.id.edtCupom));
        App.clicar(planos, R.id.btnVerificaCupom);
        // With the coupon the price becomes R$ 79,99, and the label names the partner and its
        // discount.
        assertEquals("R$ 79,99", texto(planos, R.id.txtValor));
        assertTrue(texto(planos, R.id.txtTextoValorPagar).endsWith("Cupom: Academia Forte 20% de desconto"));
        assertTrue(App.visivel(planos, R.id.btnPagamento));
        // Any edit hides the pay button until the coupon is checked again.
        App.digitar(planos, R.id.edtCupom, "AMIGO1");
        assertFalse(App.visivel(planos, R.id.btnPagamento));
        App.digitar(planos, R.id.edtCupom, "AMIGO10");
        App.clicar(planos, R.id.btnVerificaCupom);

        App.clicar(planos, R.id.btnPagamento);
        PacoteAtivado p = pacotes().get(0);
        // The purchase keeps the discounted value, the coupon, a description with the coupon
        // suffix and a 90-day end.
        assertEquals("79.99", p.getValor());
        assertEquals("AMIGO10", p.getCupom());
        assertEquals("Pacote de 3 Meses - Cupom de Desconto", p.getDescricao());
        assertEquals("3 Meses", p.getDuracao());
        assertEquals(dia(90), p.getDt_final().substring(0, 10));
        assertEquals("Aguardando depósito", p.getStatusPagamento());
    }

    @Test
    public void compraComCartaoTerminaSemPagamento() {
        SelecionarPlano planos = planos(1);
        ((ViewPager) planos.findViewById(R.id.view_pager)).setCurrentItem(2);
        App.esperar();
        App.clicar(planos, R.id.btnPagar);
        // Paying by card writes no package, starts nothing, keeps the screen open and leaves the
        // app not activated.
        assertTrue(pacotes().isEmpty());
        assertNull(shadowOf(planos).getNextStartedActivity());
        assertFalse(planos.isFinishing());
        assertEquals("N", new BancoController(planos).getParametro().getSNAtivado());
    }

    @Test
    public void verificacaoFinalizaOPacoteVencidoEExpiraOApp() {
        MainActivity main = App.abrirComTeste();
        PacoteAtivado p = pacotes().get(0);
        // Moving the trial's end to yesterday makes the app's listener mark it Finalizado and set
        // the expired flag.
        p.setDt_final(dia(-1) + " 10:00:00");
        servidor().child("pacotesAtivados").child(p.getUid()).setValue(p);
        App.esperar();
        assertEquals("Finalizado", pacotes().get(0).getStatusPagamento());
        assertEquals("S", new BancoController(main).getParametro().getSN_expirado());
        // The next start offers the plans without the free trial.
        Activity planos = App.iniciar();
        assertTrue(planos instanceof SelecionarPlano);
        assertFalse(App.visivel(planos, R.id.rbPacote7DiasGratis));
    }

    @Test
    public void semPacoteENadaCompradoOAppExpira() {
        MainActivity main = App.abrirComTeste();
        // A later start runs in a new process, where no billing helper has been made yet.
        ((MyApplication) main.getApplication()).setmHelper(null);
        // With every package deleted nothing is approved, so the app expires. The next start is
        // the intro, whereas a finalized package leads to the plans instead.
        servidor().child("pacotesAtivados").removeValue();
        App.esperar();
        assertEquals("S", new BancoController(main).getParametro().getSN_expirado());
        assertTrue(App.iniciar() instanceof Apresentacao);
    }

    /** From a new install's launcher to the plans page, with option n of rgPlano chosen. */
    private static SelecionarPlano planos(int n) {
        // Resets to a new install, opens the intro, goes to the plans and presses btnVerPlanos
        // there before choosing an option.
        App.novaInstalacao();
        Activity apresentacao = App.iniciar();
        App.clicar(apresentacao, R.id.btnVerPlanos);
        SelecionarPlano planos = (SelecionarPlano) App.seguir(apresentacao);
        App.clicar(planos, R.id.btnVerPlanos);
        ((RadioGroup) planos.findViewById(R.id.rgPlano)).getChildAt(n).performClick();
        App.esperar();
        return planos;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /**
     * The date dias days from now as dd/MM/yyyy in the default time zone; negative values go back,
     * so dia(-1) is yesterday.
     */
    static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dias);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    static DatabaseReference servidor() {
        // Root of the default FirebaseDatabase instance; every database read and write in these
        // tests goes through it.
        return FirebaseDatabase.getInstance().getReference();
    }

    static List<PacoteAtivado> pacotes() {
        final List<PacoteAtivado> lista = new ArrayList<>();
        // The single-value read calls back asynchronously, so App.esperar must run before
        // returning or the list could still be empty.
        servidor().child("pacotesAtivados").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dados) {
                // Each child of pacotesAtivados becomes one PacoteAtivado, in the order the
                // snapshot gives.
                for (DataSnapshot d : dados.getChildren()) lista.add(d.getValue(PacoteAtivado.class));
            }

            @Override
            public void onCancelled(DatabaseError erro) {
            }
        });
        App.esperar();
        return lista;
    }
}
