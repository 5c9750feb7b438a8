/*
 * Plain holder for one link row: three int ids and the repetition text, each with a getter and
 * setter and no checks.
 */
package classes;

/**
 * Links an exercise (ID_Exercicio) to a serie (ID_Serie) with its repetitions as text.
 */
public class ExercicioSerie {

    /**
     * All are 0 until set. ID_ is the link's own id, separate from the two ids it joins.
     */
    int ID_,ID_Serie,ID_Exercicio;
    /**
     * Kept as text, so callers must parse it before any arithmetic.
     */
    String Qtd_Repeticoes;

    public int getID_() {
        return ID_;
    }

    public void setID_(int ID_) {
        this.ID_ = ID_;
    }

    public int getID_Serie() {
        return ID_Serie;
    }

    public void setID_Serie(int ID_Serie) {
        this.ID_Serie = ID_Serie;
    }

    public int getID_Exercicio() {
        return ID_Exercicio;
    }

    public void setID_Exercicio(int ID_Exercicio) {
        this.ID_Exercicio = ID_Exercicio;
    }

    public String getQtd_Repeticoes() {
        return Qtd_Repeticoes;
    }

    public void setQtd_Repeticoes(String Qtd_Repeticoes) {
        this.Qtd_Repeticoes = Qtd_Repeticoes;
    }
}
