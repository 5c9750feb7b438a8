/*
 * Holds two ints and seven Strings, set all at once through the constructor or one at a time
 * through setters, and is Serializable. The class does no arithmetic, so the gram and calorie
 * values come back exactly as they were stored.
 */
package classes;

import java.io.Serializable;

public class RefeicaoPorcao implements Serializable {

    int  ID,ID_Ref;
    /**
     * All seven are Strings with no validation, so an empty or non-numeric value is stored as
     * given and any parse failure happens in the caller.
     */
    String descricao,quantidade,medida,carb_Grama,proteina_Grama,gordura_Grama,calorias_Grama;

    /**
     * Leaves ID and ID_Ref at 0 and every String null.
     */
    public RefeicaoPorcao() { }

    /**
     * The two ints come first, then the seven Strings in field order. Swapping two String
     * arguments, such as carb_Grama and proteina_Grama, compiles and silently exchanges their
     * values.
     */
    public RefeicaoPorcao(int ID, int ID_Ref, String descricao, String quantidade, String medida, String carb_Grama, String proteina_Grama, String gordura_Grama, String calorias_Grama) {
        this.ID = ID;
        this.ID_Ref = ID_Ref;
        this.descricao = descricao;
        this.quantidade = quantidade;
        this.medida = medida;
        this.carb_Grama = carb_Grama;
        this.proteina_Grama = proteina_Grama;
        this.gordura_Grama = gordura_Grama;
        this.calorias_Grama = calorias_Grama;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getID_Ref() {
        return ID_Ref;
    }

    public void setID_Ref(int ID_Ref) {
        this.ID_Ref = ID_Ref;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getMedida() {
        return medida;
    }

    public void setMedida(String medida) {
        this.medida = medida;
    }

    public String getCarb_Grama() {
        return carb_Grama;
    }

    public void setCarb_Grama(String carb_Grama) {
        this.carb_Grama = carb_Grama;
    }

    public String getProteina_Grama() {
        return proteina_Grama;
    }

    public void setProteina_Grama(String proteina_Grama) {
        this.proteina_Grama = proteina_Grama;
    }

    public String getGordura_Grama() {
        return gordura_Grama;
    }

    public void setGordura_Grama(String gordura_Grama) {
        this.gordura_Grama = gordura_Grama;
    }

    public String getCalorias_Grama() {
        return calorias_Grama;
    }

    public void setCalorias_Grama(String calorias_Grama) {
        this.calorias_Grama = calorias_Grama;
    }
}
