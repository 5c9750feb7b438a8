/*
 * Plain holder for one exercise row: seven fields, each with a getter and a setter, with no logic.
 */
package classes;

/**
 * One exercise of the library. Imagem is a drawable base name whose frames are Imagem + 1..3.
 */
public class Exercicio {

    int ID_;
    /**
     * All text and null until set. Imagem holds the base name without any frame digit.
     */
    String Descricao,Musculo_Atingido,Dica,Imagem,GrupoMuscular,SN_Biblioteca;

    public int getID_() {
        return ID_;
    }

    public void setID_(int ID_) {
        this.ID_ = ID_;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public String getMusculo_Atingido() {
        return Musculo_Atingido;
    }

    public void setMusculo_Atingido(String Musculo_Atingido) {
        this.Musculo_Atingido = Musculo_Atingido;
    }

    public String getDica() {
        return Dica;
    }

    public void setDica(String Dica) {
        this.Dica = Dica;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String Imagem) {
        this.Imagem = Imagem;
    }

    public String getGrupoMuscular() {
        return GrupoMuscular;
    }

    public void setGrupoMuscular(String GrupoMuscular) {
        this.GrupoMuscular = GrupoMuscular;
    }

    public String getSN_Biblioteca() {
        return SN_Biblioteca;
    }

    public void setSN_Biblioteca(String SN_Biblioteca) {
        this.SN_Biblioteca = SN_Biblioteca;
    }
}
