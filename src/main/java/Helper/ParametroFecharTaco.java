package Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the snFechar string in its own preferences file, Thor.fecharTaco, opened in
 * MODE_PRIVATE, which is private to the app.
 */
public class ParametroFecharTaco {
    private Context context;
    private String NOME_ARQUIVO = "Thor.fecharTaco";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private final String CHAVE_FECHAR = "snFechar";


    public ParametroFecharTaco(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = preferences.edit();
    }

    //Salvar Fechar Taco
    public void salvarFecharTaco(String SNFecharTaco){
        editor.putString(CHAVE_FECHAR, SNFecharTaco);
        // commit writes to disk before returning. setSnFechar does the same thing as this method.
        editor.commit();
    }

    //Recuperar Fechar Taco
    public String getSnFechar(){
        // Returns null until a value has been saved.
        return preferences.getString(CHAVE_FECHAR, null);
    }
    public void setSnFechar(String SNFecharTaco){
        editor.putString(CHAVE_FECHAR, SNFecharTaco);
        editor.commit();
    }

}
