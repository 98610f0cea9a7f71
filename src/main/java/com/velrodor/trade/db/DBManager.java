/*
 * Wraps one writable SQLite database opened through DatabaseHelper and runs each read and write of
 * its methods on it. getDBManager caches the first instance it builds. Commodity records go to
 * SearchHistory, and account submissions go to AccountSubmitInfo with a valid flag that
 * setAccInfoUploaded clears. Market dictionaries go to Dictionary, where several markets share one
 * table and are told apart by setcode. Dictionary names get full and initial-letter pinyin columns
 * on save so that queryDictionary can match by code or by pinyin.
 */
package com.velrodor.trade.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrodor.entity.Dictionary;
import com.velrodor.entity.Quote;
import com.velrodor.trade.transport.querycommodity.QueryCommodityInfo;
import com.velrodor.trade.util.PinYin4j;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 该类的功能:数据库操作类，实现对数据库操作的各个功能函数。包括数据的增，删，改，查
 * 
 */
public class DBManager {
    public static final String TAG = "DBManager";

    private SQLiteDatabase db;

    private DatabaseHelper helper;

    private static DBManager INSTANCE;

    public DBManager(Context context) {
        Log.d(TAG, "DBManager --> Constructor");

        helper = new DatabaseHelper(context);

        db = helper.getWritableDatabase();
    }

    /**
     * The first call builds the instance; later calls return it and ignore their context.
     */
    public static DBManager getDBManager(Context context) {

        if (INSTANCE == null) {

            INSTANCE = new DBManager(context);
        }
        return INSTANCE;
    }

    /**
     * add方法,实现对数据库的插入操作
     		 */
    public void add(QueryCommodityInfo info) {
        Log.e(TAG, "DBManager --> add" + info.getSPREAD());
        // The 31 values are bound by position, so their order must follow the table's column order
        // after the leading id, which the literal null leaves SQLite to assign.
        String[] val = new String[] { info.getMA_I(), info.getCO_I(), info.getCO_N(), info.getL_SET(), info.getSTA(), info.getCT_S(),
                info.getSPREAD(), info.getSP_U(), info.getSP_D(), info.getMA_A(), info.getBMA(), info.getSMA(), info.getBAS(), info.getSAS(),
                info.getPR_C(), info.getFE_A(), info.getTE_T(), info.getSTE_T(), info.getBCHFE(), info.getSCHFE(), info.getBCTFE(),
                info.getSCTFE(), info.getBCFFE(), info.getSCFFE(), info.getSFE_A(), info.getTM_SET(), info.getSTM_SET(), info.getBRDID(),
                info.getB_T_M(), info.getCO_N_PY(), info.getCO_N_PY_SHORT() };

        db.execSQL(
                "INSERT INTO SearchHistory VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?, ?)",
                new Object[] { val[0], val[1], val[2], val[3], val[4], val[5], val[6], val[7], val[8], val[9], val[10], val[11], val[12],
                        val[13], val[14], val[15], val[16], val[17], val[18], val[19], val[20], val[21], val[22], val[23], val[24], val[25],
                        val[26], val[27], val[28], val[29], val[30] });
    }

    public void addList(List<QueryCommodityInfo> list) {

        Log.d(TAG, "DBManager --> addlist");

        // db的事务，确保数据都操作成功，否则都不操作
        db.beginTransaction();
        // All inserts run in one transaction. If any insert throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back every row of this list, and the exception reaches the
        // caller.
        try {
            for (QueryCommodityInfo info : list) {

                String[] val = new String[] { info.getMA_I(), info.getCO_I(), info.getCO_N(), info.getL_SET(), info.getSTA(), info.getCT_S(),
                        info.getSPREAD(), info.getSP_U(), info.getSP_D(), info.getMA_A(), info.getBMA(), info.getSMA(), info.getBAS(),
                        info.getSAS(), info.getPR_C(), info.getFE_A(), info.getTE_T(), info.getSTE_T(), info.getBCHFE(), info.getSCHFE(),
                        info.getBCTFE(), info.getSCTFE(), info.getBCFFE(), info.getSCFFE(), info.getSFE_A(), info.getTM_SET(),
                        info.getSTM_SET(), info.getBRDID(), info.getB_T_M(), info.getCO_N_PY(), info.getCO_N_PY_SHORT() };

                db.execSQL(
                        "INSERT INTO SearchHistory VALUES(null,?,?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?, ?)",
                        new Object[] { val[0], val[1], val[2], val[3], val[4], val[5], val[6], val[7], val[8], val[9], val[10], val[11],
                                val[12], val[13], val[14], val[15], val[16], val[17], val[18], val[19], val[20], val[21], val[22], val[23],
                                val[24], val[25], val[26], val[27], val[28], val[29], val[30] });
            }

            db.setTransactionSuccessful();
        } finally {

            db.endTransaction();
        }
    }

