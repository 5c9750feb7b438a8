/*
 * Keeps the logged-in user's identifier, name and uid, plus three flag or count strings, in the
 * private preferences file Thor.preferencias. One editor made in the constructor serves every
 * setter, and each setter commits at once, so a following getter sees the new value. All values
 * are strings, and callers convert them.
 */
package Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferencias {
    private Context context;
    private String NOME_ARQUIVO = "Thor.preferencias";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private final String CHAVE_IDENTIFICADOR = "identificarUsuarioLogado";
    private final String CHAVE_UID = "uid";
    private final String CHAVE_NOME = "nomeUsuarioLogado";
    private final String QTD_Notificacoes = "QTD_Notificacoes";
    private final String SN_AbrirDiario = "SN_AbrirDiario";
    private final String SN_Atualizarimagens = "SN_Atualizarimagens";

    public Preferencias(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = preferences.edit();
    }

    //Salvar Preferencias Usuario
    public void salvarUsuarioPreferencias(String identificador, String nome, String uid){
        // The three user values are written in one commit, and a later call overwrites all three.
        editor.putString(CHAVE_IDENTIFICADOR, identificador);
        editor.putString(CHAVE_NOME, nome);
        editor.putString(CHAVE_UID, uid);
        editor.commit();
    }

    //Recuperar Preferencias Usuario
    public String getIdentificador(){
        // Returns null when the key was never saved, as every getter here does except
        // getSN_Atualizarimagens.
        return preferences.getString(CHAVE_IDENTIFICADOR, null);

    }

    public String getNome(){
        return preferences.getString(CHAVE_NOME, null);

    }

    public String getUid(){
        return preferences.getString(CHAVE_UID, null);

    }

    //Recuperar QTD_Notificacoes
    public String getQTD_Notificacoes(){
        return preferences.getString(QTD_Notificacoes, null);

    }

    public void setQTD_Notificacoes(String nQTD_Notificacoes){
        editor.putString(QTD_Notificacoes, nQTD_Notificacoes);
        editor.commit();

    }

    //Recuperar SN_AbrirDiario
    public String getSN_AbrirDiario(){
        return preferences.getString(SN_AbrirDiario, null);

    }

    public void setSN_AbrirDiario(String nSN_AbrirDiario){
        editor.putString(SN_AbrirDiario, nSN_AbrirDiario);
        editor.commit();
    }

    //Recuperar SN_Atualizarimagens
    public String getSN_Atualizarimagens(){
        // Defaults to "S" rather than null, so before any save, callers get "S".
        return preferences.getString(SN_Atualizarimagens, "S");

    }

    public void setSN_Atualizarimagens(String nSN_Atualizarimagens){
        editor.putString(SN_Atualizarimagens, nSN_Atualizarimagens);
        editor.commit();
    }

}
