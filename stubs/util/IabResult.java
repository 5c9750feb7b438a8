// Stand-in for util.IabResult of the Google Play in-app billing helper: a response code and message.
package util;

public class IabResult {

    static final int OK = 0, INDISPONIVEL = 3, NAO_POSSUIDO = 8;

    private final int resposta;
    private final String mensagem;

    IabResult(int resposta, String mensagem) {
        this.resposta = resposta;
        this.mensagem = mensagem;
    }

    public boolean isFailure() {
        return resposta != OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mensagem + " (" + resposta + ")";
    }
}