    /**
     * 
     * @param info
     */
    public void update(QueryCommodityInfo info) {

        Log.d(TAG, "DBManager --> update");

        ContentValues cv = new ContentValues();

        cv.put("CO_N", info.getCO_N());
        cv.put("CO_N_PY", info.getCO_N_PY());
        cv.put("CO_N_PY_SHORT", info.getCO_N_PY_SHORT());
        // Only the name and its two pinyin columns change, on every row whose CO_I matches; the
        // other stored fields keep their values.
        db.update("SearchHistory", cv, "CO_I = ?", new String[] { info.getCO_I() });
    }

    public void delete(QueryCommodityInfo info) {

        Log.d(TAG, "DBManager --> delete");

        // Removes every row with this commodity code.
        db.delete("SearchHistory", "CO_I = ?", new String[] { String.valueOf(info.getCO_I()) });
    }

    public List<QueryCommodityInfo> query() {

        Log.d(TAG, "DBManager --> query");

        ArrayList<QueryCommodityInfo> list = new ArrayList<QueryCommodityInfo>();

        Cursor c = queryTheCursor();

        // Columns are read by name, so reading does not depend on the table's column order.
        while (c.moveToNext()) {

            QueryCommodityInfo qcInfo = new QueryCommodityInfo();

            qcInfo.setMA_I(c.getString(c.getColumnIndex("MA_I")));
            qcInfo.setCO_I(c.getString(c.getColumnIndex("CO_I")));
            qcInfo.setCO_N(c.getString(c.getColumnIndex("CO_N")));
            qcInfo.setL_SET(c.getString(c.getColumnIndex("L_SET")));
            qcInfo.setSTA(c.getString(c.getColumnIndex("STA")));
            qcInfo.setCT_S(c.getString(c.getColumnIndex("CT_S")));
            qcInfo.setSPREAD(c.getString(c.getColumnIndex("SPREAD")));
            qcInfo.setSP_U(c.getString(c.getColumnIndex("SP_U")));
            qcInfo.setSP_D(c.getString(c.getColumnIndex("SP_D")));
            qcInfo.setMA_A(c.getString(c.getColumnIndex("MA_A")));
            qcInfo.setBMA(c.getString(c.getColumnIndex("BMA")));
            qcInfo.setSMA(c.getString(c.getColumnIndex("SMA")));
            qcInfo.setBAS(c.getString(c.getColumnIndex("BAS")));
            qcInfo.setSAS(c.getString(c.getColumnIndex("SAS")));
            qcInfo.setPR_C(c.getString(c.getColumnIndex("PR_C")));
            qcInfo.setFE_A(c.getString(c.getColumnIndex("FE_A")));
            qcInfo.setTE_T(c.getString(c.getColumnIndex("TE_T")));
            qcInfo.setSTE_T(c.getString(c.getColumnIndex("STE_T")));
            qcInfo.setBCHFE(c.getString(c.getColumnIndex("BCHFE")));
            qcInfo.setSCHFE(c.getString(c.getColumnIndex("SCHFE")));
            qcInfo.setBCTFE(c.getString(c.getColumnIndex("BCTFE")));
            qcInfo.setSCTFE(c.getString(c.getColumnIndex("SCTFE")));
            qcInfo.setBCFFE(c.getString(c.getColumnIndex("BCFFE")));
            qcInfo.setSCFFE(c.getString(c.getColumnIndex("SCFFE")));
            qcInfo.setSFE_A(c.getString(c.getColumnIndex("SFE_A")));
            qcInfo.setTM_SET(c.getString(c.getColumnIndex("TM_SET")));
            qcInfo.setSTM_SET(c.getString(c.getColumnIndex("STM_SET")));
            qcInfo.setBRDID(c.getString(c.getColumnIndex("BRDID")));
            qcInfo.setB_T_M(c.getString(c.getColumnIndex("B_T_M")));
            qcInfo.setCO_N_PY(c.getString(c.getColumnIndex("CO_N_PY")));
            qcInfo.setCO_N_PY_SHORT(c.getString(c.getColumnIndex("CO_N_PY_SHORT")));

            list.add(qcInfo);
        }
        // The cursor can be closed here because every row has already been copied into the list.
        c.close();

        return list;
    }

