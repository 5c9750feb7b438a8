/*
 * Robolectric tests of the community screens, driving Comunidade's tabs and the profile,
 * publication and editor activities while reading and writing the Firebase Realtime Database
 * directly. The helpers membro, publicacao, curtida, notificacao and imagem write records into the
 * perfis, publicacoes, curtidas, notificacoes and publicacoes_imagens nodes, as another member's
 * app would. mapa reads a node back through a single-value listener after App.esperar has run the
 * pending work. Most tests start with comunidade and entrar, which create the current user's
 * profile and return its uid from Preferencias. They then switch tabs so fragments reload. linha
 * forces a measure and layout so RecyclerView holders exist before assertions, and reusada scrolls
 * until a row view is recycled for a later row.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import classes.Curtidas;
import classes.Notificacao;
import classes.Perfil;
import classes.Publicacao;
import classes.PublicacaoImagem;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import Helper.Preferencias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community: my profile, the feed, a publication, likes, edit, delete, notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class ComunidadeTest {

    @Test
    public void meuPerfilCriadoComFotoEditadoEMostrado() throws Exception {
        // The profile tab starts with an empty name, since no profile exists yet.
        Comunidade c = comunidade();
        App.clicar(c, R.id.navigation_meu_perfil);
        assertEquals("", texto(c, R.id.txtNome));
        App.clicar(c, R.id.btnEditarPerfil);
        CadastraPerfil cadastro = (CadastraPerfil) App.seguir(c);
        App.digitar(cadastro, R.id.edtNome, "Ana");
        App.digitar(cadastro, R.id.edtEmail, "ana@x.com");
        escolherFoto(cadastro);
        App.clicar(cadastro, R.id.btnSalvar);
        assertEquals("Perfil salvo", ShadowToast.getTextOfLatestToast());
        assertTrue(cadastro.isFinishing());
        // The uid the app stored in preferences when it saved the profile.
        String eu = new Preferencias(c).getUid();
        assertEquals("Ana", campo("perfis/" + eu, "nome"));
        assertEquals("ana@x.com", campo("perfis/" + eu, "email"));
        // The profile photo is written under the app's files dir as storage/imagem/<uid>.
        assertTrue(new File(c.getFilesDir(), "storage/imagem/" + eu).length() > 0);

        membro("bia", "Bia");
        publicacao("p1", eu, "Antiga", "20/12/2020 10:00:00", "N");
        publicacao("p2", eu, "Nova", "28/02/2021 08:00:00", "S");
        publicacao("p3", eu, "Meio", "05/01/2021 09:00:00", "N");
        publicacao("b1", "bia", "Dela", "01/03/2021 09:00:00", "N");
        curtida("k1", "p1", "bia", eu);
        curtida("k2", "p3", "bia", eu);
        curtida("k3", "b1", eu, "bia");
        App.voltarPara(c);
        assertEquals("Ana", texto(c, R.id.txtNome));
        assertEquals("ana@x.com", texto(c, R.id.txtEmail));
        assertEquals("2", texto(c, R.id.txtCurtidas));
        // My own count includes the private publication.
        assertEquals("3", texto(c, R.id.txtPublicacoes));
        RecyclerView grade = (RecyclerView) c.findViewById(R.id.recyclerView);
        assertEquals(3, ((GridLayoutManager) grade.getLayoutManager()).getSpanCount());
        // The grid lists newest posting first: p2, then p3, then p1.
        assertEquals("p2", publicacaoAberta(c, linha(grade, 0).findViewById(R.id.img)).getUid());
        assertEquals("p3", publicacaoAberta(c, linha(grade, 1).findViewById(R.id.img)).getUid());
        assertEquals("p1", publicacaoAberta(c, linha(grade, 2).findViewById(R.id.img)).getUid());

        App.clicar(c, R.id.btnEditarPerfil);
        cadastro = (CadastraPerfil) App.seguir(c);
        assertEquals("Ana", texto(cadastro, R.id.edtNome));
        App.digitar(cadastro, R.id.edtNome, "Ana Maria");
        App.clicar(cadastro, R.id.btnSalvar);
        // Editing rewrites my profile; the node still holds only mine and the other member's.
        assertEquals(2, mapa("perfis").size());
        assertEquals("Ana Maria", campo("perfis/" + eu, "nome"));
        App.voltarPara(c);
        assertEquals("Ana Maria", texto(c, R.id.txtNome));
    }

    @Test
    public void feedMostraAsPublicacoesPublicasEAbreOPerfilDoAutor() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        publicacao("b1", "bia", "Praia", "20/12/2020 10:00:00", "N");
        // Angle brackets in the text must be shown literally.
        publicacao("b2", "bia", "Treino <forte>", "05/01/2021 09:00:00", "N");
        // A private publication that must not reach the feed.
        publicacao("b3", "bia", "Segredo", "06/01/2021 09:00:00", "S");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "N");
        curtida("k1", "b1", "carlos", "bia");
        curtida("k2", "b1", eu, "bia");

        App.clicar(c, R.id.navigation_feed);
        RecyclerView feed = (RecyclerView) c.findViewById(R.id.recyclerView);
        // Three public publications, mine included; the other member's private one is left out.
        assertEquals(3, feed.getAdapter().getItemCount());
        // Feed order is newest posting first: b2, e1, b1.
        View b2 = linha(feed, 0), e1 = linha(feed, 1), b1 = linha(feed, 2);
        assertEquals("Bia", texto(b2, R.id.txtNome));
        // The author's name precedes the text, and the posting time follows on a new line.
        assertEquals("Bia Treino <forte>\n05/01/2021 09:00:00", texto(b2, R.id.txtDescricao).trim());
        // With no likes the count text is empty.
        assertEquals("", texto(b2, R.id.txtCurtidas));
        assertEquals(R.mipmap.icone_coracao_branco, imagem(b2, R.id.imgCurtir));
        assertEquals("Ana", texto(e1, R.id.txtNome));
        assertEquals("2 curtidas", texto(b1, R.id.txtCurtidas));
        // A red heart, since one of the two likes is mine.
        assertEquals(R.mipmap.icone_coracao_vermelho, imagem(b1, R.id.imgCurtir));

        e1.findViewById(R.id.imgPerfil).performClick();
        // Tapping my own avatar starts no activity.
        assertNull(shadowOf(c).getNextStartedActivity());
        b1.findViewById(R.id.imgPerfil).performClick();
        ConsultaPerfil perfil = (ConsultaPerfil) App.seguir(c);
        assertEquals("bia", perfil.getIntent().getStringExtra("uidPerfil"));
        assertEquals("Bia", texto(perfil, R.id.txtNome));
        assertEquals("2", texto(perfil, R.id.txtCurtidas));
        // Of the three publications only the two public ones count on another member's profile.
        assertEquals("2", texto(perfil, R.id.txtPublicacoes));
        RecyclerView grade = (RecyclerView) perfil.findViewById(R.id.recyclerView);
        // The private b3 is newest but excluded, so b2 is the first tile.
        assertEquals("b2", publicacaoAberta(perfil, linha(grade, 0).findViewById(R.id.img)).getUid());
    }

    // Someone else's publication, opened from the author's grid
    @Test
    public void publicacaoDeOutroMembroMostraAutorTextoECurtidasSemEditar() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        publicacao("b1", "bia", "Praia & sol", "20/12/2020 10:00:00", "N");
        curtida("k1", "b1", "carlos", "bia");
        curtida("k2", "b1", eu, "bia");

        ConsultaPublicacao tela = abrirDoFeed(c);
        assertEquals("Bia", texto(tela, R.id.txtNomeTopo));
        // The ampersand is also shown literally.
        assertEquals("Bia Praia & sol\n20/12/2020 10:00:00", texto(tela, R.id.txtDescricao).trim());
        assertEquals("2 curtidas", texto(tela, R.id.txtCurtidas));
        assertEquals(R.mipmap.icone_coracao_vermelho, imagem(tela.getWindow().getDecorView(), R.id.imgCurtir));
        assertFalse(App.visivel(tela, R.id.btnEditar));
        assertFalse(App.visivel(tela, R.id.btnExcluir));
        // Edit, delete and privacy controls are hidden on another member's publication.
        assertFalse(App.visivel(tela, R.id.layoutPrivacidade));
    }

    // My own publication, opened from my grid, shows its privacy and the edit and delete buttons
    @Test
    public void minhaPublicacaoMostraPrivacidadeEditarEExcluir() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "S");

        ConsultaPublicacao tela = abrirMinha(c, 0);
        assertEquals("Ana", texto(tela, R.id.txtNomeTopo));
        assertTrue(App.visivel(tela, R.id.btnEditar));
        assertTrue(App.visivel(tela, R.id.btnExcluir));
        assertTrue(App.visivel(tela, R.id.layoutPrivacidade));
        // The public box is unchecked, since the publication is private.
        assertEquals(R.mipmap.btn_check_off, imagem(tela.getWindow().getDecorView(), R.id.imgPublico));
    }

    // A like from the feed row
    @Test
    public void curtirEDescurtirNoFeed() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        publicacao("b1", "bia", "Praia", "20/12/2020 10:00:00", "N");
        curtida("k1", "b1", "carlos", "bia");
        App.clicar(c, R.id.navigation_feed);
        View linha = linha((RecyclerView) c.findViewById(R.id.recyclerView), 0);
        // The singular form for a single like.
        assertEquals("1 curtida", texto(linha, R.id.txtCurtidas));

        linha.findViewById(R.id.imgCurtir).performClick();
        App.esperar();
        // With my like added the count text names me first.
        assertEquals("Você e mais 1 curtida", texto(linha, R.id.txtCurtidas));
        assertEquals(R.mipmap.icone_coracao_vermelho, imagem(linha, R.id.imgCurtir));
        assertCurtidaENotificacao(eu, "b1", "bia");

        // Tapping again takes my like back, removes the notification and lowers the saved count to
        // 1.
        linha.findViewById(R.id.imgCurtir).performClick();
        App.esperar();
        assertEquals("1 curtida", texto(linha, R.id.txtCurtidas));
        assertEquals(R.mipmap.icone_coracao_branco, imagem(linha, R.id.imgCurtir));
        assertEquals(1L, campo("publicacoes/b1", "quantidade_curtida"));
        assertEquals(1, mapa("curtidas").size());
        assertNotNull(mapa("curtidas").get("k1"));
        // mapa returns null because the node no longer exists.
        assertNull(mapa("notificacoes"));
    }

    // A like in the publication screen: the like, the owner's notification and the count round-trip
    @Test
    public void curtirEDescurtirNaPublicacao() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        publicacao("b1", "bia", "Praia", "20/12/2020 10:00:00", "N");

        ConsultaPublicacao tela = abrirDoFeed(c);
        // No likes yet, so the count text is empty.
        assertEquals("", texto(tela, R.id.txtCurtidas));
        App.clicar(tela, R.id.imgCurtir);
        // The wording when mine is the only like.
        assertEquals("Você curtiu isso", texto(tela, R.id.txtCurtidas));
        assertCurtidaENotificacao(eu, "b1", "bia");

        // Reopening reads the like count from the server.
        tela = abrirDoFeed(c);
        assertEquals("1 curtida", texto(tela, R.id.txtCurtidas));
        assertEquals(R.mipmap.icone_coracao_vermelho, imagem(tela.getWindow().getDecorView(), R.id.imgCurtir));
        App.clicar(tela, R.id.imgCurtir);
        assertEquals("", texto(tela, R.id.txtCurtidas));
        // Removing the only like and its notification deletes both nodes.
        assertNull(mapa("curtidas"));
        assertNull(mapa("notificacoes"));
    }

    // I4, after a tab switch: the open publication sees the edit
    @Test
    public void editarMinhaPublicacao() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "N");
        ConsultaPublicacao tela = abrirMinha(c, 0);
        // Another tab is opened while the publication screen is still open.
        App.clicar(c, R.id.navigation_feed);
        App.clicar(tela, R.id.btnEditar);
        EditarPublicacao edicao = (EditarPublicacao) App.seguir(tela);
        assertEquals("Minha", texto(edicao, R.id.edtDescricao));
        // The date field shows only the date part of the stored value.
        assertEquals("01/01/2021", texto(edicao, R.id.edtData));

        App.digitar(edicao, R.id.edtDescricao, "Outra");
        App.digitar(edicao, R.id.edtData, "");
        // Digits typed into the emptied field are stored with slashes inserted.
        App.digitar(edicao, R.id.edtData, "15032021");
        // Toggling the public box makes the publication private.
        App.clicar(edicao, R.id.imgPublico);
        App.clicar(edicao, R.id.btnSalvar);
        assertEquals("Publicação Salva", ShadowToast.getTextOfLatestToast());
        assertTrue(edicao.isFinishing());
        Map<?, ?> salva = mapa("publicacoes/e1");
        assertEquals("Outra", salva.get("descricao"));
        assertEquals("15/03/2021", salva.get("data"));
        assertEquals("S", salva.get("sn_privado"));
        assertEquals(eu, salva.get("uid_perfil"));
        // The owner and posting time are kept, while the update time is rewritten.
        assertEquals("01/01/2021 08:00:00", salva.get("data_hora_postagem"));
        assertFalse("01/01/2021 08:00:00".equals(salva.get("data_hora_up")));
        assertTrue(texto(tela, R.id.txtDescricao).contains("Outra"));
        // The open publication screen shows the new text and the privacy change.
        assertEquals(R.mipmap.btn_check_off, imagem(tela.getWindow().getDecorView(), R.id.imgPublico));
    }

    // The editor's date checks
    @Test
    public void dataVaziaOuImpossivelNaoSalva() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "N");
        ConsultaPublicacao tela = abrirMinha(c, 0);
        App.clicar(tela, R.id.btnEditar);
        EditarPublicacao edicao = (EditarPublicacao) App.seguir(tela);
        App.digitar(edicao, R.id.edtDescricao, "Outra");

        App.digitar(edicao, R.id.edtData, "");
        App.clicar(edicao, R.id.btnSalvar);
        assertEquals("Informe a Data", ShadowToast.getTextOfLatestToast());
        App.digitar(edicao, R.id.edtData, "31022020");
        // The field inserts slashes even for an impossible day.
        assertEquals("31/02/2020", texto(edicao, R.id.edtData));
        App.clicar(edicao, R.id.btnSalvar);
        assertEquals("Data inválida", ShadowToast.getTextOfLatestToast());
        assertFalse(edicao.isFinishing());
        // The failed save leaves the stored text and date unchanged.
        assertEquals("Minha", campo("publicacoes/e1", "descricao"));
        assertEquals("01/01/2021", campo("publicacoes/e1", "data"));
    }

    // A post I liked stays liked when another like rewrites it, so my tap takes my like back;
    // the lowered count is saved
    @Test
    public void curtidaMantidaQuandoOutraCurtidaReescreveAPublicacao() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        publicacao("b1", "bia", "Praia", "20/12/2020 10:00:00", "N");
        curtida("k1", "b1", eu, "bia");
        ConsultaPublicacao tela = abrirDoFeed(c);
        // Another like and a raised count arrive on the server while the screen is open.
        curtida("k2", "b1", "carlos", "bia");
        servidor("publicacoes/b1/quantidade_curtida").setValue(2);
        App.esperar();

        App.clicar(tela, R.id.imgCurtir);
        // Only my like is removed, and the other remains.
        assertEquals("[k2]", mapa("curtidas").keySet().toString());
        assertEquals("1 curtida", texto(tela, R.id.txtCurtidas));
        // 2 − 1 = 1, the lowered count, is saved.
        assertEquals(1L, campo("publicacoes/b1", "quantidade_curtida"));
    }

    // The editor opens fullscreen and keeps what I type when the publication changes meanwhile
    @Test
    public void edicaoMantemOQueFoiDigitadoQuandoAPublicacaoMuda() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "N");
        ConsultaPublicacao tela = abrirMinha(c, 0);
        App.clicar(tela, R.id.btnEditar);
        EditarPublicacao edicao = (EditarPublicacao) App.seguir(tela);
        // The editor window opens with the fullscreen flag set.
        assertTrue((edicao.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        App.digitar(edicao, R.id.edtDescricao, "Outra");
        curtida("k1", "e1", "bia", eu);
        // A server change to the publication while the editor is open.
        servidor("publicacoes/e1/quantidade_curtida").setValue(1);
        App.esperar();

        // The typed text survives the update, and the save stores it.
        assertEquals("Outra", texto(edicao, R.id.edtDescricao));
        App.clicar(edicao, R.id.btnSalvar);
        assertEquals("Outra", campo("publicacoes/e1", "descricao"));
    }

    // A row bound again to another publication shows that one's image, in the grid and in the list
    @Test
    @SuppressWarnings("unchecked")
    public void linhaReaproveitadaMostraAImagemDaNovaPublicacao() throws Exception {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        publicacao("e1", eu, "Um", "01/01/2021 08:00:00", "N");
        publicacao("e2", eu, "Dois", "02/01/2021 08:00:00", "N");
        // The URI of e1's image file, which the rebound row must request.
        String i1 = Uri.fromFile(imagem(c, "i1", "e1")).toString();
        imagem(c, "i2", "e2");
        App.clicar(c, R.id.navigation_feed);
        App.clicar(c, R.id.navigation_meu_perfil);
        RecyclerView grade = (RecyclerView) c.findViewById(R.id.recyclerView);
        // Built in the grid's order, newest first, so position 1 is e1 in both adapters.
        Publicacao e2 = new Publicacao("e2", "02/01/2021", "N", eu, "foto", "", "", "Dois"), e1 = new Publicacao("e1", "01/01/2021", "N", eu, "foto", "", "", "Um");

        int n = 0;
        // The same check runs on the grid's own adapter and on a fresh AdapterPublicacoes.
        for (RecyclerView.Adapter lista : new RecyclerView.Adapter[]{grade.getAdapter(), new holders.AdapterPublicacoes(c, java.util.Arrays.asList(e2, e1))}) {
            RecyclerView.ViewHolder linha = lista.createViewHolder(grade, 0);
            // One holder is bound to e2, then rebound to e1 before e2's new image arrives.
            lista.bindViewHolder(linha, 0);
            App.esperar();
            lista.bindViewHolder(linha, 1);
            App.esperar();
            imagem(c, "i0" + (9 - n++), "e2");  // a new first image of e2: i09, then i08
            App.esperar();
            Object pedido = linha.itemView.findViewById(R.id.img).getTag();
            // The load request kept in the view's tag must target e1's image, not a late image of
            // e2.
            assertEquals(i1, org.robolectric.util.ReflectionHelpers.getField(pedido, "model"));
        }
    }

    // What a delete removes, and what it keeps
    @Test
    public void excluirMinhaPublicacaoComImagensCurtidasENotificacoes() throws Exception {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        publicacao("e1", eu, "Apagar", "02/01/2021 08:00:00", "N");
        publicacao("e2", eu, "Fica", "01/01/2021 08:00:00", "N");
        // Two images belong to e1 and one to e2, each with a file on disk.
        File i1 = imagem(c, "i1", "e1"), i2 = imagem(c, "i2", "e1"), i3 = imagem(c, "i3", "e2");
        curtida("k1", "e1", "bia", eu);
        curtida("k2", "e1", "carlos", eu);
        curtida("k3", "e2", "bia", eu);
        notificacao("n1", eu, "bia", "e1", "03/01/2021 10:00:00");
        notificacao("n2", eu, "carlos", "e1", "03/01/2021 11:00:00");
        notificacao("n3", eu, "bia", "e2", "03/01/2021 12:00:00");
        ConsultaPublicacao tela = abrirMinha(c, 0);
        // Grid position 0 is e1, the newer publication.
        assertEquals("e1", ((Publicacao) tela.getIntent().getSerializableExtra("p")).getUid());

        App.clicar(tela, R.id.btnExcluir);
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering no keeps the publication.
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.esperar();
        assertNotNull(mapa("publicacoes/e1"));
        App.clicar(tela, R.id.btnExcluir);
        pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering yes deletes it.
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.esperar();

        assertTrue(tela.isFinishing());
        // Only records of e2 survive in each node, and e1's image files are removed from disk.
        assertEquals("[e2]", mapa("publicacoes").keySet().toString());
        assertEquals("[i3]", mapa("publicacoes_imagens").keySet().toString());
        assertEquals("[k3]", mapa("curtidas").keySet().toString());
        assertEquals("[n3]", mapa("notificacoes").keySet().toString());
        assertFalse(i1.exists());
        assertFalse(i2.exists());
        assertTrue(i3.exists());
        // My profile's publication count drops to one.
        assertEquals("1", texto(c, R.id.txtPublicacoes));
    }

    @Test
    public void notificacoesDasCurtidasNasMinhasPublicacoes() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        App.clicar(c, R.id.navigation_notificacoes);
        // An empty list shows a toast.
        assertEquals("Nenhuma Notificação", ShadowToast.getTextOfLatestToast());

        membro("bia", "Bia");
        membro("carlos", "Carlos");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "N");
        publicacao("b1", "bia", "Dela", "01/01/2021 08:00:00", "N");
        notificacao("n1", eu, "bia", "e1", "28/02/2021 10:00:00");
        notificacao("n2", eu, "carlos", "e1", "02/03/2021 09:00:00");
        // A notification addressed to another member, which must not be listed.
        notificacao("n3", "bia", "carlos", "b1", "03/03/2021 09:00:00");
        App.clicar(c, R.id.navigation_feed);
        // Switching away and back reloads the notifications tab.
        App.clicar(c, R.id.navigation_notificacoes);
        RecyclerView lista = (RecyclerView) c.findViewById(R.id.recyclerView);
        assertEquals(2, lista.getAdapter().getItemCount());
        // Newest first, so the later notification is listed first.
        assertEquals("Carlos", texto(linha(lista, 0), R.id.txtNome));
        assertEquals("Bia", texto(linha(lista, 1), R.id.txtNome));
        // The listed count is also stored in preferences.
        assertEquals("2", new Preferencias(c).getQTD_Notificacoes());

        linha(lista, 0).findViewById(R.id.imgPerfil).performClick();
        // The avatar opens the acting member's profile.
        assertEquals("carlos", shadowOf(c).getNextStartedActivity().getStringExtra("uidPerfil"));
        linha(lista, 1).findViewById(R.id.imgPublicacao).performClick();
        // The publication image opens my publication, with its delete button.
        ConsultaPublicacao tela = (ConsultaPublicacao) App.seguir(c);
        assertTrue(texto(tela, R.id.txtDescricao).contains("Minha"));
        assertTrue(App.visivel(tela, R.id.btnExcluir));
    }

    // A row view scrolled out and bound to another post shows only that post
    @Test
    public void linhaReusadaDoFeedMostraSoAPublicacaoNova() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        membro("carlos", "Carlos");
        for (int i = 1; i <= 6; i++) {
            // Six newer posts by one member, each liked by me, followed by three older posts by
            // another.
            publicacao("b" + i, "bia", "Praia", "1" + i + "/02/2021 10:00:00", "N");
            curtida("k" + i, "b" + i, eu, "bia");
        }
        for (int i = 1; i <= 3; i++) publicacao("c" + i, "carlos", "Treino", "0" + i + "/02/2021 10:00:00", "N");
        App.clicar(c, R.id.navigation_feed);

        // A list 500 high, so a view that showed one of the six liked posts is reused for a later
        // one.
        View linha = reusada((RecyclerView) c.findViewById(R.id.recyclerView), 500, 6);
        // A change to the first author after the rebind must not reach the reused row.
        membro("bia", "Bia Maria");
        App.esperar();
        assertEquals("Carlos", texto(linha, R.id.txtNome));
        assertTrue(texto(linha, R.id.txtDescricao).startsWith("Carlos Treino"));
        assertEquals("", texto(linha, R.id.txtCurtidas));
        // The reused row shows the new post's empty likes and a white heart.
        assertEquals(R.mipmap.icone_coracao_branco, imagem(linha, R.id.imgCurtir));
    }

    // Reused rows, reloads on resume, and a list emptied on the server
    @Test
    public void notificacoesRecarregadasSemRestosDaLeituraAnterior() {
        Comunidade c = comunidade();
        String eu = entrar(c, "Ana");
        membro("bia", "Bia");
        membro("carlos", "Carlos");
        publicacao("e1", eu, "Minha", "01/01/2021 08:00:00", "N");
        // Eight newer notifications from one member, then three older from another.
        for (int i = 1; i <= 8; i++) notificacao("b" + i, eu, "bia", "e1", "1" + i + "/02/2021 10:00:00");
        for (int i = 1; i <= 3; i++) notificacao("c" + i, eu, "carlos", "e1", "0" + i + "/02/2021 10:00:00");
        App.clicar(c, R.id.navigation_notificacoes);
        RecyclerView lista = (RecyclerView) c.findViewById(R.id.recyclerView);

        View linha = reusada(lista, 100, 8);
        membro("bia", "Bia Maria");
        App.esperar();
        assertEquals("Carlos", texto(linha, R.id.txtNome));

        App.voltarPara(c);
        // Two resumes reload the list without adding a second divider.
        App.voltarPara(c);
        assertEquals(1, lista.getItemDecorationCount());
        View primeira = linha(lista, 0);
        assertTrue(lista.getLayoutManager().getBottomDecorationHeight(primeira) > 0);
        // The divider is horizontal: it adds height below each row and no width at the side.
        assertEquals(0, lista.getLayoutManager().getRightDecorationWidth(primeira));

        // With the node emptied on the server, the next resume shows no rows and stores "0".
        servidor("notificacoes").removeValue();
        App.voltarPara(c);
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals("0", new Preferencias(c).getQTD_Notificacoes());
    }

    // The notifications tab left for the feed before the notifications arrive
    @Test
    public void sairDasNotificacoesAntesDaLeituraNaoPrendeATela() {
        Comunidade c = comunidade();
        entrar(c, "Ana");
        c.findViewById(R.id.navigation_notificacoes).performClick();
        // Commits the tab change at once, before the notifications have been read.
        c.getSupportFragmentManager().executePendingTransactions();
        c.findViewById(R.id.navigation_feed).performClick();
        c.getSupportFragmentManager().executePendingTransactions();
        App.esperar();
        // Any dialog the notifications tab showed must be closed after leaving it.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    private static Comunidade comunidade() {
        MainActivity main = App.abrirComTeste();
        App.clicar(main, R.id.btnComunidade);
        Comunidade c = (Comunidade) App.seguir(main);
        // Drops the intents main queued, so none leak into later checks on main.
        shadowOf(main).clearNextStartedActivities();
        return c;
    }

    /** Creates my profile in CadastraPerfil, from the "my profile" tab, and returns my uid. */
    private static String entrar(Comunidade c, String nome) {
        App.clicar(c, R.id.navigation_meu_perfil);
        App.clicar(c, R.id.btnEditarPerfil);
        Activity cadastro = App.seguir(c);
        App.digitar(cadastro, R.id.edtNome, nome);
        App.clicar(cadastro, R.id.btnSalvar);
        return new Preferencias(c).getUid();
    }

    /** The feed's first row → its author's profile → the first tile. */
    private static ConsultaPublicacao abrirDoFeed(Comunidade c) {
        App.clicar(c, R.id.navigation_feed);
        linha((RecyclerView) c.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgPerfil).performClick();
        Activity perfil = App.seguir(c);
        linha((RecyclerView) perfil.findViewById(R.id.recyclerView), 0).findViewById(R.id.img).performClick();
        return (ConsultaPublicacao) App.seguir(perfil);
    }

    /** A tile of the grid in the "my profile" tab. */
    private static ConsultaPublicacao abrirMinha(Comunidade c, int posicao) {
        App.clicar(c, R.id.navigation_feed);
        App.clicar(c, R.id.navigation_meu_perfil);
        linha((RecyclerView) c.findViewById(R.id.recyclerView), posicao).findViewById(R.id.img).performClick();
        return (ConsultaPublicacao) App.seguir(c);
    }

    private static Publicacao publicacaoAberta(Activity tela, View toque) {
        // Only reads the started intent, without launching it, and checks that it targets
        // ConsultaPublicacao.
        toque.performClick();
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(ConsultaPublicacao.class.getName(), it.getComponent().getClassName());
        return (Publicacao) it.getSerializableExtra("p");
    }

    private static View linha(RecyclerView lista, int posicao) {
        // Lays the list out at 480×4000 so every row in these short lists has a holder.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        App.esperar();
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /** Scrolls a list kept at the given height until a row view that showed one of its first n rows shows a later row. */
    private static View reusada(RecyclerView lista, int altura, int n) {
        java.util.Set<View> vistas = new java.util.HashSet<>();
        View reusada = null;
        // Up to 100 rounds of layout and scrolling, stopping at the first reused view.
        for (int i = 0; i < 100 && reusada == null; i++) {
            lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(altura, View.MeasureSpec.EXACTLY));
            lista.layout(0, 0, 480, altura);
            for (int k = 0; k < lista.getChildCount(); k++) {
                View v = lista.getChildAt(k);
                // Views showing one of the first n rows are remembered; a remembered view now at a
                // later row is the reused one.
                if (lista.getChildAdapterPosition(v) < n) vistas.add(v);
                else if (vistas.contains(v)) reusada = v;
            }
            // Scrolls a fifth of the height each round, so rows leave the screen gradually.
            lista.scrollBy(0, altura / 5);
            App.esperar();
        }
        assertTrue(lista.getChildAdapterPosition(reusada) >= n);
        return reusada;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    private static int imagem(View linha, int id) {
        // The resource id the shown drawable was created from, so heart and checkbox icons can be
        // compared.
        return shadowOf(((ImageView) linha.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** My like of the post, the owner's notification, and the post rewritten with the new count. */
    private static void assertCurtidaENotificacao(String eu, String post, String dono) {
        // Assumes a single notification; the size check below confirms it.
        Map<?, ?> curtida = null, notificacao = (Map<?, ?>) mapa("notificacoes").values().iterator().next();
        // Picks my like among all likes by the liker's uid.
        for (Object k : mapa("curtidas").values()) if (eu.equals(((Map<?, ?>) k).get("uid_perfil1"))) curtida = (Map<?, ?>) k;
        assertEquals(post, curtida.get("uid_publicacao"));
        assertEquals(dono, curtida.get("uid_perfil2"));
        // The compound key is the publication uid followed by the liker's uid.
        assertEquals(post + eu, curtida.get("uid_publicacao_uid_perfil1"));
        assertEquals(1, mapa("notificacoes").size());
        assertEquals(dono, notificacao.get("uid_perfil"));
        assertEquals(eu, notificacao.get("uid_perfil_acao"));
        assertEquals(post, notificacao.get("uid_publicacao"));
        assertEquals("curtiu sua publicação", notificacao.get("descricao"));
        assertEquals("curtida", notificacao.get("st_tipo"));
        assertEquals("N", notificacao.get("sn_visualizado"));
        // The notification time must be written as dd/MM/yyyy HH:mm:ss.
        assertTrue(((String) notificacao.get("dt_hora")).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        Map<?, ?> publicacao = mapa("publicacoes/" + post);
        // The like rewrites the publication with the same time as the notification.
        assertEquals(notificacao.get("dt_hora"), publicacao.get("data_hora_up"));
        // The saved count equals the number of likes in the node.
        assertEquals((long) mapa("curtidas").size(), publicacao.get("quantidade_curtida"));
        // The per-viewer eu_curti flag must not be written to the server.
        assertNull(publicacao.get("eu_curti"));
    }

    /** Photo through the cropper stand-in, which asks the gallery for an image. */
    private static void escolherFoto(Activity tela) throws Exception {
        App.clicar(tela, R.id.imgCamera);
        ShadowActivity.IntentForResult paraRecorte = shadowOf(tela).getNextStartedActivityForResult();
        // The cropper class comes from the component of the intent the camera button started.
        Activity recorte = App.abrir(Class.forName(paraRecorte.intent.getComponent().getClassName()).asSubclass(Activity.class), paraRecorte.intent);
        Intent galeria = shadowOf(recorte).getNextStartedActivityForResult().intent;
        File foto = new File(tela.getCacheDir(), "foto.png");
        FileOutputStream out = new FileOutputStream(foto);
        // A 60×40 PNG in the cache plays the gallery's picture.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(recorte).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // Relays the cropper's result to the profile form under the request it started.
        shadowOf(tela).receiveResult(paraRecorte.intent, shadowOf(recorte).getResultCode(), shadowOf(recorte).getResultIntent());
        App.esperar();
    }

    // Server data, written as another member's app would.

    private static DatabaseReference servidor(String caminho) {
        // Slashes in the path select nested nodes below the database root.
        return FirebaseDatabase.getInstance().getReference().child(caminho);
    }

    private static void membro(String uid, String nome) {
        Perfil p = new Perfil();
        p.setUid(uid);
        p.setNome(nome);
        // The email is derived from the uid.
        p.setEmail(uid + "@x.com");
        servidor("perfis/" + uid).setValue(p);
    }

    private static void publicacao(String uid, String dono, String descricao, String postagem, String privado) {
        // The date is the first ten characters of the posting time, which also serves as the
        // update time.
        servidor("publicacoes/" + uid).setValue(new Publicacao(uid, postagem.substring(0, 10), privado, dono, "foto", postagem, postagem, descricao));
    }

    private static File imagem(Context c, String uid, String publicacao) throws Exception {
        // The image record points to uid.jpg under postagens/ for the given publication.
        servidor("publicacoes_imagens/" + uid).setValue(new PublicacaoImagem(uid, publicacao, uid + ".jpg", "postagens/", null));
        // The matching file under the local storage dir, which a delete must remove.
        File arquivo = new File(c.getFilesDir(), "storage/postagens/" + uid + ".jpg");
        arquivo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(arquivo);
        // Three bytes, so the file exists and is not empty.
        out.write(new byte[]{1, 2, 3});
        out.close();
        return arquivo;
    }

    private static void curtida(String uid, String publicacao, String de, String dono) {
        Curtidas k = new Curtidas();
        k.setUid(uid);
        k.setUid_publicacao(publicacao);
        k.setUid_perfil1(de);
        k.setUid_perfil2(dono);
        // The same compound key the app writes: publication uid followed by the liker's uid.
        k.setUid_publicacao_uid_perfil1(publicacao + de);
        servidor("curtidas/" + uid).setValue(k);
    }

    private static void notificacao(String uid, String dono, String de, String publicacao, String quando) {
        Notificacao n = new Notificacao();
        n.setUid(uid);
        n.setUid_perfil(dono);
        n.setUid_perfil_acao(de);
        n.setDescricao("curtiu sua publicação");
        n.setUid_publicacao(publicacao);
        n.setSt_tipo("curtida");
        n.setSn_visualizado("N");
        n.setDt_hora(quando);
        n.setUid_publicacao_uid_perfil(publicacao + de);
        servidor("notificacoes/" + uid).setValue(n);
    }

    private static Map<?, ?> mapa(String caminho) {
        // An array carries the value out of the anonymous listener.
        final Object[] r = new Object[1];
        servidor(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot d) {
                r[0] = d.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        // Lets the listener fire before the value is read.
        App.esperar();
        // Null when the node does not exist; a node that is not a map fails the cast.
        return (Map<?, ?>) r[0];
    }

    private static Object campo(String caminho, String nome) {
        // Fails with a NullPointerException when the node is missing.
        return mapa(caminho).get(nome);
    }
}
