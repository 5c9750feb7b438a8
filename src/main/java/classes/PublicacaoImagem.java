package classes;

import android.net.Uri;

import java.io.Serializable;

/**
 * Holds the location twice, as the caminho string and as caminhoUri. Nothing here keeps them in
 * step, so setting one leaves the other unchanged. A Uri cannot be serialized, so caminhoUri is
 * left out of a serialized copy, which keeps caminho.
 */
public class PublicacaoImagem implements Serializable {

    String uid,uid_publicacao,nome,caminho;
    transient Uri caminhoUri;
    public PublicacaoImagem() { }

    public PublicacaoImagem(String uid, String uid_publicacao, String nome, String caminho, Uri caminhoUri) {
        this.uid = uid;
        this.uid_publicacao = uid_publicacao;
        this.nome = nome;
        this.caminho = caminho;
        this.caminhoUri = caminhoUri;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_publicacao() {
        return uid_publicacao;
    }

    public void setUid_publicacao(String uid_publicacao) {
        this.uid_publicacao = uid_publicacao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    public Uri getCaminhoUri() {
        return caminhoUri;
    }

    public void setCaminhoUri(Uri caminhoUri) {
        this.caminhoUri = caminhoUri;
    }
}
