/*
 * Creates and maintains a local SQLite database for the app through Android's SQLiteOpenHelper. On
 * first creation, onCreate builds the SearchHistory table from the column-name constants, runs two
 * CREATE statements read from string resources, and then seeds the Dictionary table with 38 fixed
 * rows. When the stored version is lower than DATABASE_VERSION, onUpgrade drops the tables named
 * AccountSubmitInfo and DictionaryInfo and re-runs the two resource statements; it does not touch
 * SearchHistory and does not call the seed step. mContext is kept from construction because both
 * callbacks read those resource strings.
 */
package com.velrodor.trade.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velrodor.metal.R;

import java.util.ArrayList;

/**
 * The framework calls onCreate, onUpgrade and onOpen when a database is first opened through
 * getReadableDatabase or getWritableDatabase, not when the object is constructed.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file runs
     * onCreate, and a stored 1 against this 2 runs onUpgrade(db, 1, 2); raising it to 3 would run
     * onUpgrade again on existing installs.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Used only by the one-argument constructor; the four-argument constructor lets the caller
     * pick the file instead.
     */
    private static final String DATABASE_NAME = "Trade.db";

    public static final String TABLE_NAME = "SearchHistory";

    /**
     * Each constant's value is the same as its name, and onCreate declares every one as a TEXT
     * column of SearchHistory, so numbers stored here come back as strings.
     */
    public static final String MA_I = "MA_I";
    public static final String CO_I = "CO_I";
    public static final String CO_N = "CO_N";
    public static final String L_SET = "L_SET";
    public static final String STA = "STA";
    public static final String CT_S = "CT_S";
    public static final String SPREAD = "SPREAD";
    public static final String SP_U = "SP_U";
    public static final String SP_D = "SP_D";
    public static final String MA_A = "MA_A";
    public static final String BMA = "BMA";
    public static final String SMA = "SMA";
    public static final String BAS = "BAS";
    public static final String SAS = "SAS";
    public static final String PR_C = "PR_C";

    public static final String FE_A = "FE_A";
    public static final String TE_T = "TE_T";
    public static final String STE_T = "STE_T";
    public static final String BCHFE = "BCHFE";
    public static final String SCHFE = "SCHFE";
    public static final String BCTFE = "BCTFE";
    public static final String SCTFE = "SCTFE";
    public static final String BCFFE = "BCFFE";
    public static final String SCFFE = "SCFFE";
    public static final String SFE_A = "SFE_A";

    public static final String TM_SET = "TM_SET";
    public static final String STM_SET = "STM_SET";

    public static final String BRDID = "BRDID";
    public static final String B_T_M = "B_T_M";
    /**
     * CO_N_PY and CO_N_PY_SHORT are also typed as literal text in the Dictionary inserts below, so
     * renaming these constants would not change those statements.
     */
    public static final String CO_N_PY = "CO_N_PY";

    public static final String CO_N_PY_SHORT = "CO_N_PY_SHORT";
    /**
     * Must be non-null before onCreate or onUpgrade runs, since both call getString on it; both
     * constructors assign it.
     */
    private Context mContext;

    /**
     * Passing a null name gives SQLiteOpenHelper an in-memory database, and a version below 1
     * makes the superclass throw IllegalArgumentException.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        Log.d(TAG, "DatabaseHelper Constructor");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "DatabaseHelper onCreate");
        // Every column name is wrapped in square brackets, which SQLite accepts as identifier
        // quoting. Each fragment ends with a comma except the last, which closes the list.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("CREATE TABLE [" + TABLE_NAME + "] (");
        // Android's CursorAdapter requires a column named _id, and AUTOINCREMENT keeps deleted ids
        // from being reused.
        sBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sBuffer.append("[" + MA_I + "] TEXT,");
        sBuffer.append("[" + CO_I + "] TEXT,");
        sBuffer.append("[" + CO_N + "] TEXT,");
        sBuffer.append("[" + L_SET + "] TEXT,");
        sBuffer.append("[" + STA + "] TEXT,");
        sBuffer.append("[" + CT_S + "] TEXT,");
        sBuffer.append("[" + SPREAD + "] TEXT,");
        sBuffer.append("[" + SP_U + "] TEXT,");
        sBuffer.append("[" + SP_D + "] TEXT,");
        sBuffer.append("[" + MA_A + "] TEXT,");
        sBuffer.append("[" + BMA + "] TEXT,");
        sBuffer.append("[" + SMA + "] TEXT,");
        sBuffer.append("[" + BAS + "] TEXT,");
        sBuffer.append("[" + SAS + "] TEXT,");
        sBuffer.append("[" + PR_C + "] TEXT,");
        sBuffer.append("[" + FE_A + "] TEXT,");
        sBuffer.append("[" + TE_T + "] TEXT,");
        sBuffer.append("[" + STE_T + "] TEXT,");
        sBuffer.append("[" + BCHFE + "] TEXT,");
        sBuffer.append("[" + SCHFE + "] TEXT,");
        sBuffer.append("[" + BCTFE + "] TEXT,");
        sBuffer.append("[" + SCTFE + "] TEXT,");
        sBuffer.append("[" + BCFFE + "] TEXT,");
        sBuffer.append("[" + SCFFE + "] TEXT,");
        sBuffer.append("[" + SFE_A + "] TEXT,");
        sBuffer.append("[" + TM_SET + "] TEXT,");
        sBuffer.append("[" + STM_SET + "] TEXT,");

        sBuffer.append("[" + BRDID + "] TEXT,");
        sBuffer.append("[" + B_T_M + "] TEXT,");
        sBuffer.append("[" + CO_N_PY + "] TEXT,");
        // A column added after this one needs the closing parenthesis moved to the new last line
        // and a comma added here, or CREATE TABLE fails with a syntax error.
        sBuffer.append("[" + CO_N_PY_SHORT + "] TEXT)");

        db.execSQL(sBuffer.toString());

        // These two run before initDictionaryData, so the Dictionary table that method inserts
        // into must exist by then; otherwise execSQL throws SQLException and the creation is
        // rolled back.
        db.execSQL(mContext.getString(R.string.AccountSubmitInfo));
        db.execSQL(mContext.getString(R.string.DictionaryInfo));
        initDictionaryData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed on a database where the table was never created.
        String DROP_TABLE1 = "DROP TABLE IF EXISTS AccountSubmitInfo";
        String DROP_TABLE2 = "DROP TABLE IF EXISTS DictionaryInfo";
        db.execSQL(DROP_TABLE1);
        db.execSQL(DROP_TABLE2);
        db.execSQL(mContext.getString(R.string.AccountSubmitInfo));
        db.execSQL(mContext.getString(R.string.DictionaryInfo));
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d(TAG, "DatabaseHelper onOpen");
    }

    /**
     * Target table of the seed inserts. Its schema comes from outside this class, so the column
     * list in each insert must match that schema.
     */
    public static final String DIC_TABLE_NAME = "Dictionary";

    /**
     * Each statement sets _id explicitly, from 1 to 38, so row ids are fixed rather than assigned
     * by SQLite. setcode groups the rows: 8 for ids 1–14, 9 for 15–21, 10 for 22–27, 11 for 28–30
     * and 36–38, and 12 for 31–35.
     */
    private void initDictionaryData(SQLiteDatabase db) {
        ArrayList<String> sqlList = new ArrayList<String>();
        // Each row holds an id, a setcode, a code string, a display name, an uppercase romanized
        // name and a short form built from syllable initials plus the suffix. Row 1, for example,
        // gives BAIYIN999 and BY999.
        String sqlStr1 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (1, 8, 'Ag999', '白银999', 'BAIYIN999', 'BY999')";
        String sqlStr2 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (2, 8, 'Ag9999', '白银9999', 'BAIYIN9999', 'BY9999')";
        String sqlStr3 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (3, 8, 'AgT+D', '白银T+D', 'BAIYINT+D', 'BYT+D')";
        String sqlStr4 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (4, 8, 'Au100g', '100g金条', '100GJINTIAO', '100GJT')";
        String sqlStr5 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (5, 8, 'Au50g', '50g金条', '50GJINTIAO', '50GJT')";
        String sqlStr6 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (6, 8, 'Au995', '黄金995', 'HUANGJIN995', 'HJ995')";
        String sqlStr7 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (7, 8, 'Au9995', '黄金9995', 'HUANGJIN9995', 'HJ9995')";
        String sqlStr8 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (8, 8, 'Au9999', '黄金9999', 'HUANGJIN9999', 'HJ9999')";
        String sqlStr9 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (9, 8, 'AuT+5', '黄金T+5', 'HUANGJINT+5', 'HJT+5')";
        String sqlStr10 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (10, 8, 'AuT+D', '黄金T+D', 'HUANGJINT+D', 'HJT+D')";
        String sqlStr11 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (11, 8, 'AuT+N1', '黄金单延', 'HUANGJINDANYAN', 'HJDY')";
        String sqlStr12 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (12, 8, 'AuT+N2', '黄金双延', 'HUANGJINSHUANGYAN', 'HJSY')";
        String sqlStr13 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (13, 8, 'mAuT+D', 'm黄金T+D', 'MHUANGJINT+D', 'MHJT+D')";
        String sqlStr14 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (14, 8, 'Pt9995', '铂金9995', 'BOJIN9995', 'BJ9995')";
        String sqlStr15 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (15, 9, '5120', '伦敦金', 'LUNDUNJIN', 'LDJ')";
        String sqlStr16 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (16, 9, '5121', '伦敦银', 'LUNDUNYIN', 'LDY')";
        String sqlStr17 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (17, 9, '5122', '伦敦铂金', 'LUNDUNBOJIN', 'LDBJ')";
        // Row 18 has the same short form, LDBJ, as row 17. The same happens with XHBJ for rows 26
        // and 27 and YGB for rows 33 and 34, so a lookup by short form can match two rows.
        String sqlStr18 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (18, 9, '5123', '伦敦钯金', 'LUNDUNBAJIN', 'LDBJ')";
        String sqlStr19 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (19, 9, '5125', '香港黄金', 'XIANGGANGHUANGJIN', 'XGHJ')";
        String sqlStr20 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (20, 9, '5127', '港伦敦金', 'GANGLUNDUNJIN', 'GLDJ')";
        String sqlStr21 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (21, 9, '5128', '港伦敦银', 'GANGLUNDUNYIN', 'GLDY')";
        String sqlStr22 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (22, 10, 'Ag', '现货白银', 'XIANHUOBAIYIN', 'XHBY')";
        String sqlStr23 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (23, 10, 'Al', '现货铝', 'XIANHUOLU:', 'XHL')";
        String sqlStr24 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (24, 10, 'Cu', '现货铜', 'XIANHUOTONG', 'XHT')";
        String sqlStr25 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (25, 10, 'Ni', '现货镍', 'XIANHUONIE', 'XHN')";
        String sqlStr26 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (26, 10, 'Pd', '现货钯金', 'XIANHUOBAJIN', 'XHBJ')";
        String sqlStr27 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (27, 10, 'Pt', '现货铂金', 'XIANHUOBOJIN', 'XHBJ')";
        String sqlStr28 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (28, 11, 'Ag10', '大圆银10', 'DAYUANYIN10', 'DYY10')";
        String sqlStr29 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (29, 11, 'Ag100', '大圆银百', 'DAYUANYINBAI', 'DYYB')";
        String sqlStr30 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (30, 11, 'Ag50', '大圆银50', 'DAYUANYIN50', 'DYY50')";
        String sqlStr31 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (31, 12, 'GDAG', '粤贵银', 'YUEGUIYIN', 'YGY')";
        String sqlStr32 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (32, 12, 'GDAGV', '粤贵银锭', 'YUEGUIYINDING', 'YGYD')";
        String sqlStr33 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (33, 12, 'GDPD', '粤贵钯', 'YUEGUIBA', 'YGB')";
        String sqlStr34 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (34, 12, 'GDPT', '粤贵铂', 'YUEGUIBO', 'YGB')";
        String sqlStr35 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (35, 12, 'YDCL', '粤东油', 'YUEDONGYOU', 'YDY')";
        // Rows 36, 37 and 38 share the same name and romanized fields and differ only in codestr,
        // so searches on the name fields return all three.
        String sqlStr36 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (36, 11, 'BU15', '大圆沥青', 'DAYUANLIQING', 'DYLQ')";
        String sqlStr37 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (37, 11, 'BU150', '大圆沥青', 'DAYUANLIQING', 'DYLQ')";
        String sqlStr38 = "insert into " + DIC_TABLE_NAME + " ( _id, setcode, codestr, codename, " +
                "CO_N_PY, CO_N_PY_SHORT) values (38, 11, 'BU50', '大圆沥青', 'DAYUANLIQING', 'DYLQ')";
        // The statements are added in id order, and the loop runs them in that same order.
        sqlList.add(sqlStr1);
        sqlList.add(sqlStr2);
        sqlList.add(sqlStr3);
        sqlList.add(sqlStr4);
        sqlList.add(sqlStr5);
        sqlList.add(sqlStr6);
        sqlList.add(sqlStr7);
        sqlList.add(sqlStr8);
        sqlList.add(sqlStr9);
        sqlList.add(sqlStr10);
        sqlList.add(sqlStr11);
        sqlList.add(sqlStr12);
        sqlList.add(sqlStr13);
        sqlList.add(sqlStr14);
        sqlList.add(sqlStr15);
        sqlList.add(sqlStr16);
        sqlList.add(sqlStr17);
        sqlList.add(sqlStr18);
        sqlList.add(sqlStr19);
        sqlList.add(sqlStr20);
        sqlList.add(sqlStr21);
        sqlList.add(sqlStr22);
        sqlList.add(sqlStr23);
        sqlList.add(sqlStr24);
        sqlList.add(sqlStr25);
        sqlList.add(sqlStr26);
        sqlList.add(sqlStr27);
        sqlList.add(sqlStr28);
        sqlList.add(sqlStr29);
        sqlList.add(sqlStr30);
        sqlList.add(sqlStr31);
        sqlList.add(sqlStr32);
        sqlList.add(sqlStr33);
        sqlList.add(sqlStr34);
        sqlList.add(sqlStr35);
        sqlList.add(sqlStr36);
        sqlList.add(sqlStr37);
        sqlList.add(sqlStr38);
        // This runs inside onCreate's transaction, so a failure on any one insert throws
        // SQLException and discards the earlier inserts along with the tables created above.
        for (int i = 0; i < sqlList.size(); i++) {
            db.execSQL(sqlList.get(i));
        }
    }
}
