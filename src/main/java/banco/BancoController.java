/*
 * Stores and reads every table of the app's SQLite database: licence parameters, diets, diary and
 * favourite meals with their portions, TACO foods, menu portions and positions, water, body
 * measurements and workouts. Each public method runs one query or a short group of statements on
 * the database handle taken in the constructor. The private lista* methods turn cursors into model
 * objects, and the helpers s and i read a column by name. Meal portions and favourite portions are
 * first saved with ID_Ref 0 and are attached to a meal only when insereRefeicao or
 * insereRefeicaoFavorita runs. Multi-table deletes remove child rows before their parents.
 */
package banco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import classes.Agua;
import classes.Dieta;
import classes.DistribuicaoPersonalizada;
import classes.Exercicio;
import classes.ExercicioSerie;
import classes.Medidas;
import classes.MedidasGordura;
import classes.Parametro;
import classes.Porcao;
import classes.Refeicao;
import classes.RefeicaoPorcao;
import classes.Rotina;
import classes.Serie;
import classes.Taco;
import classes.Treino;

/**
 * Access to the app's SQLite database (diet, meals, TACO, menu, water, measurements and workouts). All
 * instances use the same CriaBanco.
 */
public class BancoController {

    /**
     * The application context is kept, not the caller's, so an instance never holds on to a
     * screen; getSerialNumber and the CriaBanco calls use it.
     */
    private final Context context;
    private final SQLiteDatabase db;

    public BancoController(Context context) {
        this.context = context.getApplicationContext();
        // Every instance gets its handle from the same CriaBanco instance, so changes made through
        // one controller are seen by all the others.
        this.db = CriaBanco.getInstancia(context).getWritableDatabase();
    }

    // ---------------------------------------------------------------- licença

    public Parametro getParametro() {
        // Defaults "N"/"N" are returned when the parametro table has no row, so callers can always
        // read both flags.
        Parametro p = new Parametro();
        p.setSNAtivado("N");
        p.setSN_expirado("N");
        // Only the row with the lowest ID_Parametro is read, even if the table holds more than
        // one.
        Cursor c = db.rawQuery("SELECT * FROM parametro ORDER BY ID_Parametro LIMIT 1", null);
        try {
            if (c.moveToFirst()) {
                p.setID_Parametro(i(c, "ID_Parametro"));
                p.setHostName(s(c, "HostName"));
                p.setSNAtivado(s(c, "SNAtivado"));
                p.setSN_expirado(s(c, "SN_expirado"));
                p.setNM_Vendedor(s(c, "NM_Vendedor"));
                p.setWhatsVendedor(s(c, "WhatsVendedor"));
                p.setCPF(s(c, "CPF"));
                p.setCodigo_Ident(s(c, "codigo_Ident"));
            }
        } finally {
            c.close();
        }
        return p;
    }

    /**
     * Sets SNAtivado to "S" and SN_expirado to "N"; expirar below writes the opposite pair.
     */
    public void Ativar() {
        atualizaParametro("S", "N");
    }

    public void expirar() {
        atualizaParametro("N", "S");
    }

    private void atualizaParametro(String snAtivado, String snExpirado) {
        ContentValues cv = new ContentValues();
        cv.put("SNAtivado", snAtivado);
        cv.put("SN_expirado", snExpirado);
        // A null where clause updates every row of parametro, not just the one getParametro reads.
        db.update("parametro", cv, null, null);
    }

