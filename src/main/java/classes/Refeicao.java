/*
 * Holds an int ID, the Strings DT_Hora and UID, and a favorito flag, and is Serializable so an
 * instance can be written out and read back whole.
 */
package classes;

import java.io.Serializable;

public class Refeicao implements Serializable {

    String DT_Hora,UID;
    int  ID;
    boolean favorito;

    public Refeicao() { }

    /**
     * Sets only ID and DT_Hora. UID stays null and favorito stays false until their setters run.
     */
    public Refeicao(int ID, String DT_Hora) {
        this.ID = ID;
        this.DT_Hora = DT_Hora;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDT_Hora() {
        return DT_Hora;
    }

    public void setDT_Hora(String DT_Hora) {
        this.DT_Hora = DT_Hora;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
