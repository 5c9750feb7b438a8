package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test support: starts screens as Android would, and follows the user's path from the launcher. */
public final class App {

    private static Object dono;
    private static ExecutorService fila;
    private static final AtomicInteger pendentes = new AtomicInteger();

    /**
     * AsyncTasks run one after the other, as execute() runs them on a device, on a thread of this test
     * that counts them, so that esperar() knows when they are done.
     */
    private static void contarTarefas() {
        if (dono != RuntimeEnvironment.getApplication()) {
            dono = RuntimeEnvironment.getApplication();
            pendentes.set(0);
            fila = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            });
        }
        final ExecutorService destino = fila;
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable r) {
                pendentes.incrementAndGet();
                destino.execute(() -> {
                    try {
                        r.run();
                    } finally {
                        pendentes.decrementAndGet();
                    }
                });
            }
        });
    }

    /** A new install: the device's ANDROID_ID, and an empty server. */
    public static void novaInstalacao() {
        contarTarefas();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        FirebaseDatabase.reset();
    }

    /** Runs what the main thread and the AsyncTasks have to do, until both are quiet. */
    public static void esperar() {
        int quieto = 0;
        for (int i = 0; i < 5000 && quieto < 2; i++) {
            shadowOf(getMainLooper()).idle();
            quieto = pendentes.get() == 0 && shadowOf(getMainLooper()).isIdle() ? quieto + 1 : 0;
            try { Thread.sleep(1); } catch (InterruptedException e) { return; }
        }
    }

    public static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        contarTarefas();
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        esperar();
        return activity;
    }

    public static <T extends Activity> T abrir(Class<T> tela) {
        return abrir(tela, new Intent(RuntimeEnvironment.getApplication(), tela));
    }

    /** Opens the next screen that the given one started (null when none). */
    public static Activity seguir(Activity de) {
        Intent next = shadowOf(de).getNextStartedActivity();
        if (next == null) return null;
        try {
            return abrir(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher, and each screen it hands on to, and returns the one that stays. */
    public static Activity iniciar() {
        Activity tela = abrir(Inicio.class);
        Activity proxima;
        while (tela.isFinishing() && (proxima = seguir(tela)) != null) tela = proxima;
        return tela;
    }

    public static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        esperar();
    }

    public static void digitar(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
        esperar();
    }

    /** From a new install's launcher through the plans to the 7-day free trial, into MainActivity. */
    public static MainActivity abrirComTeste() {
        novaInstalacao();
        Activity apresentacao = iniciar();
        clicar(apresentacao, R.id.btnVerPlanos);
        SelecionarPlano planos = (SelecionarPlano) seguir(apresentacao);
        clicar(planos, R.id.btnVerPlanos);
        ((ViewPager) planos.findViewById(R.id.view_pager)).setCurrentItem(1);
        esperar();
        RadioGroup rgPlano = (RadioGroup) planos.findViewById(R.id.rgPlano);
        rgPlano.getChildAt(3).performClick();
        clicar(planos, R.id.btnPagamento);
        Activity inicio = seguir(planos);
        return (MainActivity) seguir(inicio);
    }

    /** The screen comes back to the front, as when the one it opened closes. */
    public static void voltarPara(Activity tela) {
        ReflectionHelpers.callInstanceMethod(Activity.class, tela, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, tela, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, true), ReflectionHelpers.ClassParameter.from(String.class, "resume()"));
        esperar();
    }

    /** Presses a button of the open AppCompat dialog and gives back the dialog's title. */
    public static String responder(int botao) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        String titulo = ((TextView) dialogo.findViewById(R.id.alertTitle)).getText().toString();
        dialogo.getButton(botao).performClick();
        esperar();
        return titulo;
    }

    private App() {
    }

    static boolean visivel(Activity tela, int id) {
        return tela.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
