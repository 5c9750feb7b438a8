package classes;

/**
 * Path of one image frame, kept in memory only.
 */
public class Imagem {

    String caminho;

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }
}