    // 这里不可以关闭cursor
    private Cursor queryTheCursor() {

        Log.d(TAG, "DBManager --> queryTheCursor");

        // Returns the open cursor over all SearchHistory rows.
        Cursor c = db.rawQuery("SELECT * FROM SearchHistory", null);
        return c;
    }

    public void closeDB() {

        Log.d(TAG, "DBManager --> closeDB");

        db.close();
    }

    public void addAccSubInfo(Object[] vals) {
        // vals supplies seven values, the first six columns and the last one. The seventh column
        // gets datetime() and the eighth gets '1', which queryAccInfo treats as valid. When the
        // new row collides on a unique key, Insert Or Replace removes the old row and writes the
        // new one.
        db.execSQL("Insert Or Replace Into AccountSubmitInfo VALUES(?,?,?,?,?,?,datetime(),'1',?)", vals);
    }

    /**
     * whereclaus supplies upCode, mobileNo and brokerageNo in that order. Only rows with valid '1'
     * are returned, ordered by statusSub, and the caller owns the cursor and must close it.
     */
    public Cursor queryAccInfo(String[] whereclaus) {
        String sql = "select * from AccountSubmitInfo where upCode = ? and mobileNo = ? and brokerageNo = ? and valid = '1' order by statusSub";
        return db.rawQuery(sql, whereclaus);
    }

    public void setAccInfoUploaded(String UUID) {
        // Setting valid to '0' drops the row from queryAccInfo results without deleting it.
        String sql = "update AccountSubmitInfo set valid = '0' where UUID = ?";
        db.execSQL(sql, new Object[] { UUID });
    }
    
    public void deleteDic(List<Dictionary> list){
        // Clears the markets (setcodes) of list only: the stock and the metal dictionary share the table.
        HashSet<Short> setcodes = new HashSet<Short>();
        for (Dictionary entity : list) {
            // HashSet.add returns false for a setcode already seen, so each market is deleted
            // once; entries with setcodes 1, 1 and 2 cause two deletes.
            if (setcodes.add(entity.getSetcode())) {
                db.delete("Dictionary", "setcode = ?", new String[] { String.valueOf(entity.getSetcode()) });
            }
        }
    }

    public List<Dictionary> queryDictionary(String keys) {
        // keys is wrapped in % for a substring match on each of the three columns, so "pt" becomes
        // "%pt%". A % or _ inside keys acts as a LIKE wildcard.
        String codeStr = "%" + keys + "%";
        String sql = "SELECT * FROM Dictionary WHERE codestr LIKE ? OR CO_N_PY_SHORT LIKE ? OR CO_N_PY LIKE ?";
        List<Dictionary> list = new ArrayList<Dictionary>();
        Cursor c = db.rawQuery(sql, new String[] { codeStr, codeStr, codeStr });
        try {
            while (c.moveToNext()) {
                Dictionary entity = new Dictionary();

                entity.set_id(c.getString(c.getColumnIndex("_id")));
                entity.setCO_N_PY(c.getString(c.getColumnIndex("CO_N_PY")));
                entity.setCO_N_PY_SHORT(c.getString(c.getColumnIndex("CO_N_PY_SHORT")));
                entity.setCodename(c.getString(c.getColumnIndex("codename")));
                entity.setCodestr(c.getString(c.getColumnIndex("codestr")));
                // setcode is read as a short, the same type as the HashSet<Short> keys that
                // deleteDic uses.
                entity.setSetcode(c.getShort(c.getColumnIndex("setcode")));
                list.add(entity);
            }
            // On an exception, the rows read so far are returned; the finally block closes the
            // cursor on both paths.
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            c.close();
        }
        return list;
    }
    
