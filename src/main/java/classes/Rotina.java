/*
 * Plain data holder for one routine: its own id, the id of the workout it belongs to, a
 * description and a muscle group, each read and written through a getter and setter with no
 * checks.
 */
package classes;

/**
 * One routine of a workout (Treino), identified by ID_ and belonging to ID_Treino.
 */
public class Rotina {

    /**
     * The fields are package-private, so any class in the package can also set them directly
     * without the setters.
     */
    int ID_,ID_Treino;
    String Descricao,GrupoMuscular;

    public int getID_() {
        return ID_;
    }

    public void setID_(int ID_) {
        this.ID_ = ID_;
    }

    public int getID_Treino() {
        return ID_Treino;
    }

    public void setID_Treino(int ID_Treino) {
        this.ID_Treino = ID_Treino;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public String getGrupoMuscular() {
        return GrupoMuscular;
    }

    public void setGrupoMuscular(String GrupoMuscular) {
        this.GrupoMuscular = GrupoMuscular;
    }
}
