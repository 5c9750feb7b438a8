/*
 * Holds two ints and two Strings behind plain getters and setters. No constructor is declared, so
 * the ints start at 0 and the Strings start null.
 */
package classes;

public class Serie {

    int ID_Rotina,ID_;
    String Qtd_Repeticoes,Informacoes;

    public int getID_() {
        return ID_;
    }

    public void setID_(int ID_) {
        this.ID_ = ID_;
    }

    public int getID_Rotina() {
        return ID_Rotina;
    }

    public void setID_Rotina(int ID_Rotina) {
        this.ID_Rotina = ID_Rotina;
    }

    public String getQtd_Repeticoes() {
        return Qtd_Repeticoes;
    }

    /**
     * Assigns without this because the parameter name differs from the field only in the case of
     * its first letter.
     */
    public void setQtd_Repeticoes(String qtd_Repeticoes) {
        Qtd_Repeticoes = qtd_Repeticoes;
    }

    public String getInformacoes() {
        return Informacoes;
    }

    public void setInformacoes(String informacoes) {
        Informacoes = informacoes;
    }
}
