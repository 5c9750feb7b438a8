/*
 * Builds the app's SQLite schema the first time the database is opened and fills it with starting
 * data: one parameter row, the food table, the portions and exercises read from
 * semicolon-separated raw CSV files, and a fixed set of library workouts. Each workout is expanded
 * into treino, rotina, serie and exercicio_serie rows. getInstancia keeps one helper tied to the
 * application context. carregaCsv copies a per-table ContentValues of defaults for every CSV line
 * before writing that line's values, so columns missing from the file still get a value.
 * criaExercicios uses CREATE TABLE IF NOT EXISTS and conflict-ignoring inserts, so it can run
 * again on an existing database.
 */
package banco;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import br.com.telvivo.www.R;

/**
 * Schema and initial data of the app's database. A single instance per application, shared by
 * all BancoController instances, including the ones used in AsyncTask.
 */
public class CriaBanco extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "banco.db";
    /**
     * SQLiteOpenHelper calls onCreate only when no database exists under NOME_BANCO, and calls
     * onUpgrade when this number is higher than the stored version.
     */
    private static final int VERSAO = 1;
    /**
     * Read and replaced only inside the synchronized getInstancia.
     */
    private static CriaBanco instancia;

    /**
     * Used twice: as the TEXT columns of the taco table, in this order, and as the keys that
     * carregaCsv prefills with "-".
     */
    static final String[] COLUNAS_TACO = {"DescCategoria", "Desc", "Umidade", "kcal", "kJ", "Proteinas", "Lipideos", "Colesterol",
            "Carboidratos", "FibraAlimentar", "Cinzas", "Calcio", "Magnesio", "Manganes", "Fosforo", "Ferro", "Sodio", "Potassio", "Cobre",
            "Zinco", "Retinol", "RE", "RAE", "Tiamina", "Riboflavina", "Piridoxina", "Niacina", "VitaminaC", "UId"};
    /**
     * android.resource URIs of app mipmaps, stored as the Imagem value of seeded portions
     * (IMAGEM_PORCAO) and library workouts (IMAGEM_TREINO).
     */
    static final String IMAGEM_PORCAO = "android.resource://br.com.telvivo.www/mipmap/ic_launcher";
    static final String IMAGEM_TREINO = "android.resource://br.com.telvivo.www/mipmap/imagem_treinos";

    // Treinos da biblioteca: {NM_Perfil, fonte, linhas...}. Linha com 2 campos é uma rotina
    // (Descricao;GrupoMuscular); com 3 é uma série da rotina anterior (Qtd_Repeticoes;Informacoes;
    // ID_Exercicio:repetições ...). Sem vírgulas, por causa do link de compartilhamento.
    private static final String[][] TREINOS_BIBLIOTECA = {
            {"Iniciante - Corpo inteiro", "https://www.youtube.com/results?search_query=treino+corpo+inteiro+iniciante",
                    "Treino A;Corpo inteiro",
                    "3;Descanso de 60 segundos entre as séries;12:15 1:12 4:12",
                    "3;Descanso de 45 segundos entre as séries;6:12 8:12 15:20"},
            {"Hipertrofia - ABC", "https://www.youtube.com/results?search_query=treino+hipertrofia+abc",
                    "Treino A;Peito e tríceps",
                    "4;Aumente a carga a cada série;1:10 2:12",
                    "3;Descanso de 60 segundos entre as séries;10:12 11:10",
                    "Treino B;Costas e bíceps",
                    "4;Aumente a carga a cada série;5:10 4:10",
                    "3;Descanso de 60 segundos entre as séries;8:10 9:12",
                    "Treino C;Pernas e ombros",
                    "4;Aumente a carga a cada série;12:10 13:12 14:12",
                    "3;Descanso de 60 segundos entre as séries;6:10 7:12 15:20"}};

    /**
     * Holds the application context given by getInstancia; carregaCsv opens raw resources through
     * it, and getInstancia compares it to decide whether to reuse the helper.
     */
    private final Context context;

    private CriaBanco(Context context) {
        super(context, NOME_BANCO, null, VERSAO);
        this.context = context;
    }

    /**
     * Always passes the application context, so no Activity is kept alive by the static field. A
     * new helper is created only when none exists or the stored context differs. Synchronized so
     * two threads cannot each build their own helper.
     */
    static synchronized CriaBanco getInstancia(Context c) {
        Context app = c.getApplicationContext();
        if (instancia == null || instancia.context != app)
            instancia = new CriaBanco(app);
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ends in ", " so the next column follows directly, e.g. "ID" + ai + "DT_Hora TEXT" gives
        // "ID INTEGER PRIMARY KEY AUTOINCREMENT, DT_Hora TEXT".
        String ai = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        // KEY_QT_Refeicoes falls back to 6 when an insert leaves it out; every column built by
        // texto is TEXT.
        db.execSQL("CREATE TABLE dieta (KEY_ID" + ai + "KEY_Peso INTEGER, KEY_Altura INTEGER, KEY_QT_Refeicoes INTEGER DEFAULT 6, "
                + texto("KEY_DT_Cadastro", "KEY_Genero", "KEY_Idade", "KEY_Atividade", "KEY_PE_gordura", "KEY_IMC", "KEY_TDEE", "KEY_Tipo",
                "KEY_Distribuicao", "KEY_Carboidrato", "KEY_Proteina", "KEY_Gordura", "KEY_Calorias_Totais", "KEY_Diferenca_Calorica") + ")");
        db.execSQL("CREATE TABLE distribuicao_personalizada (ID INTEGER PRIMARY KEY, " + texto("Carbo", "Prot", "Gordura") + ")");
        // One column list shared by porcao_refeicao and porcao_refeicao_favorita, so both tables
        // keep the same shape. It already ends in ")", so only "CREATE TABLE name (" is put in
        // front of it.
        String porcaoRefeicao = "ID" + ai + "ID_Ref INTEGER, " + texto("descricao", "quantidade", "medida", "carb_Grama",
                "proteina_Grama", "gordura_Grama", "calorias_Grama") + ")";
        db.execSQL("CREATE TABLE refeicao (ID" + ai + "DT_Hora TEXT)");
        db.execSQL("CREATE TABLE porcao_refeicao (" + porcaoRefeicao);
        db.execSQL("CREATE TABLE refeicao_favorita (ID" + ai + "UID TEXT, DT_Hora TEXT)");
        db.execSQL("CREATE TABLE porcao_refeicao_favorita (" + porcaoRefeicao);
        db.execSQL("CREATE TABLE taco (ID_" + ai + texto(COLUNAS_TACO) + ")");
        db.execSQL("CREATE TABLE taco_favorito (ID" + ai + "ID_Taco INTEGER)");
        db.execSQL("CREATE TABLE porcao (ID" + ai + texto("KEY_Descricao", "KEY_Medida", "KEY_Quantidade", "KEY_Proteina_Porcao",
                "KEY_Carbo_Porcao", "KEY_Gordura_Porcao", "KEY_Imagem", "KEY_ST_Cara", "KEY_Descricao_Cara", "KEY_ST_Gordura",
                "KEY_Descricao_Gordura", "sugestaoPreparo", "UId", "kcal") + ")");
        // tipo is the key, so each tipo can hold only one indice row.
        db.execSQL("CREATE TABLE index_cardapio (tipo TEXT PRIMARY KEY, indice INTEGER)");
        db.execSQL("CREATE TABLE agua (ID" + ai + "Quantidade TEXT, DT_Hora TEXT)");
        db.execSQL("CREATE TABLE medidas (ID" + ai + texto("DT_Cadastro", "Ombro", "Peito", "BicepsD", "BicepsE", "Cintura", "Quadril",
                "Gluteos", "QuadricepsD", "QuadricepsE", "PanturrilhaD", "PanturrilhaE") + ")");
        db.execSQL("CREATE TABLE medidas_gordura (ID" + ai + texto("DT_Cadastro", "Genero", "Idade", "Peso", "Peitoral", "Abdominal",
                "Coxa", "Triceps", "Subscapula", "Suprailico", "Axila", "PeGordura") + ")");
        // SN_Biblioteca defaults to 'N' for user workouts; criaExercicios inserts library workouts
        // with 'S' and then checks that value.
        db.execSQL("CREATE TABLE treino (ID_" + ai + "SN_Biblioteca TEXT NOT NULL DEFAULT 'N', " + texto("NM_Perfil", "Imagem", "genero", "fonte") + ")");
        db.execSQL("CREATE TABLE rotina (ID_" + ai + "ID_Treino INTEGER, Descricao TEXT, GrupoMuscular TEXT NOT NULL DEFAULT '')");
        db.execSQL("CREATE TABLE serie (ID_" + ai + "ID_Rotina INTEGER, Qtd_Repeticoes TEXT, Informacoes TEXT)");
        db.execSQL("CREATE TABLE exercicio_serie (ID_" + ai + "ID_Serie INTEGER, ID_Exercicio INTEGER, Qtd_Repeticoes TEXT)");
        db.execSQL("CREATE TABLE parametro (ID_Parametro INTEGER PRIMARY KEY, " + texto("HostName", "SNAtivado", "SN_expirado",
                "NM_Vendedor", "WhatsVendedor", "CPF", "codigo_Ident") + ")");

        // Single row with ID_Parametro 1: the text fields are blank and both flags start as "N".
        ContentValues parametro = new ContentValues();
        parametro.put("ID_Parametro", 1);
        for (String coluna : new String[]{"HostName", "NM_Vendedor", "WhatsVendedor", "CPF", "codigo_Ident"})
            parametro.put(coluna, "");
        parametro.put("SNAtivado", "N");
        parametro.put("SN_expirado", "N");
        db.insert("parametro", null, parametro);

        // Every taco column defaults to "-", so a column missing from the CSV header is stored as
        // "-" instead of NULL. UId is then set to blank instead.
        ContentValues taco = new ContentValues();
        for (String coluna : COLUNAS_TACO)
            taco.put(coluna, "-");
        taco.put("UId", "");
        carregaCsv(db, R.raw.taco, "taco", taco, SQLiteDatabase.CONFLICT_NONE);

        // Must run after the CREATE TABLE statements above, because criaExercicios counts and
        // inserts rows in treino, rotina, serie and exercicio_serie.
        populaPorcoes(db);
        criaExercicios(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Joins the names as TEXT columns, e.g. texto("Carbo", "Prot") gives "Carbo TEXT, Prot TEXT".
     * With no names it returns "".
     */
    private static String texto(String... colunas) {
        StringBuilder sb = new StringBuilder();
        for (String coluna : colunas)
            sb.append(sb.length() > 0 ? ", " : "").append(coluna).append(" TEXT");
        return sb.toString();
    }

    /** Pre-registered menu portions (res/raw/porcoes.csv). */
    void populaPorcoes(SQLiteDatabase db) {
        // Defaults for each portion line: quantity "100", the launcher image and a blank UId. A
        // column of the same name in the CSV overrides them.
        ContentValues padrao = new ContentValues();
        padrao.put("KEY_Quantidade", "100");
        padrao.put("KEY_Imagem", IMAGEM_PORCAO);
        padrao.put("UId", "");
        carregaCsv(db, R.raw.porcoes, "porcao", padrao, SQLiteDatabase.CONFLICT_NONE);
    }

    /**
     * Exercise library (fixed IDs, res/raw/exercicios.csv) and library workouts. May
     * run several times: exercises already saved are kept and the workouts are only added if they do
     * not exist yet (workouts received by link have no source).
     */
    void criaExercicios(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS exercicio (ID_ INTEGER PRIMARY KEY, " + texto("Descricao", "GrupoMuscular",
                "Musculo_Atingido", "Dica", "Imagem", "SN_Biblioteca") + ")");
        // CONFLICT_IGNORE skips any line whose primary key is already in the table, so the stored
        // row stays unchanged.
        carregaCsv(db, R.raw.exercicios, "exercicio", new ContentValues(), SQLiteDatabase.CONFLICT_IGNORE);

        // Counts library workouts with a non-empty fonte. A NULL fonte also fails "<> ''" in SQL,
        // so such rows are not counted. One match means the set below was seeded already.
        if (android.database.DatabaseUtils.queryNumEntries(db, "treino", "SN_Biblioteca = 'S' AND fonte <> ''") > 0)
            return;
        for (String[] t : TREINOS_BIBLIOTECA) {
            ContentValues treino = new ContentValues();
            treino.put("NM_Perfil", t[0]);
            treino.put("fonte", t[1]);
            treino.put("Imagem", IMAGEM_TREINO);
            treino.put("SN_Biblioteca", "S");
            treino.put("genero", "");
            long idTreino = db.insert("treino", null, treino);
            // Holds the ID of the last rotina inserted; each series line attaches to it, and a
            // series line before any routine line would get 0.
            long idRotina = 0;
            for (int i = 2; i < t.length; i++) {
                // Example: "Treino A;Corpo inteiro" splits into 2 fields and becomes a rotina.
                // "3;Descanso de 60 segundos entre as séries;12:15 1:12 4:12" splits into 3 and
                // becomes a serie with three exercise entries.
                String[] campos = t[i].split(";");
                ContentValues cv = new ContentValues();
                if (campos.length == 2) {
                    cv.put("ID_Treino", idTreino);
                    cv.put("Descricao", campos[0]);
                    cv.put("GrupoMuscular", campos[1]);
                    idRotina = db.insert("rotina", null, cv);
                } else {
                    cv.put("ID_Rotina", idRotina);
                    cv.put("Qtd_Repeticoes", campos[0]);
                    cv.put("Informacoes", campos[1]);
                    long idSerie = db.insert("serie", null, cv);
                    // The third field holds space-separated "ID:reps" pairs; "12:15" stores
                    // ID_Exercicio 12 with Qtd_Repeticoes "15".
                    for (String exercicio : campos[2].split(" ")) {
                        String[] e = exercicio.split(":");
                        ContentValues es = new ContentValues();
                        es.put("ID_Serie", idSerie);
                        // A non-numeric exercise ID throws NumberFormatException.
                        es.put("ID_Exercicio", Integer.parseInt(e[0]));
                        es.put("Qtd_Repeticoes", e[1]);
                        db.insert("exercicio_serie", null, es);
                    }
                }
            }
        }
    }

    /** Reads a CSV (separator ';', 1st line = column names) from res/raw and inserts each line. */
    private void carregaCsv(SQLiteDatabase db, int raw, String tabela, ContentValues padrao, int conflito) {
        try {
            // Decodes the file as UTF-8 so accented text, such as the Portuguese descriptions, is
            // read correctly.
            BufferedReader leitor = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(raw), "UTF-8"));
            String[] colunas = leitor.readLine().split(";");
            String linha;
            while ((linha = leitor.readLine()) != null) {
                // Blank lines, including whitespace-only ones, are skipped rather than inserted as
                // empty rows.
                if (linha.trim().length() == 0)
                    continue;
                // The -1 limit keeps trailing empty fields: "a;b;" gives 3 values, not 2. Without
                // it, a line ending in empty fields would be short and valores[i] would run out of
                // range.
                String[] valores = linha.split(";", -1);
                ContentValues cv = new ContentValues(padrao);
                // Loops over the header's column count: extra fields on a line are ignored, and a
                // line with fewer fields throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < colunas.length; i++)
                    cv.put(colunas[i], valores[i]);
                db.insertWithOnConflict(tabela, null, cv, conflito);
            }
            leitor.close();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so a read failure ends onCreate with an
            // exception.
            throw new RuntimeException(e);
        }
    }
}
