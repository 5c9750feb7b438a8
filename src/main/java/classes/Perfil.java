package classes;

import java.io.Serializable;

/**
 * Firebase node perfis. Serializable because it is sent as the "perfil" extra.
 */
public class Perfil implements Serializable {

    private String uid,nome,email;

    public Perfil() { }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
