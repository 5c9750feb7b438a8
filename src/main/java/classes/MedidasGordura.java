/*
 * Plain holder with an int id and twelve text fields, each with a getter and a setter. The
 * skinfold inputs and PeGordura are stored side by side, and nothing here recomputes PeGordura.
 * Changing a fold leaves PeGordura holding whatever was set last, until the caller sets it again.
 * Values are kept as given, so any decimal comma has to be handled by the code that parses them.
 */
package classes;

/**
 * Skinfold measurements and the body fat percentage computed from them. DT_Cadastro is set by
 * BancoController on insert.
 */
public class MedidasGordura {

    int ID;
    /**
     * Genero, Idade and Peso are kept in the same record as the folds. All fields are null until
     * set.
     */
    String DT_Cadastro,Genero,Idade,Peso,Peitoral,Abdominal,Coxa,Triceps,Subscapula,Suprailico,Axila,PeGordura;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDT_Cadastro() {
        return DT_Cadastro;
    }

    public void setDT_Cadastro(String DT_Cadastro) {
        this.DT_Cadastro = DT_Cadastro;
    }

    public String getGenero() {
        return Genero;
    }

    public void setGenero(String Genero) {
        this.Genero = Genero;
    }

    public String getIdade() {
        return Idade;
    }

    public void setIdade(String Idade) {
        this.Idade = Idade;
    }

    public String getPeso() {
        return Peso;
    }

    public void setPeso(String Peso) {
        this.Peso = Peso;
    }

    public String getPeitoral() {
        return Peitoral;
    }

    public void setPeitoral(String Peitoral) {
        this.Peitoral = Peitoral;
    }

    public String getAbdominal() {
        return Abdominal;
    }

    public void setAbdominal(String Abdominal) {
        this.Abdominal = Abdominal;
    }

    public String getCoxa() {
        return Coxa;
    }

    public void setCoxa(String Coxa) {
        this.Coxa = Coxa;
    }

    public String getTriceps() {
        return Triceps;
    }

    public void setTriceps(String Triceps) {
        this.Triceps = Triceps;
    }

    public String getSubscapula() {
        return Subscapula;
    }

    public void setSubscapula(String Subscapula) {
        this.Subscapula = Subscapula;
    }

    public String getSuprailico() {
        return Suprailico;
    }

    public void setSuprailico(String Suprailico) {
        this.Suprailico = Suprailico;
    }

    public String getAxila() {
        return Axila;
    }

    public void setAxila(String Axila) {
        this.Axila = Axila;
    }

    /**
     * Text exactly as stored: no percent sign, unit or rounding is added here.
     */
    public String getPeGordura() {
        return PeGordura;
    }

    public void setPeGordura(String PeGordura) {
        this.PeGordura = PeGordura;
    }
}