    public List<Dictionary> queryDicByWhere(String where){
        // where is appended as raw SQL after "1=1 and", so it must be a complete condition such as
        // "setcode = 1".
        String sql = "SELECT * FROM Dictionary where 1=1 and " + where;
        List<Dictionary> list = new ArrayList<Dictionary>();
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                Dictionary entity = new Dictionary();

                entity.set_id(c.getString(c.getColumnIndex("_id")));
                entity.setCO_N_PY(c.getString(c.getColumnIndex("CO_N_PY")));
                entity.setCO_N_PY_SHORT(c.getString(c.getColumnIndex("CO_N_PY_SHORT")));
                entity.setCodename(c.getString(c.getColumnIndex("codename")));
                entity.setCodestr(c.getString(c.getColumnIndex("codestr")));
                entity.setSetcode(c.getShort(c.getColumnIndex("setcode")));
                list.add(entity);
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            c.close();
        }
        return list;
    }
    
    public ArrayList<Quote> queryDictionaryBySetCode(int setCode) {
        // The int is concatenated into the SQL, and only the name, code and setcode are copied
        // into each Quote.
        String sql = "SELECT * FROM Dictionary WHERE setcode = "+setCode;
        ArrayList<Quote> list = new ArrayList<Quote>();
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                Quote entity = new Quote();
                entity.setName(c.getString(c.getColumnIndex("codename")));
                entity.setCode(c.getString(c.getColumnIndex("codestr")));
                entity.setSetcode(c.getShort(c.getColumnIndex("setcode")));
                list.add(entity);
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            c.close();
        }
        return list;
    }
    
    public void saveDicList(List<Dictionary> list) {
        try {
            // A null or empty list does nothing, and no transaction is opened in that case.
            if (list != null && list.size() > 0) {

                // db的事务，确保数据都操作成功，否则都不操作
                db.beginTransaction();
                // _id is left to SQLite (the next free one): the other dictionary's rows keep theirs.
                for(int i = 1 ; i <= list.size(); i++){
                    Dictionary entity = list.get(i-1);
                    // Pinyin is computed from the trimmed name, and the entity itself is updated
                    // with both values before the insert.
                    String codeName = entity.getCodename().trim();
                    String CON_PY_VAL = PinYin4j.converterToSpell(codeName);
                    String CON_PY_VAL_SHORT = PinYin4j.converterToFirstSpell(codeName);
                    entity.setCO_N_PY(CON_PY_VAL);
                    entity.setCO_N_PY_SHORT(CON_PY_VAL_SHORT);
                    
                    Object[] val = {null , Integer.valueOf(entity.getSetcode()) , entity.getCodestr() , entity.getCodename() ,
                            entity.getCO_N_PY(), entity.getCO_N_PY_SHORT()};
                    
                    // Binds the six values in this order: null id, setcode, codestr, codename,
                    // full pinyin and short pinyin.
                    db.execSQL("INSERT INTO Dictionary VALUES(?,?,?,?,?,?)" , new Object[]{val[0], val[1],val[2],val[3],val[4],val[5]});
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "Save dic fail....");
            // Any failure, such as a null codename, is rethrown unchecked. Because
            // setTransactionSuccessful was not reached, the finally block rolls back every row of
            // this list.
            throw new RuntimeException(e);
        }finally {
            // 空列表时未开启事务
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

}
