/*
 * Stores two water-related strings, a daily goal and a last value, in the private preferences file
 * Thor.agua. The constructor opens the file and creates one editor that every setter reuses. Each
 * write calls commit, which saves synchronously before returning, and each getter reads straight
 * from the file.
 */
package Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class ParametrosAgua {
    private Context context;
    private String NOME_ARQUIVO = "Thor.agua";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private final String CHAVE_META_DIARIA = "MetaDiaria";
    private final String CHAVE_AGUA_ULTIMA = "AguaUltima";

    public ParametrosAgua(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = preferences.edit();
    }

    //Salvar Agua
    public void salvarPreferenciasAgua(String MetaDiaria, String Ultima) {
        // Both keys go into one commit, so they are saved together.
        editor.putString(CHAVE_META_DIARIA, MetaDiaria);
        editor.putString(CHAVE_AGUA_ULTIMA, Ultima);
        editor.commit();
    }

    //Recuperar Agua
    public String getMetaDiaria() {
        // Returns null until a value has been saved.
        return preferences.getString(CHAVE_META_DIARIA, null);

    }

public void setCHAVE_META_DIARIA(String MetaDiaria) {
    editor.putString(CHAVE_META_DIARIA, MetaDiaria);
    editor.commit();

}

    public String getAguaUltima() {
        return preferences.getString(CHAVE_AGUA_ULTIMA, null);

    }

public void setCHAVE_AGUA_ULTIMA(String AguaUltima) {
        editor.putString(CHAVE_AGUA_ULTIMA, AguaUltima);
    editor.commit();
}
}
