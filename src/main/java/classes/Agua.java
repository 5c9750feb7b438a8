package classes;

/**
 * One water entry: Quantidade is whole millilitres as text, DT_Hora the time it was registered.
 */
public class Agua {

    int ID;
    String Quantidade,DT_Hora;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getQuantidade() {
        return Quantidade;
    }

    public void setQuantidade(String Quantidade) {
        this.Quantidade = Quantidade;
    }

    public String getDT_Hora() {
        return DT_Hora;
    }

    public void setDT_Hora(String DT_Hora) {
        this.DT_Hora = DT_Hora;
    }
}
