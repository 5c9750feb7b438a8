/*
 * Plain holder for one saved diet row, with a getter and a setter for each of its eighteen fields
 * and no logic or checks. Nothing is converted or validated here. Each field returns exactly what
 * was last set: null for a String that was never set, 0 for an int.
 */
package classes;

/**
 * Filled by BancoController from the dieta table. A fresh Dieta has KEY_ID 0, which callers read
 * as "no diet yet". Macros, IMC and TDEE are dot-decimal text; an empty KEY_Proteina marks an
 * incomplete diet.
 */
public class Dieta {

    /**
     * Peso and Altura are ints, so any fraction is lost before it reaches this object. The fields
     * are package-private, so code in the classes package can bypass the setters.
     */
    int KEY_ID,KEY_Peso,KEY_Altura,KEY_QT_Refeicoes;
    /**
     * All of these are text, so callers have to parse them. A null here means the value was never
     * set, which is not the same as the empty KEY_Proteina that marks an incomplete diet.
     */
    String KEY_DT_Cadastro,KEY_Genero,KEY_Idade,KEY_Atividade,KEY_PE_gordura,KEY_IMC,KEY_TDEE,KEY_Tipo,
            KEY_Diferenca_Calorica,KEY_Calorias_Totais,KEY_Carboidrato,KEY_Proteina,KEY_Gordura,KEY_Distribuicao;

    public int getKEY_ID() {
        return KEY_ID;
    }

    public void setKEY_ID(int KEY_ID) {
        this.KEY_ID = KEY_ID;
    }

    public int getKEY_Peso() {
        return KEY_Peso;
    }

    public void setKEY_Peso(int KEY_Peso) {
        this.KEY_Peso = KEY_Peso;
    }

    public int getKEY_Altura() {
        return KEY_Altura;
    }

    public void setKEY_Altura(int KEY_Altura) {
        this.KEY_Altura = KEY_Altura;
    }

    public int getKEY_QT_Refeicoes() {
        return KEY_QT_Refeicoes;
    }

    public void setKEY_QT_Refeicoes(int KEY_QT_Refeicoes) {
        this.KEY_QT_Refeicoes = KEY_QT_Refeicoes;
    }

    public String getKEY_DT_Cadastro() {
        return KEY_DT_Cadastro;
    }

    public void setKEY_DT_Cadastro(String KEY_DT_Cadastro) {
        this.KEY_DT_Cadastro = KEY_DT_Cadastro;
    }

    public String getKEY_Genero() {
        return KEY_Genero;
    }

    public void setKEY_Genero(String KEY_Genero) {
        this.KEY_Genero = KEY_Genero;
    }

    public String getKEY_Idade() {
        return KEY_Idade;
    }

    public void setKEY_Idade(String KEY_Idade) {
        this.KEY_Idade = KEY_Idade;
    }

    public String getKEY_Atividade() {
        return KEY_Atividade;
    }

    public void setKEY_Atividade(String KEY_Atividade) {
        this.KEY_Atividade = KEY_Atividade;
    }

    public String getKEY_PE_gordura() {
        return KEY_PE_gordura;
    }

    public void setKEY_PE_gordura(String KEY_PE_gordura) {
        this.KEY_PE_gordura = KEY_PE_gordura;
    }

    /**
     * Dot-decimal text, so Double.parseDouble reads it directly. A comma would make that call
     * throw.
     */
    public String getKEY_IMC() {
        return KEY_IMC;
    }

    public void setKEY_IMC(String KEY_IMC) {
        this.KEY_IMC = KEY_IMC;
    }

    public String getKEY_TDEE() {
        return KEY_TDEE;
    }

    public void setKEY_TDEE(String KEY_TDEE) {
        this.KEY_TDEE = KEY_TDEE;
    }

    public String getKEY_Tipo() {
        return KEY_Tipo;
    }

    public void setKEY_Tipo(String KEY_Tipo) {
        this.KEY_Tipo = KEY_Tipo;
    }

    public String getKEY_Diferenca_Calorica() {
        return KEY_Diferenca_Calorica;
    }

    public void setKEY_Diferenca_Calorica(String KEY_Diferenca_Calorica) {
        this.KEY_Diferenca_Calorica = KEY_Diferenca_Calorica;
    }

    public String getKEY_Calorias_Totais() {
        return KEY_Calorias_Totais;
    }

    public void setKEY_Calorias_Totais(String KEY_Calorias_Totais) {
        this.KEY_Calorias_Totais = KEY_Calorias_Totais;
    }

    public String getKEY_Carboidrato() {
        return KEY_Carboidrato;
    }

    public void setKEY_Carboidrato(String KEY_Carboidrato) {
        this.KEY_Carboidrato = KEY_Carboidrato;
    }

    /**
     * Callers testing for the empty marker need a null check first, because a field that was never
     * set returns null, not an empty string.
     */
    public String getKEY_Proteina() {
        return KEY_Proteina;
    }

    public void setKEY_Proteina(String KEY_Proteina) {
        this.KEY_Proteina = KEY_Proteina;
    }

    public String getKEY_Gordura() {
        return KEY_Gordura;
    }

    public void setKEY_Gordura(String KEY_Gordura) {
        this.KEY_Gordura = KEY_Gordura;
    }

    public String getKEY_Distribuicao() {
        return KEY_Distribuicao;
    }

    public void setKEY_Distribuicao(String KEY_Distribuicao) {
        this.KEY_Distribuicao = KEY_Distribuicao;
    }
}
