/*
 * Robolectric tests that drive the workout screens through their views on a fixed 411×891 dp
 * screen. They tap tabs, list rows, buttons and dialogs, then check both what the screens show and
 * what BancoController stored. Each test begins with abaTreino, directly or through a helper,
 * which opens a fresh main activity and sets the fields main and bd; every other helper reads
 * those fields, so the call order matters. Setup helpers build state in layers. abrirMeuTreino
 * seeds a user workout with routines straight into the database, abrirMinhaRotina adds series and
 * opens the routine, and compartilharHipertrofia opens the share screen of the second library
 * workout. Static helpers read texts, adapter rows, dialog parts and image frames, and step the
 * main looper wherever the app posts delayed work.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import adapters.CustomAdapterSerie;
import banco.BancoController;
import classes.ExercicioSerie;
import classes.Rotina;
import classes.Serie;
import classes.Treino;
import holders.ExercicioAdapter;
import holders.ExercicioHolder;
import utilitarios.Encripta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Workouts, routines, series, exercises and shared workouts, after the free trial opened the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class TreinoTest {

    /**
     * The current test's main activity; only abaTreino assigns it, so it is stale until that runs.
     */
    private MainActivity main;
    /**
     * Built on main, and used both to seed data before a screen loads and to check what a screen
     * saved.
     */
    private BancoController bd;

    /**
     * The library holds two workouts. Row 0 opens the exercise screen directly, while row 1 opens
     * a routine list of three rows.
     */
    @Test
    public void bibliotecaListaOsTreinosEAbreARotinaUnica() {
        // The library is the inner tab abaTreino leaves selected for this value, so only the
        // bottom bar changes.
        abaTreino(R.id.navigation_youtube);
        ListView lista = (ListView) main.findViewById(R.id.listaTreino);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Iniciante - Corpo inteiro", texto(linha(lista, 0), R.id.textViewNM_Perfil));

        Activity exibe = abrirTreino(0);
        assertTrue(exibe instanceof ExibeExerciciosTreino);
        assertEquals("Treino A (Corpo inteiro)", texto(exibe, R.id.textRotina));
        Activity rotinas = abrirTreino(1);
        assertEquals("Hipertrofia - ABC", texto(rotinas, R.id.textTreino));
        assertEquals(3, ((ListView) rotinas.findViewById(R.id.listaRotina)).getAdapter().getCount());

        // the table check runs again each time the tab opens, and adds no second library
        abaPrincipal(R.id.navigation_perfil);
        abaPrincipal(R.id.navigation_treino);
        assertEquals(2, ((ListView) main.findViewById(R.id.listaTreino)).getAdapter().getCount());
        // Reopening the tab must also leave the exercise catalog at 16 rows, the same count
        // catalogoDeExercicios reads from the label.
        assertEquals(16, bd.getListaExercicios("Todos", "", false).size());

        // the app is left while the check runs: it ends without a crash, and the library shows on return
        abaPrincipal(R.id.navigation_perfil);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_treino);
        // performPause and performSaveInstanceState are called by reflection to put the activity
        // into the paused, state-saved phase while the tab's pending work has not yet run.
        // App.esperar then lets that work finish in this phase.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, new Bundle()));
        App.esperar();
        // Brings the activity back to the front, so the list is read after the return rather than
        // during the pause.
        App.voltarPara(main);
        assertEquals(2, ((ListView) main.findViewById(R.id.listaTreino)).getAdapter().getCount());
    }

    /**
     * Both the row's frame and its source label must start the same ACTION_VIEW intent, carrying
     * the search address of the second library workout.
     */
    @Test
    public void fonteDoTreinoAbreNoNavegador() {
        abaTreino(R.id.navigation_youtube);
        View linha = linha((ListView) main.findViewById(R.id.listaTreino), 1);
        for (int id : new int[]{R.id.idFrameClick, R.id.textFonte}) {
            linha.findViewById(id).performClick();
            Intent it = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, it.getAction());
            assertEquals("https://www.youtube.com/results?search_query=treino+hipertrofia+abc", it.getDataString());
        }
        // with no app installed that opens it, the tap does nothing
        shadowOf(main.getApplication()).checkActivities(true);
        linha.findViewById(R.id.textFonte).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void treinoDaBibliotecaSoPodeSerLido() {
        abaTreino(R.id.navigation_youtube);
        Activity rotinas = abrirTreino(1);
        // The edit row is hidden by a layout height of 0, not by visibility, so the test reads its
        // layout params.
        assertEquals(0, rotinas.findViewById(R.id.layoutEditar).getLayoutParams().height);
        assertEquals(View.INVISIBLE, rotinas.findViewById(R.id.btnAddRotina).getVisibility());
        View rotina = linha((ListView) rotinas.findViewById(R.id.listaRotina), 0);
        assertEquals(View.INVISIBLE, rotina.findViewById(R.id.btnDeleta).getVisibility());

        // The routine opens through its inner layoutClique area rather than an item click on the
        // list.
        rotina.findViewById(R.id.layoutClique).performClick();
        Activity exibe = App.seguir(rotinas);
        assertEquals(View.INVISIBLE, exibe.findViewById(R.id.textAdicionarSerie).getVisibility());
        View serie = linha((ListView) exibe.findViewById(R.id.listaSerie), 0);
        assertEquals(View.INVISIBLE, serie.findViewById(R.id.btnDeleta).getVisibility());
        // The add-exercise area of each series row is also collapsed to height 0.
        assertEquals(0, serie.findViewById(R.id.layoutAddExercicioSerie).getLayoutParams().height);
    }

    @Test
    public void criarTreinoRecusaNomeEmBrancoEAbreAsRotinas() {
        abaTreino(R.id.navigation_meus_treinos);
        // With no user workouts the empty-list text is shown before the create button is tapped.
        assertTrue(App.visivel(main, R.id.txtNenhumTreinoCadastrado));
        App.clicar(main, R.id.btnCriarTreino);
        Activity cadastro = App.seguir(main);
        assertEquals("Criar Treino", texto(cadastro, R.id.textNovoTreino));

        // Three spaces must count as a blank name, so the name is trimmed before the check, and no
        // workout may be stored.
        App.digitar(cadastro, R.id.edtDescricao, "   ");
        App.clicar(cadastro, R.id.btnSalvar);
        assertEquals("Descrição inválida", ShadowToast.getTextOfLatestToast());
        assertTrue(bd.getListaTodosTreinos("N").isEmpty());

        App.digitar(cadastro, R.id.edtDescricao, "Meu treino");
        // A plain performClick is used here, so the screen can be checked before App.esperar lets
        // the save finish.
        cadastro.findViewById(R.id.btnSalvar).performClick();
        // the screen stays under its progress dialog until the save is done
        assertFalse(cadastro.isFinishing());
        App.esperar();
        assertTrue(cadastro.isFinishing());
        assertEquals("Treino criado", ShadowToast.getTextOfLatestToast());
        Activity rotinas = App.seguir(cadastro);
        assertEquals("Meu treino", texto(rotinas, R.id.textTreino));
        // Both the form and the routine list it opens set FLAG_FULLSCREEN on their windows.
        assertTrue(telaCheia(cadastro) && telaCheia(rotinas));
        // A freshly created workout has no routines, and the routine screen opens with a dialog
        // offering to add one.
        assertEquals("Adicionar uma nova rotina?", tituloDialogo());
    }

    @Test
    public void renomearTreino() {
        Activity rotinas = abrirMeuTreino("Treino A");
        App.clicar(rotinas, R.id.txtEditarDescricao);
        Activity cadastro = App.seguir(rotinas);
        // The same form is reused for editing, with a different title and the current name filled
        // in.
        assertEquals("Editar Treino", texto(cadastro, R.id.textNovoTreino));
        assertEquals("Meu treino", texto(cadastro, R.id.edtDescricao));

        App.digitar(cadastro, R.id.edtDescricao, "Treino novo");
        App.clicar(cadastro, R.id.btnSalvar);
        assertTrue(cadastro.isFinishing());
        assertEquals("Treino alterado", ShadowToast.getTextOfLatestToast());
        // The routine screen must show the new name once it is back in front, so its title is
        // refreshed after the edit screen closes.
        App.voltarPara(rotinas);
        assertEquals("Treino novo", texto(rotinas, R.id.textTreino));
        // Renaming updates the row in place, so exactly one user workout remains.
        assertEquals(1, bd.getListaTodosTreinos("N").size());
    }

    // A row tapped after the delete opens the workout it shows
    @Test
    public void apagarTreinoEDepoisAbrirOutro() {
        // Stopping on the profile tab lets both workouts be inserted before the workout list first
        // loads.
        abaTreino(R.id.navigation_perfil);
        bd.insereTreino("", "N", "Treino 1", "", "");
        bd.insereTreino("", "N", "Treino 2", "", "");
        abaPrincipal(R.id.navigation_treino);
        abaInterna(R.id.navigation_meus_treinos);
        ListView lista = (ListView) main.findViewById(R.id.listaTreino);
        // Deleting row 0 ("Treino 1") must also refresh the adapter. The later tap on position 0
        // must then open "Treino 2", not the deleted entry.
        linha(lista, 0).findViewById(R.id.btnDeleta).performClick();
        assertEquals("Confirmar exclusão?", mensagemDialogo());
        confirmar();
        assertEquals("Excluído", ShadowToast.getTextOfLatestToast());
        assertEquals("Treino 2", bd.getListaTodosTreinos("N").get(0).getNM_Perfil());
        assertEquals(1, lista.getAdapter().getCount());

        // performItemClick on the new row 0 uses position 0 and id 0, so the screen must look up
        // the workout by the current list position.
        lista.performItemClick(linha(lista, 0), 0, 0);
        assertEquals("Treino 2", texto(App.seguir(main), R.id.textTreino));
    }

    @Test
    public void adicionarRotina() {
        Activity rotinas = abrirMeuTreino();
        assertEquals("Adicionar uma nova rotina?", tituloDialogo());
        // Accepting the greeting dialog opens the routine form.
        confirmar();
        Activity cadastro = App.seguir(rotinas);
        assertTrue(telaCheia(cadastro));
        // Saving an empty form still closes the screen, but no routine is stored.
        App.clicar(cadastro, R.id.btnSalvar);
        assertTrue(cadastro.isFinishing());
        assertTrue(bd.getListaTodasRotinas(idMeuTreino()).isEmpty());

        App.clicar(rotinas, R.id.btnAddRotina);
        cadastro = App.seguir(rotinas);
        App.digitar(cadastro, R.id.edtDescricao, "Treino A");
        App.digitar(cadastro, R.id.edtGrupoMuscular, "Peito");
        App.clicar(cadastro, R.id.btnSalvar);
        assertTrue(cadastro.isFinishing());
        App.voltarPara(rotinas);
        View rotina = linha((ListView) rotinas.findViewById(R.id.listaRotina), 0);
        assertEquals("Treino A", texto(rotina, R.id.txtDescricao));
        assertEquals("Peito", texto(rotina, R.id.txtGrupoMuscular));
        // Rows of a user workout keep their delete button, unlike library rows.
        assertEquals(View.VISIBLE, rotina.findViewById(R.id.btnDeleta).getVisibility());
    }

    @Test
    public void apagarRotina() {
        Activity rotinas = abrirMeuTreino("Treino A", "Treino B");
        ListView lista = (ListView) rotinas.findViewById(R.id.listaRotina);
        linha(lista, 0).findViewById(R.id.btnDeleta).performClick();
        // For routines, the confirmation dialog's message is the routine's name rather than a
        // generic question.
        assertEquals("Treino A", mensagemDialogo());
        confirmar();
        List<Rotina> restantes = bd.getListaTodasRotinas(idMeuTreino());
        assertEquals(1, restantes.size());
        assertEquals("Treino B", restantes.get(0).getDescricao());
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Treino B", texto(linha(lista, 0), R.id.txtDescricao));

        // The NM_Rotina extra carries the routine name. After the delete, row 0 must map to
        // "Treino B".
        lista.performItemClick(linha(lista, 0), 0, 0);
        assertEquals("Treino B", shadowOf(rotinas).getNextStartedActivity().getStringExtra("NM_Rotina"));
    }

    @Test
    public void rotinaMostraAsSeriesEOsExercicios() {
        abaTreino(R.id.navigation_youtube);
        Activity rotinas = abrirTreino(1);
        linha((ListView) rotinas.findViewById(R.id.listaRotina), 0).findViewById(R.id.layoutClique).performClick();
        Activity exibe = App.seguir(rotinas);
        assertEquals("Hipertrofia - ABC", texto(exibe, R.id.textTreino));
        assertEquals("Treino A (Peito e tríceps)", texto(exibe, R.id.textRotina));

        ListView series = (ListView) exibe.findViewById(R.id.listaSerie);
        // The first library routine of the second workout holds two series; the first one reads "4
        // Séries de" with its note.
        assertEquals(2, series.getAdapter().getCount());
        View serie = linha(series, 0);
        assertEquals("4 Séries de", texto(serie, R.id.txtQuantidade));
        assertEquals("Aumente a carga a cada série", texto(serie, R.id.txtInformacoes));
        assertEquals(View.VISIBLE, serie.findViewById(R.id.imgDeslizar).getVisibility());
        // sized to its items, the list keeps that size when sized again
        TwoWayView exercicios = (TwoWayView) serie.findViewById(R.id.listaExercicioSerie);
        // setListViewHeightBasedOnItems writes a height computed from the items. A second call
        // after a layout at that height must give the same value, so a result that grew with the
        // current height would fail the equality.
        CustomAdapterSerie.setListViewHeightBasedOnItems(exercicios);
        int altura = exercicios.getLayoutParams().height;
        // Lays the list out at 1000 px wide and at the computed height, so the second pass
        // measures a laid-out view.
        exercicios.layout(0, 0, 1000, altura);
        CustomAdapterSerie.setListViewHeightBasedOnItems(exercicios);
        assertEquals(altura, exercicios.getLayoutParams().height);
        View exercicio = exercicioDaSerie(serie, 0);
        // The row text joins count and name as "10 Repetições - name", including the trailing
        // space the test expects.
        assertEquals("10 Repetições - Supino reto ", texto(exercicio, R.id.txtExercicio));
        assertEquals("Desça a barra até o peito e empurre sem travar os cotovelos.", texto(exercicio, R.id.textInfo));
    }

    @Test
    public void adicionarSerieConfereAsRepeticoes() {
        Activity exibe = abrirMinhaRotina();
        assertEquals(View.VISIBLE, exibe.findViewById(R.id.textAdicionarSerie).getVisibility());
        assertEquals("Adicionar uma nova série?", tituloDialogo());
        confirmar();
        Activity cadastro = App.seguir(exibe);
        assertTrue(telaCheia(cadastro));
        // An empty count gives the toast and keeps the form open. The same happens for a
        // whitespace-only count.
        App.clicar(cadastro, R.id.btnSalvar);
        assertEquals("Nº de repetições inválido", ShadowToast.getTextOfLatestToast());
        assertFalse(cadastro.isFinishing());
        // Clears the recorded toasts, so the next check can only pass on a newly shown toast.
        ShadowToast.reset();
        App.digitar(cadastro, R.id.edtNRepeticoes, "  ");
        App.clicar(cadastro, R.id.btnSalvar);
        assertEquals("Nº de repetições inválido", ShadowToast.getTextOfLatestToast());
        assertFalse(cadastro.isFinishing());
        // While the count is invalid, no exercise-list screen may be started.
        assertNull(shadowOf(cadastro).getNextStartedActivity());

        App.digitar(cadastro, R.id.edtNRepeticoes, "3");
        App.digitar(cadastro, R.id.edtInformacao, "Sem descanso");
        App.clicar(cadastro, R.id.btnSalvar);
        assertTrue(cadastro.isFinishing());
        // A valid save stores the series and starts the exercise list. That intent passes the
        // series id as a string in ID_Serie and "S" in SN_Cadastro.
        Serie serie = bd.getListaTodasSeries(idMinhaRotina()).get(0);
        assertEquals("3", serie.getQtd_Repeticoes());
        assertEquals("Sem descanso", serie.getInformacoes());
        Intent it = shadowOf(cadastro).getNextStartedActivity();
        assertEquals(ListaExercicios.class.getName(), it.getComponent().getClassName());
        assertEquals(String.valueOf(serie.getID_()), it.getStringExtra("ID_Serie"));
        assertEquals("S", it.getStringExtra("SN_Cadastro"));
    }

    @Test
    public void adicionarExercicioNaSerie() {
        Activity exibe = abrirMinhaRotina("3");
        linha((ListView) exibe.findViewById(R.id.listaSerie), 0).findViewById(R.id.btnAdicionarExercicio).performClick();
        Activity lista = App.seguir(exibe);
        assertTrue(telaCheia(lista));
        // The exercise list must carry exactly one item decoration, not one per refresh.
        assertEquals(1, ((RecyclerView) lista.findViewById(R.id.recyclerView)).getItemDecorationCount());
        ((RecyclerView) lista.findViewById(R.id.recyclerView)).getChildAt(3).performClick();
        // Lets the dialog for the tapped exercise (the fourth child) appear before its title is
        // read.
        App.esperar();
        assertEquals("Crucifixo com halteres", tituloDialogo());
        assertEquals("Quantidade de repetições", mensagemDialogo());
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialogo.findViewById(R.id.custom)).getChildAt(0)).setText("12");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.esperar();
        // Confirming the count closes the exercise list once the posted work has run.
        assertTrue(lista.isFinishing());

        App.voltarPara(exibe);
        View serie = linha((ListView) exibe.findViewById(R.id.listaSerie), 0);
        assertEquals("12 Repetições - Crucifixo com halteres", texto(exercicioDaSerie(serie, 0), R.id.txtExercicio));
    }

    @Test
    public void apagarSerie() {
        Activity exibe = abrirMinhaRotina("3", "4");
        ListView series = (ListView) exibe.findViewById(R.id.listaSerie);
        linha(series, 0).findViewById(R.id.btnDeleta).performClick();
        assertEquals("Confirmar exclusão?", mensagemDialogo());
        confirmar();
        List<Serie> restantes = bd.getListaTodasSeries(idMinhaRotina());
        assertEquals(1, restantes.size());
        assertEquals("4", restantes.get(0).getQtd_Repeticoes());
        assertEquals(1, series.getAdapter().getCount());
        // Deleting a series restarts the same screen with FLAG_ACTIVITY_CLEAR_TOP and the routine
        // id in ID_Rotina.
        Intent it = shadowOf(exibe).getNextStartedActivity();
        assertEquals(ExibeExerciciosTreino.class.getName(), it.getComponent().getClassName());
        assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(String.valueOf(idMinhaRotina()), it.getStringExtra("ID_Rotina"));
    }

    @Test
    public void cronometro() {
        abaTreino(R.id.navigation_youtube);
        Activity exibe = abrirTreino(0);
        exibe.findViewById(R.id.btn_iniciar).performClick();
        assertTrue(App.visivel(exibe, R.id.txtCronometro));
        // it ticks with no delay while it runs, so the looper runs one task at a time here
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 61234);
        // The bound of 20 tasks makes a display that never reaches 1:01 fail the assertion instead
        // of looping forever.
        for (int i = 0; i < 20 && !texto(exibe, R.id.txtCronometro).startsWith("1:01:"); i++)
            shadowOf(getMainLooper()).runOneTask();
        assertTrue(texto(exibe, R.id.txtCronometro).matches("1:01:\\d{3}"));

        // The first tap on pause freezes the display, and five seconds of looper time leave the
        // text unchanged.
        App.clicar(exibe, R.id.btn_pausar);
        String parado = texto(exibe, R.id.txtCronometro);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(parado, texto(exibe, R.id.txtCronometro));
        // A second tap on pause resets the display to 00:00:00.
        App.clicar(exibe, R.id.btn_pausar);
        assertEquals("00:00:00", texto(exibe, R.id.txtCronometro));

        // a second start counts from zero with no other loop left, and a closed screen stops it
        exibe.findViewById(R.id.btn_iniciar).performClick();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 61234);
        for (int i = 0; i < 20 && !texto(exibe, R.id.txtCronometro).startsWith("1:01:"); i++)
            shadowOf(getMainLooper()).runOneTask();
        // A start tap while the clock is running restarts it. From the eleventh task on, only
        // readings from zero may appear, so no earlier loop may still write "1:01:".
        exibe.findViewById(R.id.btn_iniciar).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).runOneTask();
            if (i >= 10) assertTrue(texto(exibe, R.id.txtCronometro).startsWith("0:00:"));
        }
        exibe.finish();
        // After finish, three tasks let any pending ticks run. A further 5000 ms jump must then
        // leave the text as it was.
        for (int i = 0; i < 3; i++) shadowOf(getMainLooper()).runOneTask();
        String fechado = texto(exibe, R.id.txtCronometro);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000);
        for (int i = 0; i < 3; i++) shadowOf(getMainLooper()).runOneTask();
        assertEquals(fechado, texto(exibe, R.id.txtCronometro));
    }

    @Test
    public void catalogoDeExercicios() {
        abaTreino(R.id.navigation_lista_exercicios);
        // The catalog label counts all 16 exercises before any filter applies.
        assertEquals("16 Exercícios", texto(main, R.id.txtQtdExercicios));
        View agachamento = ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(1);
        assertEquals("Agachamento livre ", texto(agachamento, R.id.txtDescricao));
        assertEquals("Quadríceps e glúteos", texto(agachamento, R.id.txtGrupoMuscular));
        assertEquals("Desça com o peso nos calcanhares e os joelhos na direção dos pés.", texto(agachamento, R.id.textInfo));
        // The still image of an exercise is its first frame, here the drawable named
        // "agachamento1".
        assertEquals("agachamento1", quadro((ImageView) agachamento.findViewById(R.id.image)));
    }

    @Test
    public void filtrosDoCatalogo() {
        abaTreino(R.id.navigation_lista_exercicios);
        ((Spinner) main.findViewById(R.id.grupo_muscular_spinner)).setSelection(1);
        // The spinner's selection listener runs after setSelection returns, so the looper is run
        // before the count is read.
        App.esperar();
        assertEquals("3 Exercícios", texto(main, R.id.txtQtdExercicios));
        App.digitar(main, R.id.edtPesquisar, "supino");
        // The group at spinner index 1 narrows the count to 3. The search "supino" brings it to 1,
        // and clearing the search with the checkbox ticked gives 2.
        assertEquals("1 Exercícios", texto(main, R.id.txtQtdExercicios));
        App.digitar(main, R.id.edtPesquisar, "");
        App.clicar(main, R.id.cbSNBiblioteca);
        assertEquals("2 Exercícios", texto(main, R.id.txtQtdExercicios));

        ((Spinner) main.findViewById(R.id.grupo_muscular_spinner)).setSelection(0);
        App.esperar();
        App.digitar(main, R.id.edtPesquisar, "ROSCA");
        // With every group selected, "ROSCA" with the checkbox still ticked gives 1. Unticking it
        // with the second click gives 2.
        assertEquals("1 Exercícios", texto(main, R.id.txtQtdExercicios));
        App.clicar(main, R.id.cbSNBiblioteca);
        assertEquals("2 Exercícios", texto(main, R.id.txtQtdExercicios));
        // The adapter's item count must match the label, and repeated filtering must still leave
        // one item decoration.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView)).getItemDecorationCount());
    }

    @Test
    public void animacaoDoExercicio() {
        abaTreino(R.id.navigation_lista_exercicios);
        RecyclerView lista = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The row at position 2 shows no animation marker, while row 0 does.
        assertEquals(View.INVISIBLE, lista.getChildAt(2).findViewById(R.id.imageGIF).getVisibility());
        View abdominal = lista.getChildAt(0);
        abdominal.findViewById(R.id.imageGIF).performClick();
        assertEquals(View.INVISIBLE, abdominal.findViewById(R.id.imageGIF).getVisibility());
        // Fifteen frames after the tap run 1-2-3-2 three times, then 1-2-3, with the marker hidden
        // while it plays. The marker then returns and the image holds on frame 3.
        assertEquals("123212321232123", quadros((ImageView) abdominal.findViewById(R.id.image), 15));
        assertEquals(View.VISIBLE, abdominal.findViewById(R.id.imageGIF).getVisibility());
        assertEquals("333", quadros((ImageView) abdominal.findViewById(R.id.image), 3));
        // the row, bound again to another exercise, keeps that exercise's image and marker
        abdominal.findViewById(R.id.imageGIF).performClick();
        ((ExercicioAdapter) lista.getAdapter()).bindViewHolder((ExercicioHolder) lista.getChildViewHolder(abdominal), 2);
        String outro = quadro((ImageView) abdominal.findViewById(R.id.image));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(outro, quadro((ImageView) abdominal.findViewById(R.id.image)));
        assertEquals(View.INVISIBLE, abdominal.findViewById(R.id.imageGIF).getVisibility());

        // in a series the animation loops without end
        abaInterna(R.id.navigation_youtube);
        Activity exibe = abrirTreino(0);
        View exercicio = exercicioDaSerie(linha((ListView) exibe.findViewById(R.id.listaSerie), 0), 0);
        exercicio.findViewById(R.id.image).performClick();
        // In a series row the 1-2-3-2 cycle has no final stop; twenty frames stay on the cycle.
        assertEquals("12321232123212321232", quadros((ImageView) exercicio.findViewById(R.id.image), 20));
        // tapped again a frame and a half later, it starts over, and no older loop shows its frame
        // (a frame ahead) in between; a closed screen stops it
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(750));
        exercicio.findViewById(R.id.image).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(249));
        assertEquals("12321", quadros((ImageView) exercicio.findViewById(R.id.image), 5));
        exibe.finish();
        // Once the screen finishes, the image stays on frame 1 across three frames.
        assertEquals("111", quadros((ImageView) exercicio.findViewById(R.id.image), 3));
    }

    @Test
    public void compartilharTreinoGeraOLinkECopia() throws Exception {
        Activity envio = compartilharHipertrofia();
        assertTrue(telaCheia(envio));
        String mostrado = texto(envio, R.id.txtLink);
        assertTrue(mostrado.startsWith("ThorApp/Treino/") && mostrado.endsWith("..."));
        // The shown link is the 15-character prefix, the first 200 characters of the payload and
        // "...", so 15 + 200 + 3 = 218.
        assertEquals(15 + 200 + 3, mostrado.length());

        App.clicar(envio, R.id.btnCopiar);
        assertEquals("Copiado para a área de transferência", ShadowToast.getTextOfLatestToast());
        String link = copiado();
        // The copied link is not cut: its first 215 characters, prefix plus 200, match the shown
        // text.
        assertTrue(link.startsWith(mostrado.substring(0, 215)));
        // Decrypting everything after the prefix gives the plain form. Braces hold the workout
        // fields, brackets a routine, parentheses a series and angle brackets an exercise id with
        // its count.
        String texto = new Encripta().decrypt(link.substring(15));
        assertTrue(texto.startsWith("{,S,Hipertrofia - ABC,android.resource://br.com.telvivo.www/mipmap/imagem_treinos}"
                + "[Treino A,Peito e tríceps](4,Aumente a carga a cada série)<1,10><2,12>(3,Descanso de 60 segundos entre as séries)<10,12><11,10>[Treino B,"));
        assertTrue(texto.endsWith("<6,10><7,12><15,20>"));
    }

    // The link rebuilds the same workout, and a library workout stays read-only
    @Test
    public void baixarTreinoDoLink() {
        App.clicar(compartilharHipertrofia(), R.id.btnCopiar);
        String link = copiado();
        abaInterna(R.id.navigation_baixar_treino);
        App.digitar(main, R.id.edtLink, link);
        App.clicar(main, R.id.btnbaixarTreino);
        Activity rotinas = App.seguir(main);

        // The newest workout is the downloaded one. The library grows from 2 to 3, and its whole
        // tree must equal that of the library workout at index 1.
        int novo = bd.getUltimoTreino().getID_();
        assertEquals(3, bd.getListaTodosTreinos("S").size());
        assertEquals(arvore(bd.getListaTodosTreinos("S").get(1).getID_()), arvore(novo));
        assertEquals("Hipertrofia - ABC", texto(rotinas, R.id.textTreino));
        assertEquals(3, ((ListView) rotinas.findViewById(R.id.listaRotina)).getAdapter().getCount());
        // The copy keeps the library flag, so its routine screen hides the add button.
        assertEquals(View.INVISIBLE, rotinas.findViewById(R.id.btnAddRotina).getVisibility());
    }

    @Test
    public void linkVazioOuInvalido() {
        abaTreino(R.id.navigation_baixar_treino);
        App.clicar(main, R.id.btnbaixarTreino);
        assertEquals("Cole o link para baixar", ShadowToast.getTextOfLatestToast());
        // A text without the prefix gets the same "Link inválido" toast as a prefixed but
        // unreadable payload. Neither adds a workout or starts a screen.
        for (String link : new String[]{"abc", "ThorApp/Treino/abcdefgh"}) {
            ShadowToast.reset();
            App.digitar(main, R.id.edtLink, link);
            App.clicar(main, R.id.btnbaixarTreino);
            assertEquals("Link inválido", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, bd.getListaTodosTreinos("S").size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // a series text with parentheses breaks the link's reading midway; nothing of it stays behind
    @Test
    public void linkQueFalhaNoMeioNaoDeixaMetadeDoTreino() {
        Activity rotinas = abrirMeuTreino("Treino A");
        // This note contains the parentheses that enclose a series in the shared text. The second
        // series puts more content after the point where reading stops.
        bd.insereSerie(idMinhaRotina(), "3", "Descanso (60s)");
        bd.insereSerie(idMinhaRotina(), "4", "");
        App.clicar(rotinas, R.id.btnCompartilhar);
        App.clicar(App.seguir(rotinas), R.id.btnCopiar);
        abaInterna(R.id.navigation_baixar_treino);
        App.digitar(main, R.id.edtLink, copiado());
        App.clicar(main, R.id.btnbaixarTreino);
        assertEquals("Link inválido", ShadowToast.getTextOfLatestToast());
        // A partly written copy would raise the count of user workouts to 2.
        assertEquals(1, bd.getListaTodosTreinos("N").size());
    }

    /**
     * Opens a fresh app for each call. The profile value returns before the workout tab is
     * selected, and the library value skips the inner tab bar, which already shows the library.
     */
    private void abaTreino(int aba) {
        main = App.abrirComTeste();
        bd = new BancoController(main);
        // Drops the screens started while the app opened, so later getNextStartedActivity calls
        // see only what the test starts.
        shadowOf(main).clearNextStartedActivities();
        if (aba == R.id.navigation_perfil) return;
        abaPrincipal(R.id.navigation_treino);
        if (aba != R.id.navigation_youtube) abaInterna(aba);
    }

    private void abaPrincipal(int aba) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(aba);
        // Tab switches post their loading work, which App.esperar lets run before the test reads
        // the list.
        App.esperar();
    }

    private void abaInterna(int aba) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_treinos)).setSelectedItemId(aba);
        App.esperar();
    }

    /** Taps a workout of the library tab and opens the screen it starts. */
    private Activity abrirTreino(int posicao) {
        ListView lista = (ListView) main.findViewById(R.id.listaTreino);
        // performItemClick goes through the list's item listener with the row position used as id
        // as well.
        lista.performItemClick(linha(lista, posicao), posicao, posicao);
        return App.seguir(main);
    }

    /** "Meu treino" with the given routines, stored as the app stores it, opened from the "Meus treinos" tab. */
    private Activity abrirMeuTreino(String... rotinas) {
        // Stopping on the profile tab lets the inserts land before the workout list first loads.
        abaTreino(R.id.navigation_perfil);
        bd.insereTreino("", "N", "Meu treino", "", "");
        // idMeuTreino reads the first user workout, which is this one, since the app was just
        // opened with no other user workouts.
        for (String rotina : rotinas) bd.insereRotina(idMeuTreino(), rotina, "");
        abaPrincipal(R.id.navigation_treino);
        abaInterna(R.id.navigation_meus_treinos);
        ListView lista = (ListView) main.findViewById(R.id.listaTreino);
        lista.performItemClick(linha(lista, 0), 0, 0);
        return App.seguir(main);
    }

    /** Routine "Treino A" of "Meu treino", with a series for each count of repetitions given, opened from its routine list. */
    private Activity abrirMinhaRotina(String... series) {
        Activity rotinas = abrirMeuTreino("Treino A");
        // Series are inserted after the routine screen opened but before the routine is tapped, so
        // the series screen loads them.
        for (String repeticoes : series) bd.insereSerie(idMinhaRotina(), repeticoes, "");
        linha((ListView) rotinas.findViewById(R.id.listaRotina), 0).findViewById(R.id.layoutClique).performClick();
        return App.seguir(rotinas);
    }

    private Activity compartilharHipertrofia() {
        // The share screen of library row 1, the three-routine workout.
        abaTreino(R.id.navigation_youtube);
        Activity rotinas = abrirTreino(1);
        App.clicar(rotinas, R.id.btnCompartilhar);
        return App.seguir(rotinas);
    }

    private int idMeuTreino() {
        // Index 0 of the non-library list. It is only correct while "Meu treino" is the first user
        // workout.
        return bd.getListaTodosTreinos("N").get(0).getID_();
    }

    private int idMinhaRotina() {
        return bd.getListaTodasRotinas(idMeuTreino()).get(0).getID_();
    }

    /** A workout as text: its fields, routines, series and exercises. */
    private String arvore(int idTreino) {
        Treino t = bd.getTreino(idTreino);
        // Values are joined with "|" and nested in [ ], ( ) and < >, so two trees match only when
        // every stored value and its order match. The ids of workouts, routines and series are
        // left out, so a copy with new ids still compares equal.
        StringBuilder sb = new StringBuilder(t.getNM_Perfil() + "|" + t.getSN_Biblioteca() + "|" + t.getImagem() + "|" + t.getGenero());
        for (Rotina r : bd.getListaTodasRotinas(idTreino)) {
            sb.append(" [").append(r.getDescricao()).append("|").append(r.getGrupoMuscular());
            for (Serie s : bd.getListaTodasSeries(r.getID_())) {
                sb.append(" (").append(s.getQtd_Repeticoes()).append("|").append(s.getInformacoes());
                for (ExercicioSerie e : bd.getListaExercicioSerie(s.getID_()))
                    sb.append(" <").append(e.getID_Exercicio()).append("|").append(e.getQtd_Repeticoes()).append(">");
                sb.append(")");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    private String copiado() {
        // Reads the primary clip as text; main must already be set.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private static View linha(ListView lista, int i) {
        // A null convertView makes the adapter build a new row on each call. Taps on it run the
        // adapter's listeners, though it is not the child drawn on screen.
        return lista.getAdapter().getView(i, null, lista);
    }

    private static View exercicioDaSerie(View serie, int i) {
        TwoWayView exercicios = (TwoWayView) serie.findViewById(R.id.listaExercicioSerie);
        // Builds the exercise row the same way, from the TwoWayView's own adapter.
        return exercicios.getAdapter().getView(i, null, exercicios);
    }

    /** The drawable an exercise image shows, by name. */
    private static String quadro(ImageView imagem) {
        // The shadow drawable remembers the resource id it was loaded from, and resolving that id
        // gives the entry name, for example "agachamento1".
        return imagem.getResources().getResourceEntryName(shadowOf(imagem.getDrawable()).getCreatedFromResId());
    }

    /** The frame numbers an exercise image shows over the next n frames (the first after 1 ms, then every 500 ms). */
    private static String quadros(ImageView imagem, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The waits add up: for n = 3 the frames are read at 1, 501 and 1001 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 1 : 500));
            String nome = quadro(imagem);
            // Only the last character of the name is kept, so this reads single-digit frame
            // suffixes.
            sb.append(nome.charAt(nome.length() - 1));
        }
        return sb.toString();
    }

    private static boolean telaCheia(Activity tela) {
        // Fullscreen is read from the window flags, not from the view's system UI state.
        return (tela.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String tituloDialogo() {
        // alertTitle is the title view of the support AlertDialog's layout.
        return texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle);
    }

    private static String mensagemDialogo() {
        return texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed action's posted work finish before the test checks the database or
        // the list.
        App.esperar();
    }
}
