/*
 * Robolectric tests for the help screen, reached from home through btnSaibaMais, and for the exit
 * prompt shown when back is pressed on home. The help tests check four things: the device code
 * shown and copied, the chat intent, and the social links. Those links open web addresses until
 * the matching packages are registered in the shadow PackageManager, and app-specific URIs after
 * that. Every link check reads the ACTION_VIEW intent that the click starts.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help and the exit question, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AjudaTest {

    /**
     * This is the same value App.novaInstalacao writes as ANDROID_ID, so it is the code the help
     * screen is expected to show.
     */
    private static final String ID = "9774d56d682e549c";

    @Test
    public void ajudaMostraOCodigoDoAparelhoCopiaEChamaNoWhatsApp() {
        Ajuda ajuda = ajuda(App.abrirComTeste());
        assertEquals(ID, ((TextView) ajuda.findViewById(R.id.txtCodigoIdentificador)).getText().toString());

        App.clicar(ajuda, R.id.btnCopiar);
        assertEquals(ID, ((ClipboardManager) ajuda.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Copiado para a área de transferência", ShadowToast.getTextOfLatestToast());

        App.clicar(ajuda, R.id.btnAbrirWhats);
        Intent whats = shadowOf(ajuda).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        // The expected data string embeds the device code inside the prefilled support message.
        assertEquals("https://wa.me/5514900000000/?text=Olá,\nMeu código identificador é: " + ID + "\nGostaria de um suporte...", whats.getDataString());
    }

    @Test
    public void redesSociaisAbremOAplicativoQuandoInstaladoSenaoAWeb() {
        MainActivity main = App.abrirComTeste();
        Ajuda ajuda = ajuda(main);
        // With no packages installed, both the help screen and home's own button open web
        // addresses. Home's address differs from the help screen's.
        assertEquals("https://www.facebook.com/ExampleApp", abre(ajuda, R.id.txtabrirFace));
        assertEquals("https://instagram.com/example.app", abre(ajuda, R.id.txtabrirInsta));
        assertEquals("https://instagram.com/example_app", abre(main, R.id.btnVerInstagram));

        // Packages registered in the shadow PackageManager stay for the rest of the test, so the
        // web-address checks must run before these installs.
        instalar("com.facebook.katana");
        instalar("com.instagram.android");
        assertEquals("fb://page/100000000000000", abre(ajuda, R.id.txtabrirFace));
        assertEquals("http://instagram.com/_u/example.app", abre(ajuda, R.id.txtabrirInsta));
        assertEquals("http://instagram.com/_u/example_app", abre(main, R.id.btnVerInstagram));
    }

    @Test
    public void voltarNaTelaPrincipalPerguntaSeQuerSair() {
        MainActivity main = App.abrirComTeste();
        // Back on home does not finish the activity. It shows a confirmation dialog instead.
        main.onBackPressed();
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pergunta.isShowing());
        assertTrue(((TextView) pergunta.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString().startsWith("Sair do "));
        assertEquals("SIM", pergunta.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button closes the dialog and leaves main running.
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.esperar();
        assertFalse(pergunta.isShowing());
        assertFalse(main.isFinishing());
    }

    /** Home screen's btnSaibaMais; the diet setup that home opens first is passed over. */
    private static Ajuda ajuda(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above discards every intent home has already started, such as the diet setup,
        // so seguir opens the help screen and not an earlier intent.
        App.clicar(main, R.id.btnSaibaMais);
        return (Ajuda) App.seguir(main);
    }

    private static String abre(Activity tela, int id) {
        App.clicar(tela, id);
        // The click is expected to start exactly one ACTION_VIEW intent. Its data string goes back
        // to the caller to compare.
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        return it.getDataString();
    }

    private static void instalar(String pacote) {
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        // The package is installed on the application's shadow PackageManager, which is what the
        // screens query.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