    /** Same identifier computed by the screens (MainActivity.getSerialNumber), "" if there is none. */
    public String getSerialNumber() {
        // Reads system properties in a fixed order and moves to the next one only while the value
        // so far is the empty string, ending with Build.SERIAL.
        String sn;
        try {
            // SystemProperties is reached by reflection because the class is not part of the
            // public SDK; any lookup failure lands in the catch below.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // get is static, so the receiver passed to invoke is ignored and passing the Class
            // object is enough.
            sn = (String) get.invoke(c, "gsm.sn1");
            if (sn.equals(""))
                sn = (String) get.invoke(c, "ril.serialnumber");
            if (sn.equals(""))
                sn = (String) get.invoke(c, "ro.serialno");
            if (sn.equals(""))
                sn = (String) get.invoke(c, "sys.serialnumber");
            if (sn.equals(""))
                sn = Build.SERIAL;

            // When every source gives "unknown", the Wi-Fi MAC address is used with colons turned
            // into dashes, matching the format of the comparison just below.
            if (sn.equals("unknown")) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                sn = wifiMan.getConnectionInfo().getMacAddress().replaceAll(":", "-");
            }
            // When the MAC read equals this fixed value, the Android ID from Settings.Secure is
            // used instead.
            if (sn.equals("02-00-00-00-00-00"))
                sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception on the way, including a null value reaching equals, makes the result
            // the empty string.
            sn = "";
        }
        // Settings.Secure.getString may return null, which is turned into "" here so callers never
        // receive null.
        return sn == null ? "" : sn;
    }

    // ---------------------------------------------------------------- dieta

    public void insereDieta(String genero, String idade, int peso, int altura, String atividade, String peGordura, String imc, String tdee) {
        // Adds a new diet row dated today with the body data; choices made later in the
        // registration are filled in by the Atualiza* methods using this row's KEY_ID.
        ContentValues cv = new ContentValues();
        cv.put("KEY_DT_Cadastro", hoje());
        cv.put("KEY_Genero", genero);
        cv.put("KEY_Idade", idade);
        cv.put("KEY_Peso", peso);
        cv.put("KEY_Altura", altura);
        cv.put("KEY_Atividade", atividade);
        cv.put("KEY_PE_gordura", peGordura);
        cv.put("KEY_IMC", imc);
        cv.put("KEY_TDEE", tdee);
        // Six meals is the starting value until AtualizaQT_Refeicoes changes it.
        cv.put("KEY_QT_Refeicoes", 6);
        // These columns start as empty strings, which marks the diet as incomplete for
        // getUltimaDieta(0) and apagaDietaVazia until AtualizaMacrosDieta writes the protein
        // value.
        for (String coluna : new String[]{"KEY_Tipo", "KEY_Distribuicao", "KEY_Carboidrato", "KEY_Proteina", "KEY_Gordura",
                "KEY_Calorias_Totais", "KEY_Diferenca_Calorica"})
            cv.put(coluna, "");
        db.insert("dieta", null, cv);
    }

    /**
     * flag 0: the diet being registered, the last one saved while it has no macros; 1: the last complete
     * diet (with macros). Otherwise, or with no diet: a new Dieta, KEY_ID 0.
     */
    public Dieta getUltimaDieta(int flag) {
        // With flag 1 only diets with a non-empty KEY_Proteina are queried; any other flag queries
        // the newest row of all. Example: rows 7 (complete) and 8 (protein ""), flag 0 returns row
        // 8 and flag 1 returns row 7.
        List<Dieta> lista = listaDietas("SELECT * FROM dieta " + (flag == 1 ? "WHERE KEY_Proteina <> '' " : "")
                + "ORDER BY KEY_ID DESC LIMIT 1");
        // completa checks the newest row found; with flag 0 a complete newest row means no
        // registration is in progress, so a blank Dieta with KEY_ID 0 is returned.
        boolean completa = !lista.isEmpty() && lista.get(0).getKEY_Proteina() != null && lista.get(0).getKEY_Proteina().length() > 0;
        // For a flag other than 0 or 1 the newest row is returned whether or not it is complete;
        // only an empty table gives a blank Dieta.
        return lista.isEmpty() || (flag == 0 && completa) ? new Dieta() : lista.get(0);
    }

    public void AtualizaTipoDieta(int keyId, String tipo) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_Tipo", tipo);
        atualizaDieta(cv, keyId);
    }

    public void AtualizaMacrosDieta(int keyId, String distribuicao, Double carboidrato, Double gordura, Double proteina,
                                    Double caloriasTotais, int diferencaCalorica) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_Distribuicao", distribuicao);
        // texto writes "" for a null Double, so a null proteina leaves the diet looking
        // incomplete; 150.0 is stored as the text "150.0".
        cv.put("KEY_Carboidrato", texto(carboidrato));
        cv.put("KEY_Gordura", texto(gordura));
        cv.put("KEY_Proteina", texto(proteina));
        cv.put("KEY_Calorias_Totais", texto(caloriasTotais));
        // The calorie difference is stored as text, like the other macro columns.
        cv.put("KEY_Diferenca_Calorica", String.valueOf(diferencaCalorica));
        atualizaDieta(cv, keyId);
    }

    /**
     * Overwrites KEY_Tipo together with KEY_TDEE, replacing any type set earlier by
     * AtualizaTipoDieta.
     */
    public void AtualizaTDEE(int keyId, String objetivo, String tdee) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_Tipo", objetivo);
        cv.put("KEY_TDEE", tdee);
        atualizaDieta(cv, keyId);
    }

    public void AtualizaQT_Refeicoes(int keyId, int qtRefeicoes) {
        ContentValues cv = new ContentValues();
        cv.put("KEY_QT_Refeicoes", qtRefeicoes);
        atualizaDieta(cv, keyId);
    }

    private void atualizaDieta(ContentValues cv, int keyId) {
        // Every dieta update goes through here and matches one row by KEY_ID; an unknown id
        // changes nothing.
        db.update("dieta", cv, "KEY_ID = ?", args(keyId));
    }

    /** Deletes the diets whose registration did not reach the choice of macros. */
    public void apagaDietaVazia() {
        // Matches both NULL and "" because insereDieta writes "" while other rows may hold NULL.
        db.delete("dieta", "KEY_Proteina IS NULL OR KEY_Proteina = ''", null);
    }

    public void apagaDieta(int keyId) {
        db.delete("dieta", "KEY_ID = ?", args(keyId));
    }

    public List<Dieta> getListaTodasDietas() {
        // Newest first for lists; getListaDietasGrafico below returns oldest first for the chart.
        return listaDietas("SELECT * FROM dieta ORDER BY KEY_ID DESC");
    }

    public List<Dieta> getListaDietasGrafico() {
        return listaDietas("SELECT * FROM dieta ORDER BY KEY_ID");
    }

    private List<Dieta> listaDietas(String sql) {
        List<Dieta> lista = new ArrayList<>();
        // Reads every row of the query in cursor order; an empty result gives an empty list, never
        // null.
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                Dieta d = new Dieta();
                d.setKEY_ID(i(c, "KEY_ID"));
                d.setKEY_DT_Cadastro(s(c, "KEY_DT_Cadastro"));
                d.setKEY_Genero(s(c, "KEY_Genero"));
                d.setKEY_Idade(s(c, "KEY_Idade"));
                d.setKEY_Peso(i(c, "KEY_Peso"));
                d.setKEY_Altura(i(c, "KEY_Altura"));
                d.setKEY_Atividade(s(c, "KEY_Atividade"));
                d.setKEY_PE_gordura(s(c, "KEY_PE_gordura"));
                d.setKEY_IMC(s(c, "KEY_IMC"));
                d.setKEY_TDEE(s(c, "KEY_TDEE"));
                d.setKEY_Tipo(s(c, "KEY_Tipo"));
                d.setKEY_Distribuicao(s(c, "KEY_Distribuicao"));
                d.setKEY_Carboidrato(s(c, "KEY_Carboidrato"));
                d.setKEY_Proteina(s(c, "KEY_Proteina"));
                d.setKEY_Gordura(s(c, "KEY_Gordura"));
                d.setKEY_Calorias_Totais(s(c, "KEY_Calorias_Totais"));
                d.setKEY_Diferenca_Calorica(s(c, "KEY_Diferenca_Calorica"));
                d.setKEY_QT_Refeicoes(i(c, "KEY_QT_Refeicoes"));
                lista.add(d);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    public DistribuicaoPersonalizada getDistribuicaoPersonalizada() {
        // Stays null when no custom distribution has been saved, so callers must check before use.
        DistribuicaoPersonalizada d = null;
        Cursor c = db.rawQuery("SELECT * FROM distribuicao_personalizada WHERE ID = 1", null);
        try {
            if (c.moveToFirst()) {
                d = new DistribuicaoPersonalizada();
                d.setCarbo(s(c, "Carbo"));
                d.setProt(s(c, "Prot"));
                d.setGordura(s(c, "Gordura"));
            }
        } finally {
            c.close();
        }
        return d;
    }

    public void setDistribuicao(DistribuicaoPersonalizada d) {
        ContentValues cv = new ContentValues();
        // The fixed ID 1 keeps a single custom distribution, the row getDistribuicaoPersonalizada
        // reads.
        cv.put("ID", 1);
        cv.put("Carbo", d.getCarbo());
        cv.put("Prot", d.getProt());
        cv.put("Gordura", d.getGordura());
        // CONFLICT_REPLACE replaces a conflicting row instead of failing, so saving again
        // overwrites the earlier distribution.
        db.insertWithOnConflict("distribuicao_personalizada", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- refeições do diário
    // Porções com ID_Ref = 0 formam a refeição nova ainda não gravada.

    public void inserePorcaoRefeicao(RefeicaoPorcao rp, int idRefeicao) {
        // Passing idRefeicao 0 keeps the portion pending until insereRefeicao attaches it to a
        // meal.
        db.insert("porcao_refeicao", null, valoresPorcao(rp, idRefeicao));
    }

    public void alteraPorcaoRefeicao(RefeicaoPorcao rp, int idRefeicao) {
        // The row is found by rp.getID(); ID_Ref is rewritten too, so the idRefeicao passed
        // decides which meal the portion belongs to afterwards.
        db.update("porcao_refeicao", valoresPorcao(rp, idRefeicao), "ID = ?", args(rp.getID()));
    }

    public void apagaPorcaoRefeicao(int id) {
        db.delete("porcao_refeicao", "ID = ?", args(id));
    }

    public List<RefeicaoPorcao> getPorcoesRefeicaoNova() {
        return getPorcoesRefeicao(0);
    }

    public List<RefeicaoPorcao> getPorcoesRefeicao(int idRef) {
        // Portions come in insertion order by ID; ID_Ref 0 gives the pending new meal.
        return listaPorcoesRefeicao("SELECT * FROM porcao_refeicao WHERE ID_Ref = ? ORDER BY ID", args(idRef));
    }

    /** Portions of all meals in the diary (the day is reset in limparRefeicoes). */
    public List<RefeicaoPorcao> getPorcoesRefeicaoHoje() {
        // Every portion attached to any existing meal counts as today, because the diary holds a
        // single day.
        return listaPorcoesRefeicao("SELECT * FROM porcao_refeicao WHERE ID_Ref IN (SELECT ID FROM refeicao) ORDER BY ID", null);
    }

    public void insereRefeicao() {
        // The meal insert and the re-pointing of pending portions commit together, so portions are
        // not moved without their meal.
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("DT_Hora", agora());
            // The new row id is read first so it can become the ID_Ref of the pending portions.
            long id = db.insert("refeicao", null, cv);
            ContentValues ref = new ContentValues();
            ref.put("ID_Ref", id);
            // Every portion still at ID_Ref 0 joins this meal, so all portions added since the
            // last save belong to it.
            db.update("porcao_refeicao", ref, "ID_Ref = 0", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Discards the new meal and the meals left without portions. */
    public void limpaRefeiçãoVazia() {
        // Pending portions are removed first, so the next statement sees only portions already
        // attached to a meal.
        db.delete("porcao_refeicao", "ID_Ref = 0", null);
        // Then every meal no portion points to is deleted, including one saved with no portions.
        db.delete("refeicao", "ID NOT IN (SELECT ID_Ref FROM porcao_refeicao)", null);
    }

    public void apagaRefeicao(int id) {
        // Portions are deleted before the meal row so none are left pointing at a removed ID.
        db.delete("porcao_refeicao", "ID_Ref = ?", args(id));
        db.delete("refeicao", "ID = ?", args(id));
    }

    public void limparRefeicoes() {
        // Empties the diary: all portions, then all meals.
        db.delete("porcao_refeicao", null, null);
        db.delete("refeicao", null, null);
    }

    public List<Refeicao> getListaRefeicao() {
        return listaRefeicoes("SELECT * FROM refeicao ORDER BY ID DESC");
    }

    // ---------------------------------------------------------------- refeições favoritas

    public boolean verificaFavoritoRefeicao(String uid) {
        // getID_RefeicaoPeloUID returns 0 when no favourite has this UID, which makes this false.
        return getID_RefeicaoPeloUID(uid) > 0;
    }

    public void inserePorcaoRefeicaoFavorita(RefeicaoPorcao rp) {
        // Favourite portions are also saved pending with ID_Ref 0; they must be inserted before
        // insereRefeicaoFavorita, which attaches them.
        db.insert("porcao_refeicao_favorita", null, valoresPorcao(rp, 0));
    }

    public void insereRefeicaoFavorita(String uid) {
        // Creates the favourite and moves every pending favourite portion to its new id in one
        // transaction.
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("UID", uid);
            cv.put("DT_Hora", agora());
            long id = db.insert("refeicao_favorita", null, cv);
            ContentValues ref = new ContentValues();
            ref.put("ID_Ref", id);
            db.update("porcao_refeicao_favorita", ref, "ID_Ref = 0", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getID_RefeicaoPeloUID(String uid) {
        // If the same UID was saved more than once, the newest favourite id is returned.
        Cursor c = db.rawQuery("SELECT ID FROM refeicao_favorita WHERE UID = ? ORDER BY ID DESC LIMIT 1", new String[]{uid});
        try {
            // 0 is the value for "not found", read as such by verificaFavoritoRefeicao.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void apagaRefeicaoFavorita(int idFavorita) {
        // The portions of the favourite are deleted before the favourite row itself.
        db.delete("porcao_refeicao_favorita", "ID_Ref = ?", args(idFavorita));
        db.delete("refeicao_favorita", "ID = ?", args(idFavorita));
    }

    public List<Refeicao> getListaRefeicaoFavorita() {
        return listaRefeicoes("SELECT * FROM refeicao_favorita ORDER BY ID DESC");
    }

    public List<RefeicaoPorcao> getPorcoesRefeicaoFavorita(int idFavorita) {
        return listaPorcoesRefeicao("SELECT * FROM porcao_refeicao_favorita WHERE ID_Ref = ? ORDER BY ID", args(idFavorita));
    }

    /**
     * Builds the same column set for porcao_refeicao and porcao_refeicao_favorita, so both tables
     * must keep these column names.
     */
    private ContentValues valoresPorcao(RefeicaoPorcao rp, int idRefeicao) {
        ContentValues cv = new ContentValues();
        cv.put("ID_Ref", idRefeicao);
        cv.put("descricao", rp.getDescricao());
        cv.put("quantidade", rp.getQuantidade());
        cv.put("medida", rp.getMedida());
        cv.put("carb_Grama", rp.getCarb_Grama());
        cv.put("proteina_Grama", rp.getProteina_Grama());
        cv.put("gordura_Grama", rp.getGordura_Grama());
        cv.put("calorias_Grama", rp.getCalorias_Grama());
        return cv;
    }

    private List<RefeicaoPorcao> listaPorcoesRefeicao(String sql, String[] args) {
        List<RefeicaoPorcao> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            // Values are read as strings and passed in the RefeicaoPorcao constructor's argument
            // order.
            while (c.moveToNext())
                lista.add(new RefeicaoPorcao(i(c, "ID"), i(c, "ID_Ref"), s(c, "descricao"), s(c, "quantidade"), s(c, "medida"),
                        s(c, "carb_Grama"), s(c, "proteina_Grama"), s(c, "gordura_Grama"), s(c, "calorias_Grama")));
        } finally {
            c.close();
        }
        return lista;
    }

    private List<Refeicao> listaRefeicoes(String sql) {
        List<Refeicao> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                Refeicao r = new Refeicao(i(c, "ID"), s(c, "DT_Hora"));
                // getColumnIndex returns -1 when the queried table has no UID column, so one
                // reader serves both refeicao and refeicao_favorita.
                if (c.getColumnIndex("UID") >= 0)
                    r.setUID(s(c, "UID"));
                lista.add(r);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    // ---------------------------------------------------------------- TACO

    /** The food with this exact description (the most recent one, if repeated), or null. */
    public Taco getTaco(String desc) {
        // Exact, case-sensitive match on Desc; with repeated descriptions the highest ID_ wins.
        List<Taco> lista = listaTaco("SELECT * FROM taco WHERE Desc = ? ORDER BY ID_ DESC LIMIT 1", new String[]{desc});
        return lista.isEmpty() ? null : lista.get(0);
    }

    public List<Taco> getListaTaco(String busca) {
        // The search text is wrapped in % for a substring match, so an empty text lists every
        // food; results are sorted ignoring case.
        return listaTaco("SELECT * FROM taco WHERE Desc LIKE ? ORDER BY Desc COLLATE NOCASE", new String[]{"%" + busca + "%"});
    }

    public List<Taco> getListaTacoFavoritos() {
        // Only foods whose ID_ appears in taco_favorito are listed.
        return listaTaco("SELECT * FROM taco WHERE ID_ IN (SELECT ID_Taco FROM taco_favorito) ORDER BY Desc COLLATE NOCASE", null);
    }

    public void insereTacoPersonalizado(String uid, String descCategoria, String desc, String umidade, String kcal, String kJ,
                                        String proteinas, String lipideos, String colesterol, String carboidratos,
                                        String fibraAlimentar, String cinzas, String calcio, String magnesio, String manganes,
                                        String fosforo, String ferro, String sodio, String potassio, String cobre, String zinco,
                                        String retinol, String RE, String RAE, String tiamina, String riboflavina,
                                        String piridoxina, String niacina, String vitaminaC) {
        // The order of this array must match CriaBanco.COLUNAS_TACO entry by entry; uid is the
        // 29th value and maps to the 29th column name.
        String[] valores = {descCategoria, desc, umidade, kcal, kJ, proteinas, lipideos, colesterol, carboidratos, fibraAlimentar,
                cinzas, calcio, magnesio, manganes, fosforo, ferro, sodio, potassio, cobre, zinco, retinol, RE, RAE, tiamina,
                riboflavina, piridoxina, niacina, vitaminaC, uid};
        ContentValues cv = new ContentValues();
        // The loop runs over the 29 values, so COLUNAS_TACO must hold at least 29 names in the
        // same order.
        for (int k = 0; k < valores.length; k++)
            cv.put(CriaBanco.COLUNAS_TACO[k], valores[k]);
        db.insert("taco", null, cv);
    }

    public boolean verificaFavorito(int idTaco) {
        // Counts taco_favorito rows for this food; any count above zero means it is a favourite.
        return android.database.DatabaseUtils.queryNumEntries(db, "taco_favorito", "ID_Taco = ?", args(idTaco)) > 0;
    }

    public void addFavorito(int idTaco) {
        ContentValues cv = new ContentValues();
        cv.put("ID_Taco", idTaco);
        // Adds one taco_favorito row per call; apagaFavorito removes every row for this food.
        db.insert("taco_favorito", null, cv);
    }

    public void apagaFavorito(int idTaco) {
        db.delete("taco_favorito", "ID_Taco = ?", args(idTaco));
    }

    private List<Taco> listaTaco(String sql, String[] args) {
        List<Taco> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // Reads every TACO column by name in COLUNAS_TACO order, so v[k] lines up with the
                // constructor arguments below.
                String[] v = new String[CriaBanco.COLUNAS_TACO.length];
                for (int k = 0; k < v.length; k++)
                    v[k] = s(c, CriaBanco.COLUNAS_TACO[k]);
                // ID_ is read separately and the 29 values follow in COLUNAS_TACO order, ending
                // with the UId.
                lista.add(new Taco(i(c, "ID_"), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                        v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27], v[28]));
            }
        } finally {
            c.close();
        }
        return lista;
    }

    // ---------------------------------------------------------------- porções do cardápio

    /**
     * Portions of each macro (C, P or G by the predominant macro), with KEY_Quantidade recalculated
     * to provide "gramas" grams of that macro.
     */
    public List<Porcao> getGramasPorcoesCarboidratos(boolean flag, double gramas) {
        // Delegates with 'C'; the Proteina and Gordura variants below pass 'P' and 'G' and only
        // the gramas value is used.
        return getGramasPorcoes('C', gramas);
    }

    public List<Porcao> getGramasPorcoesProteina(boolean flag, double gramas) {
        return getGramasPorcoes('P', gramas);
    }

    public List<Porcao> getGramasPorcoesGordura(boolean flag, double gramas) {
        return getGramasPorcoes('G', gramas);
    }

    private ArrayList<Porcao> getGramasPorcoes(char tipo, double gramas) {
        ArrayList<Porcao> lista = new ArrayList<>();
        // Every portion is loaded and its predominant macro is checked here, not in SQL, because
        // the macro columns are stored as text.
        for (Porcao p : listaPorcoes("SELECT * FROM porcao ORDER BY ID", null)) {
            // numero turns null or non-numeric text into 0, so a portion without data counts as
            // zero for that macro.
            double carbo = numero(p.getKEY_Carbo_Porcao());
            double proteina = numero(p.getKEY_Proteina_Porcao());
            double gordura = numero(p.getKEY_Gordura_Porcao());
            double macro;
            // Carbs win when they are at least the protein and above the fat; protein needs to be
            // strictly above both. Example: 20/5/2 is carbs, while 10/10/3 also counts as carbs.
            if (carbo >= proteina && carbo > gordura)
                macro = tipo == 'C' ? carbo : -1;
            else if (proteina > carbo && proteina > gordura)
                macro = tipo == 'P' ? proteina : -1;
            else
                macro = tipo == 'G' ? gordura : -1;
            // A portion whose predominant macro is not the requested type is skipped.
            if (macro < 0)
                continue;
            // Quantity is the number of portions for the target grams. Example: 60 g asked, 20 g
            // of carbs per portion, round(60/20) = 3; with 0 g of the macro it is 1.
            long quantidade = macro > 0 ? Math.round(gramas / macro) : 1;
            // A rounded result of 0 (e.g. 5 g asked of a 20 g portion) is raised to 1, so at least
            // one portion is always proposed.
            p.setKEY_Quantidade(String.valueOf(Math.max(1, quantidade)));
            lista.add(p);
        }
        return lista;
    }

    /** The portion with this UId, or null (the pre-registered portions have an empty UId). */
    public Porcao getPorcaoPorUid(String uid) {
        // An empty or null uid returns null before querying, so it never matches the
        // pre-registered portions whose UId is empty.
        if (uid == null || uid.length() == 0)
            return null;
        List<Porcao> lista = listaPorcoes("SELECT * FROM porcao WHERE UId = ?", new String[]{uid});
        return lista.isEmpty() ? null : lista.get(0);
    }

    public void inserePorcaoPersonalizada(String uid, String descricao, String medida, String quantidade, String kcal, String proteina,
                                          String carbo, String gordura, String imagem, String stCara, String descricaoCara,
                                          String stGordura, String descricaoGordura, String sugestaoPreparo) {
        ContentValues cv = new ContentValues();
        cv.put("UId", uid);
        cv.put("KEY_Descricao", descricao);
        cv.put("KEY_Medida", medida);
        cv.put("KEY_Quantidade", quantidade);
        cv.put("kcal", kcal);
        cv.put("KEY_Proteina_Porcao", proteina);
        cv.put("KEY_Carbo_Porcao", carbo);
        cv.put("KEY_Gordura_Porcao", gordura);
        cv.put("KEY_Imagem", imagem);
        cv.put("KEY_ST_Cara", stCara);
        cv.put("KEY_Descricao_Cara", descricaoCara);
        cv.put("KEY_ST_Gordura", stGordura);
        cv.put("KEY_Descricao_Gordura", descricaoGordura);
        cv.put("sugestaoPreparo", sugestaoPreparo);
        db.insert("porcao", null, cv);
    }

    /** Deletes the custom portion and the TACO food saved with the same UId. */
    public void apagaPorcao(String uid) {
        // The custom TACO food saved with the same UId goes along with the portion.
        db.delete("porcao", "UId = ?", new String[]{uid});
        db.delete("taco", "UId = ?", new String[]{uid});
    }

    public void limpaPorcoes() {
        db.delete("porcao", null, null);
    }

    /** Saves the pre-registered portions and resets the chosen menu positions to 0. */
    public void populaPorcoes() {
        db.beginTransaction();
        try {
            // CriaBanco writes the pre-registered portions with this same handle, inside this
            // transaction.
            CriaBanco.getInstancia(context).populaPorcoes(db);
            ContentValues cv = new ContentValues();
            cv.put("indice", 0);
            // Every menu position goes back to 0 in the same transaction, so the indexes never
            // point past a list that was just rebuilt.
            db.update("index_cardapio", cv, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getIndex(String tipo) {
        Cursor c = db.rawQuery("SELECT indice FROM index_cardapio WHERE tipo = ?", new String[]{tipo});
        try {
            // -1 tells the caller that no position row exists for this type.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    public void populaIndex() {
        // Writes a position of 0 for each of the three macro types.
        SetIndexCardapio("C", 0);
        SetIndexCardapio("P", 0);
        SetIndexCardapio("G", 0);
    }

    public void SetIndexCardapio(String tipo, int index) {
        ContentValues cv = new ContentValues();
        cv.put("tipo", tipo);
        cv.put("indice", index);
        // CONFLICT_REPLACE replaces a conflicting row instead of failing, so a repeated call
        // overwrites the earlier position.
        db.insertWithOnConflict("index_cardapio", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<Porcao> listaPorcoes(String sql, String[] args) {
        List<Porcao> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext())
                lista.add(new Porcao(i(c, "ID"), s(c, "KEY_Descricao"), s(c, "KEY_Medida"), s(c, "KEY_Quantidade"),
                        s(c, "KEY_Proteina_Porcao"), s(c, "KEY_Carbo_Porcao"), s(c, "KEY_Gordura_Porcao"), s(c, "KEY_Imagem"),
                        s(c, "KEY_ST_Cara"), s(c, "KEY_Descricao_Cara"), s(c, "KEY_ST_Gordura"), s(c, "KEY_Descricao_Gordura"),
                        s(c, "sugestaoPreparo"), s(c, "UId"), s(c, "kcal")));
        } finally {
            c.close();
        }
        return lista;
    }

    // ---------------------------------------------------------------- água

    public void insereAgua(String quantidade) {
        // The amount is stored as text with a DT_Hora stamp from agora.
        ContentValues cv = new ContentValues();
        cv.put("Quantidade", quantidade);
        cv.put("DT_Hora", agora());
        db.insert("agua", null, cv);
    }

    /** Records of the current day (the day is reset in limparAgua). */
    public List<Agua> getAguaHoje() {
        List<Agua> lista = new ArrayList<>();
        // Returns every row of the table, because the table holds only the current day until
        // limparAgua empties it.
        Cursor c = db.rawQuery("SELECT * FROM agua ORDER BY ID", null);
        try {
            while (c.moveToNext()) {
                Agua a = new Agua();
                a.setID(i(c, "ID"));
                a.setQuantidade(s(c, "Quantidade"));
                a.setDT_Hora(s(c, "DT_Hora"));
                lista.add(a);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    public void apagaAgua(int id) {
        // Deletes one water record by ID.
        db.delete("agua", "ID = ?", args(id));
    }

    public void limparAgua() {
        // Empties the table, which starts a new day for getAguaHoje.
        db.delete("agua", null, null);
    }

    // ---------------------------------------------------------------- medidas

    public void insereMedida(Medidas m) {
        // The record is dated with today's date from hoje; every measurement column is stored as
        // given.
        ContentValues cv = new ContentValues();
        cv.put("DT_Cadastro", hoje());
        cv.put("Ombro", m.getOmbro());
        cv.put("Peito", m.getPeito());
        cv.put("BicepsD", m.getBicepsD());
        cv.put("BicepsE", m.getBicepsE());
        cv.put("Cintura", m.getCintura());
        cv.put("Quadril", m.getQuadril());
        cv.put("Gluteos", m.getGluteos());
        cv.put("QuadricepsD", m.getQuadricepsD());
        cv.put("QuadricepsE", m.getQuadricepsE());
        cv.put("PanturrilhaD", m.getPanturrilhaD());
        cv.put("PanturrilhaE", m.getPanturrilhaE());
        db.insert("medidas", null, cv);
    }

    public List<Medidas> getListaMedidas() {
        List<Medidas> lista = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM medidas ORDER BY ID", null);
        try {
            while (c.moveToNext()) {
                Medidas m = new Medidas();
                m.setID(i(c, "ID"));
                m.setDT_Cadastro(s(c, "DT_Cadastro"));
                m.setOmbro(s(c, "Ombro"));
                m.setPeito(s(c, "Peito"));
                m.setBicepsD(s(c, "BicepsD"));
                m.setBicepsE(s(c, "BicepsE"));
                m.setCintura(s(c, "Cintura"));
                m.setQuadril(s(c, "Quadril"));
                m.setGluteos(s(c, "Gluteos"));
                m.setQuadricepsD(s(c, "QuadricepsD"));
                m.setQuadricepsE(s(c, "QuadricepsE"));
                m.setPanturrilhaD(s(c, "PanturrilhaD"));
                m.setPanturrilhaE(s(c, "PanturrilhaE"));
                lista.add(m);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    public void apagaMedida(int id) {
        db.delete("medidas", "ID = ?", args(id));
    }

    /**
     * Same pattern for skinfold records: today's date plus the values and the computed body fat
     * percentage.
     */
    public void insereMedidaPEGordura(MedidasGordura mg) {
        ContentValues cv = new ContentValues();
        cv.put("DT_Cadastro", hoje());
        cv.put("Genero", mg.getGenero());
        cv.put("Idade", mg.getIdade());
        cv.put("Peso", mg.getPeso());
        cv.put("Peitoral", mg.getPeitoral());
        cv.put("Abdominal", mg.getAbdominal());
        cv.put("Coxa", mg.getCoxa());
        cv.put("Triceps", mg.getTriceps());
        cv.put("Subscapula", mg.getSubscapula());
        cv.put("Suprailico", mg.getSuprailico());
        cv.put("Axila", mg.getAxila());
        cv.put("PeGordura", mg.getPeGordura());
        db.insert("medidas_gordura", null, cv);
    }

    public List<MedidasGordura> getListaMedidasGordura() {
        List<MedidasGordura> lista = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM medidas_gordura ORDER BY ID", null);
        try {
            while (c.moveToNext()) {
                MedidasGordura m = new MedidasGordura();
                m.setID(i(c, "ID"));
                m.setDT_Cadastro(s(c, "DT_Cadastro"));
                m.setGenero(s(c, "Genero"));
                m.setIdade(s(c, "Idade"));
                m.setPeso(s(c, "Peso"));
                m.setPeitoral(s(c, "Peitoral"));
                m.setAbdominal(s(c, "Abdominal"));
                m.setCoxa(s(c, "Coxa"));
                m.setTriceps(s(c, "Triceps"));
                m.setSubscapula(s(c, "Subscapula"));
                m.setSuprailico(s(c, "Suprailico"));
                m.setAxila(s(c, "Axila"));
                m.setPeGordura(s(c, "PeGordura"));
                lista.add(m);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    /** Deletes a body fat percentage record. */
    public void apagaListaMedidasGordura(int id) {
        db.delete("medidas_gordura", "ID = ?", args(id));
    }

    // ---------------------------------------------------------------- treinos

    public void verificarCriarTabelaExercicios() {
        // The exercise table is checked or filled by CriaBanco inside this transaction, so a
        // partial result is not committed.
        db.beginTransaction();
        try {
            CriaBanco.getInstancia(context).criaExercicios(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** grupoMuscular "Todos" does not filter; snBiblioteca true returns only the library exercises. */
    public List<Exercicio> getListaExercicios(String grupoMuscular, String pesquisa, boolean snBiblioteca) {
        List<String> args = new ArrayList<>();
        // The LIKE filter is always present, so an empty search matches every exercise.
        String sql = "SELECT * FROM exercicio WHERE Descricao LIKE ?";
        args.add("%" + pesquisa + "%");
        // Each optional filter adds its placeholder and its argument in the same order, keeping
        // the argument array aligned with the SQL.
        if (!"Todos".equals(grupoMuscular)) {
            sql += " AND GrupoMuscular = ?";
            args.add(grupoMuscular);
        }
        // The library filter is a literal 'S' in the SQL, so it adds no argument.
        if (snBiblioteca)
            sql += " AND SN_Biblioteca = 'S'";
        return listaExercicios(sql + " ORDER BY Descricao COLLATE NOCASE", args.toArray(new String[0]));
    }

    /** Never null: an unknown id (received link) gives an Exercicio with empty fields. */
    public Exercicio getExercicio(int id) {
        // Looks up a single exercise by ID_; the blank fallback below uses empty strings so
        // callers can read any field without a null check.
        List<Exercicio> lista = listaExercicios("SELECT * FROM exercicio WHERE ID_ = ?", args(id));
        if (!lista.isEmpty())
            return lista.get(0);
        // The requested id is kept on the blank exercise and SN_Biblioteca is "N", so it is
        // treated as a user exercise.
        Exercicio e = new Exercicio();
        e.setID_(id);
        e.setDescricao("");
        e.setGrupoMuscular("");
        e.setMusculo_Atingido("");
        e.setDica("");
        e.setImagem("");
        e.setSN_Biblioteca("N");
        return e;
    }

    private List<Exercicio> listaExercicios(String sql, String[] args) {
        List<Exercicio> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                Exercicio e = new Exercicio();
                e.setID_(i(c, "ID_"));
                e.setDescricao(s(c, "Descricao"));
                e.setGrupoMuscular(s(c, "GrupoMuscular"));
                e.setMusculo_Atingido(s(c, "Musculo_Atingido"));
                e.setDica(s(c, "Dica"));
                e.setImagem(s(c, "Imagem"));
                e.setSN_Biblioteca(s(c, "SN_Biblioteca"));
                lista.add(e);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    public List<Treino> getListaTodosTreinos(String snBiblioteca) {
        // Filters by the SN_Biblioteca value given, oldest first.
        return listaTreinos("SELECT * FROM treino WHERE SN_Biblioteca = ? ORDER BY ID_", new String[]{snBiblioteca});
    }

    public List<Treino> getListaTodosTreinosBiblioteca(String snBiblioteca) {
        // Same query as getListaTodosTreinos with the same argument.
        return getListaTodosTreinos(snBiblioteca);
    }

    public Treino getTreino(int id) {
        // An unknown id returns a blank Treino built by primeiroTreino, never null.
        return primeiroTreino(listaTreinos("SELECT * FROM treino WHERE ID_ = ?", args(id)));
    }

    public Treino getUltimoTreino() {
        // The workout with the highest ID_, such as the one just added by insereTreino.
        return primeiroTreino(listaTreinos("SELECT * FROM treino ORDER BY ID_ DESC LIMIT 1", null));
    }

    /**
     * The blank Treino has empty text fields and SN_Biblioteca "N", so screens can show it without
     * null checks.
     */
    private Treino primeiroTreino(List<Treino> lista) {
        if (!lista.isEmpty())
            return lista.get(0);
        Treino t = new Treino();
        t.setNM_Perfil("");
        t.setImagem("");
        t.setSN_Biblioteca("N");
        t.setGenero("");
        t.setFonte("");
        return t;
    }

    public void insereTreino(String genero, String snBiblioteca, String nmPerfil, String imagem, String fonte) {
        ContentValues cv = new ContentValues();
        // nz writes "" for null text fields, so stored workouts never hold NULL in these columns.
        cv.put("genero", nz(genero));
        // A null snBiblioteca is stored as "N", so the workout is not a library one.
        cv.put("SN_Biblioteca", snBiblioteca == null ? "N" : snBiblioteca);
        cv.put("NM_Perfil", nz(nmPerfil));
        cv.put("Imagem", nz(imagem));
        cv.put("fonte", nz(fonte));
        db.insert("treino", null, cv);
    }

    public void insereTreinoRecebido(String genero, String snBiblioteca, String nmPerfil, String imagem) {
        // Same insert with an empty fonte.
        insereTreino(genero, snBiblioteca, nmPerfil, imagem, "");
    }

    public void AtualizaDescricaoTreino(int id, String nmPerfil) {
        ContentValues cv = new ContentValues();
        cv.put("NM_Perfil", nmPerfil);
        db.update("treino", cv, "ID_ = ?", args(id));
    }

    /** Deletes the workout with its routines, series and the exercises of the series. */
    public void apagaTreino(int id) {
        db.beginTransaction();
        try {
            // Exercises of the series go first, because this subquery needs the serie and rotina
            // rows that the next statements remove.
            db.delete("exercicio_serie", "ID_Serie IN (SELECT s.ID_ FROM serie s JOIN rotina r ON s.ID_Rotina = r.ID_ WHERE r.ID_Treino = ?)", args(id));
            // Series are removed next, while their rotina rows still exist for the subquery.
            db.delete("serie", "ID_Rotina IN (SELECT ID_ FROM rotina WHERE ID_Treino = ?)", args(id));
            // Then the routines, and last the workout itself; the transaction commits all four
            // deletes together or none.
            db.delete("rotina", "ID_Treino = ?", args(id));
            db.delete("treino", "ID_ = ?", args(id));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insereRotina(int idTreino, String descricao, String grupoMuscular) {
        ContentValues cv = new ContentValues();
        cv.put("ID_Treino", idTreino);
        cv.put("Descricao", nz(descricao));
        cv.put("GrupoMuscular", nz(grupoMuscular));
        db.insert("rotina", null, cv);
    }

    public Rotina getUltimaRotina() {
        // The routine with the highest ID_; an empty table gives a blank Rotina with empty text
        // fields.
        return primeiraRotina(listaRotinas("SELECT * FROM rotina ORDER BY ID_ DESC LIMIT 1", null));
    }

    public Rotina getRotina(int id) {
        // An unknown id also gives the blank Rotina, never null.
        return primeiraRotina(listaRotinas("SELECT * FROM rotina WHERE ID_ = ?", args(id)));
    }

    public List<Rotina> getListaTodasRotinas(int idTreino) {
        return listaRotinas("SELECT * FROM rotina WHERE ID_Treino = ? ORDER BY ID_", args(idTreino));
    }

    private Rotina primeiraRotina(List<Rotina> lista) {
        if (!lista.isEmpty())
            return lista.get(0);
        Rotina r = new Rotina();
        r.setDescricao("");
        r.setGrupoMuscular("");
        return r;
    }

    /** Deletes the routine with its series and the exercises of the series. */
    public void apagaRotina(int id) {
        db.beginTransaction();
        try {
            // Series exercises are removed while their serie rows still exist for the subquery,
            // then the series, then the routine.
            db.delete("exercicio_serie", "ID_Serie IN (SELECT ID_ FROM serie WHERE ID_Rotina = ?)", args(id));
            db.delete("serie", "ID_Rotina = ?", args(id));
            db.delete("rotina", "ID_ = ?", args(id));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insereSerie(int idRotina, String qtdRepeticoes, String informacoes) {
        ContentValues cv = new ContentValues();
        cv.put("ID_Rotina", idRotina);
        cv.put("Qtd_Repeticoes", qtdRepeticoes);
        cv.put("Informacoes", informacoes);
        db.insert("serie", null, cv);
    }

    public Serie getUltimaSerie() {
        List<Serie> lista = listaSeries("SELECT * FROM serie ORDER BY ID_ DESC LIMIT 1", null);
        // An empty table returns a new Serie, not null.
        return lista.isEmpty() ? new Serie() : lista.get(0);
    }

    public List<Serie> getListaTodasSeries(int idRotina) {
        return listaSeries("SELECT * FROM serie WHERE ID_Rotina = ? ORDER BY ID_", args(idRotina));
    }

    /** Deletes the series and its exercises. */
    public void apagaSerie(int id) {
        // The series' exercises are deleted first, then the series; these two deletes run without
        // a transaction.
        db.delete("exercicio_serie", "ID_Serie = ?", args(id));
        db.delete("serie", "ID_ = ?", args(id));
    }

    /**
     * Links an exercise to a series with its own repetition count.
     */
    public void insereExercicioSerie(int idSerie, int idExercicio, String qtdRepeticoes) {
        ContentValues cv = new ContentValues();
        cv.put("ID_Serie", idSerie);
        cv.put("ID_Exercicio", idExercicio);
        cv.put("Qtd_Repeticoes", qtdRepeticoes);
        db.insert("exercicio_serie", null, cv);
    }

    public List<ExercicioSerie> getListaExercicioSerie(int idSerie) {
        List<ExercicioSerie> lista = new ArrayList<>();
        // Exercises of one series in insertion order.
        Cursor c = db.rawQuery("SELECT * FROM exercicio_serie WHERE ID_Serie = ? ORDER BY ID_", args(idSerie));
        try {
            while (c.moveToNext()) {
                ExercicioSerie es = new ExercicioSerie();
                es.setID_(i(c, "ID_"));
                es.setID_Serie(i(c, "ID_Serie"));
                es.setID_Exercicio(i(c, "ID_Exercicio"));
                es.setQtd_Repeticoes(s(c, "Qtd_Repeticoes"));
                lista.add(es);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    private List<Treino> listaTreinos(String sql, String[] args) {
        List<Treino> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                Treino t = new Treino();
                t.setID_(i(c, "ID_"));
                t.setNM_Perfil(s(c, "NM_Perfil"));
                t.setImagem(s(c, "Imagem"));
                t.setSN_Biblioteca(s(c, "SN_Biblioteca"));
                t.setGenero(s(c, "genero"));
                t.setFonte(s(c, "fonte"));
                lista.add(t);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    private List<Rotina> listaRotinas(String sql, String[] args) {
        List<Rotina> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                Rotina r = new Rotina();
                r.setID_(i(c, "ID_"));
                r.setID_Treino(i(c, "ID_Treino"));
                r.setDescricao(s(c, "Descricao"));
                r.setGrupoMuscular(s(c, "GrupoMuscular"));
                lista.add(r);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    private List<Serie> listaSeries(String sql, String[] args) {
        List<Serie> lista = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                Serie s = new Serie();
                s.setID_(i(c, "ID_"));
                s.setID_Rotina(i(c, "ID_Rotina"));
                s.setQtd_Repeticoes(s(c, "Qtd_Repeticoes"));
                s.setInformacoes(s(c, "Informacoes"));
                lista.add(s);
            }
        } finally {
            c.close();
        }
        return lista;
    }

    // ---------------------------------------------------------------- auxiliares

    private static String s(Cursor c, String coluna) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent from the
        // query, so a renamed column fails loudly instead of reading a wrong index.
        return c.getString(c.getColumnIndexOrThrow(coluna));
    }

    private static int i(Cursor c, String coluna) {
        // Same lookup as s, reading the column as int.
        return c.getInt(c.getColumnIndexOrThrow(coluna));
    }

    private static String[] args(int id) {
        // Wraps an int id as the single bound argument of a "?" placeholder.
        return new String[]{String.valueOf(id)};
    }

    private static String nz(String valor) {
        // Turns null into "" for text columns.
        return valor == null ? "" : valor;
    }

    private static String texto(Double valor) {
        // null becomes "", which the dieta queries treat as not filled in.
        return valor == null ? "" : String.valueOf(valor);
    }

    private static double numero(String valor) {
        // Any value Double.parseDouble rejects, including null and empty text, becomes 0.
        try {
            return Double.parseDouble(valor);
        } catch (Exception e) {
            return 0;
        }
    }

    /** DT_Hora: read by the adapters with "dd/mm/yyyy hh:mm:ss a" in Locale.US. */
    private static String agora() {
        // Uses a 12-hour clock with an AM/PM marker in US format, e.g. hour 14 is written as 02
        // followed by PM.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    /** DT_Cadastro: read by the screens with "dd/MM/yyyy". */
    private static String hoje() {
        // Date only, no time; uses the device's default locale.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }
}
