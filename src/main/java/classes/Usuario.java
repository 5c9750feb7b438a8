package classes;

/**
 * E-mail and password built from the device serial. Nothing reads them back.
 */
public class Usuario {

    String email,senha;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
