/*
 * Holds an int ID_ and five Strings behind plain getters and setters, with no constructor
 * declared, so ID_ starts at 0 and the Strings start null. Unlike several classes in this package,
 * it is not Serializable.
 */
package classes;

public class Treino {

    int ID_;
    String NM_Perfil,Imagem,SN_Biblioteca,genero,fonte;

    public int getID_() {
        return ID_;
    }

    public void setID_(int ID_) {
        this.ID_ = ID_;
    }

    public String getNM_Perfil() {
        return NM_Perfil;
    }

    public void setNM_Perfil(String NM_Perfil) {
        this.NM_Perfil = NM_Perfil;
    }

    public String getImagem() {
        return Imagem;
    }

    /**
     * Assigns without this because the parameter imagem differs from the field Imagem only in
     * case.
     */
    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    public String getSN_Biblioteca() {
        return SN_Biblioteca;
    }

    public void setSN_Biblioteca(String SN_Biblioteca) {
        this.SN_Biblioteca = SN_Biblioteca;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getFonte() {
        return fonte;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }
}
