/*
 * Plain holder for one measurement record: an int id and twelve text fields, each with a getter
 * and a setter, with no parsing, rounding or checks. Values stay exactly as typed. Any code doing
 * arithmetic on them must turn a decimal comma into a point first, because Double.parseDouble
 * throws on a comma.
 */
package classes;

/**
 * One set of body measurements, all as typed (a decimal comma is possible). DT_Cadastro is
 * set by BancoController on insert.
 */
public class Medidas {

    /**
     * Stays 0 until it is set.
     */
    int ID;
    /**
     * Each paired measurement has its own D and E field, and none of them is derived from another.
     */
    String DT_Cadastro,Ombro,Peito,BicepsD,BicepsE,Cintura,Quadril,Gluteos,QuadricepsD,QuadricepsE,PanturrilhaD,PanturrilhaE;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Null on an object that has not yet been inserted or read back, since nothing in this class
     * sets it.
     */
    public String getDT_Cadastro() {
        return DT_Cadastro;
    }

    public void setDT_Cadastro(String DT_Cadastro) {
        this.DT_Cadastro = DT_Cadastro;
    }

    public String getOmbro() {
        return Ombro;
    }

    public void setOmbro(String Ombro) {
        this.Ombro = Ombro;
    }

    public String getPeito() {
        return Peito;
    }

    public void setPeito(String Peito) {
        this.Peito = Peito;
    }

    public String getBicepsD() {
        return BicepsD;
    }

    public void setBicepsD(String BicepsD) {
        this.BicepsD = BicepsD;
    }

    public String getBicepsE() {
        return BicepsE;
    }

    public void setBicepsE(String BicepsE) {
        this.BicepsE = BicepsE;
    }

    public String getCintura() {
        return Cintura;
    }

    public void setCintura(String Cintura) {
        this.Cintura = Cintura;
    }

    public String getQuadril() {
        return Quadril;
    }

    public void setQuadril(String Quadril) {
        this.Quadril = Quadril;
    }

    public String getGluteos() {
        return Gluteos;
    }

    public void setGluteos(String Gluteos) {
        this.Gluteos = Gluteos;
    }

    public String getQuadricepsD() {
        return QuadricepsD;
    }

    public void setQuadricepsD(String QuadricepsD) {
        this.QuadricepsD = QuadricepsD;
    }

    public String getQuadricepsE() {
        return QuadricepsE;
    }

    public void setQuadricepsE(String QuadricepsE) {
        this.QuadricepsE = QuadricepsE;
    }

    public String getPanturrilhaD() {
        return PanturrilhaD;
    }

    public void setPanturrilhaD(String PanturrilhaD) {
        this.PanturrilhaD = PanturrilhaD;
    }

    public String getPanturrilhaE() {
        return PanturrilhaE;
    }

    public void setPanturrilhaE(String PanturrilhaE) {
        this.PanturrilhaE = PanturrilhaE;
    }
}
