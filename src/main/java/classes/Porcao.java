/*
 * Holds one portion record, an int ID and fourteen Strings, that Android can pass between
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel in a fixed order.
 * CREATOR rebuilds an instance by handing that Parcel to the protected constructor, which reads
 * the fields back in the same order. Getters and setters only store and return values, so values
 * such as kcal stay Strings that callers must parse themselves.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;

public class Porcao implements Parcelable {

    private int ID;
    private String KEY_Descricao,KEY_Medida,KEY_Quantidade,KEY_Proteina_Porcao,KEY_Carbo_Porcao,
            KEY_Gordura_Porcao,KEY_Imagem,KEY_ST_Cara,KEY_Descricao_Cara,KEY_ST_Gordura,KEY_Descricao_Gordura,sugestaoPreparo,UId,kcal;

    /**
     * Leaves ID at 0 and every String null.
     */
    public Porcao() {    }

    /**
     * Takes the fifteen values in field order. Fourteen of them are Strings, so a misplaced
     * argument compiles and lands in the wrong field.
     */
    public Porcao(int ID, String KEY_Descricao, String KEY_Medida, String KEY_Quantidade, String KEY_Proteina_Porcao, String KEY_Carbo_Porcao, String KEY_Gordura_Porcao, String KEY_Imagem, String KEY_ST_Cara, String KEY_Descricao_Cara, String KEY_ST_Gordura, String KEY_Descricao_Gordura, String sugestaoPreparo ,String UId,String kcal) {
        this.ID = ID;
        this.KEY_Descricao = KEY_Descricao;
        this.KEY_Medida = KEY_Medida;
        this.KEY_Quantidade = KEY_Quantidade;
        this.KEY_Proteina_Porcao = KEY_Proteina_Porcao;
        this.KEY_Carbo_Porcao = KEY_Carbo_Porcao;
        this.KEY_Gordura_Porcao = KEY_Gordura_Porcao;
        this.KEY_Imagem = KEY_Imagem;
        this.KEY_ST_Cara = KEY_ST_Cara;
        this.KEY_Descricao_Cara = KEY_Descricao_Cara;
        this.KEY_ST_Gordura = KEY_ST_Gordura;
        this.KEY_Descricao_Gordura = KEY_Descricao_Gordura;
        this.sugestaoPreparo = sugestaoPreparo;
        this.UId = UId;
        this.kcal= kcal;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getKEY_Descricao() {
        return KEY_Descricao;
    }

    public void setKEY_Descricao(String KEY_Descricao) {
        this.KEY_Descricao = KEY_Descricao;
    }

    public String getKEY_Medida() {
        return KEY_Medida;
    }

    public void setKEY_Medida(String KEY_Medida) {
        this.KEY_Medida = KEY_Medida;
    }

    public String getKEY_Quantidade() {
        return KEY_Quantidade;
    }

    public void setKEY_Quantidade(String KEY_Quantidade) {
        this.KEY_Quantidade = KEY_Quantidade;
    }

    public String getKEY_Proteina_Porcao() {
        return KEY_Proteina_Porcao;
    }

    public void setKEY_Proteina_Porcao(String KEY_Proteina_Porcao) {
        this.KEY_Proteina_Porcao = KEY_Proteina_Porcao;
    }

    public String getKEY_Carbo_Porcao() {
        return KEY_Carbo_Porcao;
    }

    public void setKEY_Carbo_Porcao(String KEY_Carbo_Porcao) {
        this.KEY_Carbo_Porcao = KEY_Carbo_Porcao;
    }

    public String getKEY_Gordura_Porcao() {
        return KEY_Gordura_Porcao;
    }

    public void setKEY_Gordura_Porcao(String KEY_Gordura_Porcao) {
        this.KEY_Gordura_Porcao = KEY_Gordura_Porcao;
    }

    public String getKEY_Imagem() {
        return KEY_Imagem;
    }

    public void setKEY_Imagem(String KEY_Imagem) {
        this.KEY_Imagem = KEY_Imagem;
    }

    public String getKEY_ST_Cara() {
        return KEY_ST_Cara;
    }

    public void setKEY_ST_Cara(String KEY_ST_Cara) {
        this.KEY_ST_Cara = KEY_ST_Cara;
    }

    public String getKEY_Descricao_Cara() {
        return KEY_Descricao_Cara;
    }

    public void setKEY_Descricao_Cara(String KEY_Descricao_Cara) {
        this.KEY_Descricao_Cara = KEY_Descricao_Cara;
    }

    public String getKEY_ST_Gordura() {
        return KEY_ST_Gordura;
    }

    public void setKEY_ST_Gordura(String KEY_ST_Gordura) {
        this.KEY_ST_Gordura = KEY_ST_Gordura;
    }

    public String getKEY_Descricao_Gordura() {
        return KEY_Descricao_Gordura;
    }

    public void setKEY_Descricao_Gordura(String KEY_Descricao_Gordura) {
        this.KEY_Descricao_Gordura = KEY_Descricao_Gordura;
    }

    public String getSugestaoPreparo() {
        return sugestaoPreparo;
    }

    public void setSugestaoPreparo(String sugestaoPreparo) {
        this.sugestaoPreparo = sugestaoPreparo;
    }

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    /**
     * Must read exactly the types and order that writeToParcel writes: one int, then the fourteen
     * Strings from KEY_Descricao to kcal. Since every String slot looks the same, swapping two
     * readString lines does not fail; it just puts, for example, the KEY_Medida value into
     * KEY_Descricao. Adding a field means adding it at the same position in both methods.
     */
    protected Porcao(Parcel in) {
        ID = in.readInt();
        KEY_Descricao = in.readString();
        KEY_Medida = in.readString();
        KEY_Quantidade = in.readString();
        KEY_Proteina_Porcao = in.readString();
        KEY_Carbo_Porcao = in.readString();
        KEY_Gordura_Porcao = in.readString();
        KEY_Imagem = in.readString();
        KEY_ST_Cara = in.readString();
        KEY_Descricao_Cara = in.readString();
        KEY_ST_Gordura = in.readString();
        KEY_Descricao_Gordura = in.readString();
        sugestaoPreparo = in.readString();
        UId = in.readString();
        kcal = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild Porcao objects from a
     * Parcel. Removing or renaming it makes unparceling fail at run time.
     */
    public static final Creator<Porcao> CREATOR = new Creator<Porcao>() {
        @Override
        public Porcao createFromParcel(Parcel in) {
            return new Porcao(in);
        }

        @Override
        public Porcao[] newArray(int size) {
            return new Porcao[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(KEY_Descricao);
        dest.writeString(KEY_Medida);
        dest.writeString(KEY_Quantidade);
        dest.writeString(KEY_Proteina_Porcao);
        dest.writeString(KEY_Carbo_Porcao);
        dest.writeString(KEY_Gordura_Porcao);
        dest.writeString(KEY_Imagem);
        dest.writeString(KEY_ST_Cara);
        dest.writeString(KEY_Descricao_Cara);
        dest.writeString(KEY_ST_Gordura);
        dest.writeString(KEY_Descricao_Gordura);
        dest.writeString(sugestaoPreparo);
        dest.writeString(UId);
        dest.writeString(kcal);
    }
}
