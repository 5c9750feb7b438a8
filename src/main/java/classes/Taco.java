/*
 * Holds one food record: an int ID_, twenty-nine Strings and a favorito flag, filled through a
 * thirty-argument constructor or one setter at a time. Every value is stored and returned as
 * given, with no parsing, unit conversion or checks. So numbers such as kcal and kJ reach callers
 * as Strings, and nothing keeps them consistent with each other. favorito is the only field the
 * constructor does not take.
 */
package classes;

public class Taco {
    /**
     * Private, like every field here, so code outside the class can reach the values only through
     * the getters and setters.
     */
    private int ID_ ;
    private String DescCategoria,Desc,Umidade, kcal, kJ, Proteinas,Lipideos,Colesterol,Carboidratos,
            FibraAlimentar,Cinzas,Calcio,Magnesio,Manganes,Fosforo,Ferro,Sodio ,Potassio,Cobre,
            Zinco,Retinol,RE,RAE,Tiamina,Riboflavina,Piridoxina,Niacina,VitaminaC,UId;
    /**
     * Starts false under both constructors, and only setFavorito changes it.
     */
    private boolean favorito;

    /**
     * Leaves ID_ at 0, every String null and favorito false.
     */
    public Taco() { }

    /**
     * Arguments follow the field declaration order, from descCategoria through vitaminaC and then
     * UId. All but the first are Strings, so a shifted or swapped argument still compiles, for
     * example calcio passed where magnesio belongs. The values are then stored under the wrong
     * names, so every caller must keep exactly this order.
     */
    public Taco(int ID_, String descCategoria, String desc, String umidade, String kcal, String kJ, String proteinas, String lipideos, String colesterol, String carboidratos, String fibraAlimentar, String cinzas, String calcio, String magnesio, String manganes, String fosforo, String ferro, String sodio, String potassio, String cobre, String zinco, String retinol, String RE, String RAE, String tiamina, String riboflavina, String piridoxina, String niacina, String vitaminaC, String UId) {
        this.ID_ = ID_;
        // Fields whose names differ from their parameter only in case are assigned without this.
        DescCategoria = descCategoria;
        Desc = desc;
        Umidade = umidade;
        // kcal and kJ have exactly the same names as their parameters, so without this the
        // parameter would be assigned to itself and the field would stay null. The same holds for
        // RE, RAE and UId below.
        this.kcal = kcal;
        this.kJ = kJ;
        Proteinas = proteinas;
        Lipideos = lipideos;
        Colesterol = colesterol;
        Carboidratos = carboidratos;
        FibraAlimentar = fibraAlimentar;
        Cinzas = cinzas;
        Calcio = calcio;
        Magnesio = magnesio;
        Manganes = manganes;
        Fosforo = fosforo;
        Ferro = ferro;
        Sodio = sodio;
        Potassio = potassio;
        Cobre = cobre;
        Zinco = zinco;
        Retinol = retinol;
        this.RE = RE;
        this.RAE = RAE;
        Tiamina = tiamina;
        Riboflavina = riboflavina;
        Piridoxina = piridoxina;
        Niacina = niacina;
        VitaminaC = vitaminaC;
        this.UId = UId;
    }

    public int getID_() {
        return ID_;
    }

    public void setID_(int ID_) {
        this.ID_ = ID_;
    }

    public String getDescCategoria() {
        return DescCategoria;
    }

    public void setDescCategoria(String descCategoria) {
        DescCategoria = descCategoria;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getUmidade() {
        return Umidade;
    }

    public void setUmidade(String umidade) {
        Umidade = umidade;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getkJ() {
        return kJ;
    }

    public void setkJ(String kJ) {
        this.kJ = kJ;
    }

    public String getProteinas() {
        return Proteinas;
    }

    public void setProteinas(String proteinas) {
        Proteinas = proteinas;
    }

    public String getLipideos() {
        return Lipideos;
    }

    public void setLipideos(String lipideos) {
        Lipideos = lipideos;
    }

    public String getColesterol() {
        return Colesterol;
    }

    public void setColesterol(String colesterol) {
        Colesterol = colesterol;
    }

    public String getCarboidratos() {
        return Carboidratos;
    }

    public void setCarboidratos(String carboidratos) {
        Carboidratos = carboidratos;
    }

    public String getFibraAlimentar() {
        return FibraAlimentar;
    }

    public void setFibraAlimentar(String fibraAlimentar) {
        FibraAlimentar = fibraAlimentar;
    }

    public String getCinzas() {
        return Cinzas;
    }

    public void setCinzas(String cinzas) {
        Cinzas = cinzas;
    }

    public String getCalcio() {
        return Calcio;
    }

    public void setCalcio(String calcio) {
        Calcio = calcio;
    }

    public String getMagnesio() {
        return Magnesio;
    }

    public void setMagnesio(String magnesio) {
        Magnesio = magnesio;
    }

    public String getManganes() {
        return Manganes;
    }

    public void setManganes(String manganes) {
        Manganes = manganes;
    }

    public String getFosforo() {
        return Fosforo;
    }

    public void setFosforo(String fosforo) {
        Fosforo = fosforo;
    }

    public String getFerro() {
        return Ferro;
    }

    public void setFerro(String ferro) {
        Ferro = ferro;
    }

    public String getSodio() {
        return Sodio;
    }

    public void setSodio(String sodio) {
        Sodio = sodio;
    }

    public String getPotassio() {
        return Potassio;
    }

    public void setPotassio(String potassio) {
        Potassio = potassio;
    }

    public String getCobre() {
        return Cobre;
    }

    public void setCobre(String cobre) {
        Cobre = cobre;
    }

    public String getZinco() {
        return Zinco;
    }

    public void setZinco(String zinco) {
        Zinco = zinco;
    }

    public String getRetinol() {
        return Retinol;
    }

    public void setRetinol(String retinol) {
        Retinol = retinol;
    }

    public String getRE() {
        return RE;
    }

    public void setRE(String RE) {
        this.RE = RE;
    }

    public String getRAE() {
        return RAE;
    }

    public void setRAE(String RAE) {
        this.RAE = RAE;
    }

    public String getTiamina() {
        return Tiamina;
    }

    public void setTiamina(String tiamina) {
        Tiamina = tiamina;
    }

    public String getRiboflavina() {
        return Riboflavina;
    }

    public void setRiboflavina(String riboflavina) {
        Riboflavina = riboflavina;
    }

    public String getPiridoxina() {
        return Piridoxina;
    }

    public void setPiridoxina(String piridoxina) {
        Piridoxina = piridoxina;
    }

    public String getNiacina() {
        return Niacina;
    }

    public void setNiacina(String niacina) {
        Niacina = niacina;
    }

    public String getVitaminaC() {
        return VitaminaC;
    }

    public void setVitaminaC(String vitaminaC) {
        VitaminaC = vitaminaC;
    }

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    /**
     * Uses a get prefix for a boolean, unlike Refeicao.isFavorito, so code that works with both
     * classes must call differently named methods.
     */
    public boolean getFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }
}
