package classes;

/**
 * Custom macro split: three whole percentages as text that add up to 100.
 */
public class DistribuicaoPersonalizada {

    String Carbo,Prot,Gordura;

    public String getCarbo() {
        return Carbo;
    }

    public void setCarbo(String Carbo) {
        this.Carbo = Carbo;
    }

    public String getProt() {
        return Prot;
    }

    public void setProt(String Prot) {
        this.Prot = Prot;
    }

    public String getGordura() {
        return Gordura;
    }

    public void setGordura(String Gordura) {
        this.Gordura = Gordura;
    }
}
