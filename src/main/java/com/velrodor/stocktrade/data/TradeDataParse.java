/*
 * Decrypts encrypted server replies and turns their JSON into trade entity objects, lists of them,
 * or plain values. Every public parse method except parseHtmlJSON first calls bufferToStr, which
 * decrypts with TradeHelper.AES_PWD, reads the text as a JSON object, and broadcasts an Intent
 * through the stored Context when ERMS is not "0" or when decryption or the read fails. The parse
 * method then reads the same text again with Gson and copies keyed values into entities, in most
 * methods only when ERMS is "0" and, for lists, when a "list" array is present. The value given to
 * setWhat travels in each broadcast as the "what" extra, so it must be set before the parse it
 * belongs to. parseClientJSON also saves the SEID value through SharePerfenceUtil.
 */
package com.velrodor.stocktrade.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.velrodor.data.Const;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.entity.BankEntity;
import com.velrodor.stocktrade.entity.BillEntity;
import com.velrodor.stocktrade.entity.CancelEntity;
import com.velrodor.stocktrade.entity.ClientInfo;
import com.velrodor.stocktrade.entity.CommissionEntity;
import com.velrodor.stocktrade.entity.DeliverOrderEntity;
import com.velrodor.stocktrade.entity.FundEntity;
import com.velrodor.stocktrade.entity.HisOrderEntity;
import com.velrodor.stocktrade.entity.HisTradeEntity;
import com.velrodor.stocktrade.entity.HolderEntity;
import com.velrodor.stocktrade.entity.ShareEntity;
import com.velrodor.stocktrade.entity.TransEntity;
import com.velrodor.stocktrade.entity.UserInfoEntity;
import com.velrodor.stocktrade.util.TradeHelper;
import com.velrodor.util.AESUtil;
import com.velrodor.util.FormatTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <br/>交易数据json解析类
 */
public class TradeDataParse implements Const
{
    
    /** 日志输出标识 */
    private String tag = "TradeDataParse(交易解析类)";
    
    
    
    /** 错误码key */
    private String ERMS = "ERMS";
    
    /** 列表键 */
    private String LIST = "list";
    
    /** SESSIONID */
    private String SEID = "SEID";
    
    /**
     * Shared-preferences helper obtained once in the constructor; only parseClientJSON uses it,
     * writing the session value under the "SESSION_ID" key.
     */
    private SharePerfenceUtil spu = null;
    
    /**
     * Set only by the constructor and used only by bufferToStr to send broadcasts, so it must be
     * non-null before any parse method other than parseHtmlJSON is called.
     */
    private Context mContext;
    
    /**
     * Request code copied into every broadcast as the "what" extra; it stays 0 until setWhat is
     * called.
     */
    private int what;
    
    /**
     * One instance holds one value, so every later parse on this instance reports whichever value
     * was set last; call this before each parse whose errors must be told apart.
     */
    public void setWhat(int what)
    {
        this.what = what;
    }
    
    
    //============获得资金信息查询json并解析
    /**
     * 解析资金信息json
     * @param buffer
     * @return FundEntity
     */
    public FundEntity parseMoneyJSON(byte[] buffer){
        Log.d(tag, "资金信息查询解析...");
        // Stays null unless ERMS is "0", so callers must test the result for null rather than for
        // empty fields.
        FundEntity result = null;
        String jsonstr = bufferToStr(buffer);
        // An empty string here means bufferToStr could not decrypt or read the reply; any error
        // broadcast has already been sent by then.
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();            
            // 统一解析为 Map<String, Object>
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());
            if(map != null){
                String errorno = String.valueOf(map.get(ERMS));
                // Only the exact text "0" passes: an ERMS sent as the JSON number 0 reads as
                // Double 0.0 and prints "0.0", and a missing ERMS prints "null".
                if("0".equals(errorno)){
                    result = new FundEntity();
                    // Missing amount keys default to "0", while BZ, ERMS and ERMT default to "",
                    // so each setter receives a non-null string.
                    result.setKYZJ(String.valueOf((map.get("KYZJ")==null?"0":map.get("KYZJ"))));
                    result.setKQXJ(String.valueOf((map.get("KQXJ")==null?"0":map.get("KQXJ"))));
                    result.setKQJE(String.valueOf((map.get("KQJE")==null?"0":map.get("KQJE"))));
                    result.setZCZZ(String.valueOf((map.get("ZCZZ")==null?"0":map.get("ZCZZ"))));
                    result.setZSZ(String.valueOf((map.get("ZSZ")==null?"0":map.get("ZSZ"))));
                    result.setBZ(String.valueOf((map.get("BZ")==null?"":map.get("BZ"))));
                    // Inside this branch ERMS is always "0", so this stores "0".
                    result.setERMS(String.valueOf((map.get(ERMS)==null?"":map.get(ERMS))));
                    result.setERMT(String.valueOf((map.get("ERMT")==null?"":map.get("ERMT"))));
                }
            }
        }
        
        return result;
    }
    
    
    
    
    
    /**
     * Keeps the context for later broadcasts and fetches the shared-preferences helper, which
     * parseClientJSON needs to store the session value.
     */
    public TradeDataParse(Context context){
        this.mContext    = context;
        spu = SharePerfenceUtil.getInstance(context);
    }
    
    
    //============获得持仓信息查询json解析
    /**
     * 解析持仓信息json
     * @param buffer
     * @return ArrayList<ShareEntity>
     */
    public ArrayList<ShareEntity> parseHoldingJSON(byte[] buffer){ 
        Log.d(tag, "股份查询解析...");
        // The list is created up front, so the result is never null: empty text, a non-zero ERMS
        // or a missing "list" all give an empty list.
        ArrayList<ShareEntity> result = new ArrayList<ShareEntity>();
        String jsonstr = bufferToStr(buffer);
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());
            if(map != null){
                String errorno = String.valueOf(map.get(ERMS));
                // Gson turns a JSON array of objects into a list of LinkedTreeMap. The cast is
                // unchecked: a "list" value that is not an array throws ClassCastException here,
                // and a non-object element throws when the loop reaches it.
                ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);  
                if("0".equals(errorno) && mlist != null){
                    for(LinkedTreeMap<String, Object> item : mlist){
                        ShareEntity entity = new ShareEntity();
                        // Each array element becomes one ShareEntity, in the server's order.
                        // Missing keys default to "0", including GDDM and ZQDM; only ZQMC, ERMS
                        // and ERMT default to "".
                        entity.setCBJ(String.valueOf((item.get("CBJ")==null?"0":item.get("CBJ"))));
                        entity.setDQJG(String.valueOf((item.get("DQJG")==null?"0":item.get("DQJG"))));
                        entity.setFDYK(String.valueOf((item.get("FDYK")==null?"0":item.get("FDYK"))));
                        entity.setGDDM(String.valueOf((item.get("GDDM")==null?"0":item.get("GDDM"))));
                        entity.setKMSL(String.valueOf((item.get("KMSL")==null?"0":item.get("KMSL"))));
                        entity.setMPS(String.valueOf((item.get("MPS")==null?"0":item.get("MPS"))));
                        entity.setZQDM(String.valueOf((item.get("ZQDM")==null?"0":item.get("ZQDM"))));
                        entity.setZQMC(String.valueOf((item.get("ZQMC")==null?"":item.get("ZQMC"))));
                        entity.setZXSZ(String.valueOf((item.get("ZXSZ")==null?"0":item.get("ZXSZ"))));
                        entity.setZQSL(String.valueOf((item.get("ZQSL")==null?"0":item.get("ZQSL"))));
                        entity.setERMS(String.valueOf((item.get(ERMS)==null?"":item.get(ERMS))));
                        entity.setERMT(String.valueOf((item.get("ERMT")==null?"":item.get("ERMT"))));
                        result.add(entity);
                    }
                }
            }
        }
        return result;
    }
    
    
    
    //============查询用户json解析
    /**
     * 解析查询用户json
     * @param buffer
     * @return ArrayList<UserInfoEntity>
     */
    public ArrayList<UserInfoEntity> parseUserInfoJSON(byte[] buffer){
        Log.d(tag, "用户信息查询解析...");
        ArrayList<UserInfoEntity> result = new ArrayList<UserInfoEntity>();
        // trim() is applied to bufferToStr's result, which is never null, so it cannot throw here.
        String jsonstr = bufferToStr(buffer).trim();
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();            
            // The map cannot be null here, because bufferToStr returns non-empty text only after
            // the same read produced a map.
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());  
            // Success is read from "error_no" rather than ERMS. bufferToStr still tested ERMS, so
            // a reply that lacks ERMS also triggers a SERVER_ERROR_MSG broadcast before this line
            // runs.
            String errorno = String.valueOf(map.get("error_no"));
            // The rows sit under the key named by the first dsName entry. For example,
            // {"dsName":["ds1"],"ds1":[{...}]} reads the array stored under "ds1"; any later
            // dsName entries are ignored.
            ArrayList<String> dsnames = (ArrayList<String>) map.get("dsName");           
            ArrayList<LinkedTreeMap<String, Object>> mlist = null;   
            if(dsnames!=null && !dsnames.isEmpty()){
                if(dsnames.size()>0){
                    mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(dsnames.get(0));
                }
            }
            // Both checks must pass, or the empty list is returned.
            if(mlist!=null && "0".equals(errorno)){
                UserInfoEntity entity = null;
                for (Map map1 : mlist) {
                    entity = new UserInfoEntity();
                    // No default is applied here, so a missing key becomes the text "null" through
                    // String.valueOf.
                    entity.setOrg_name(String.valueOf(map1.get("org_name")));
                    entity.setUser_name(String.valueOf(map1.get("user_name")));
                    entity.setId_code(String.valueOf(map1.get("id_code")));
                    entity.setId_type(String.valueOf(map1.get("id_type")));
                    entity.setMobile_tel(String.valueOf(map1.get("mobile_tel")));
                    result.add(entity);                    
                }
                
            }
        }
        return result;
    }
    
    
    
    //============取最大交易数量json解析
    /**
     * 解析取最大数量json
     * @param buffer
     * @return int
     */
    public int parseTradeMAXNumJSON(byte[] buffer){
        Log.d(tag, "取最大交易数量解析...");
        // 0 is returned for empty text, a non-zero ERMS, or a missing JYSL, so 0 cannot be told
        // apart from a real zero quantity.
        int result = 0;
        String jsonstr = bufferToStr(buffer);
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());  
            if(map != null){
                String errorno = String.valueOf(map.get(ERMS));
                if("0".equals(errorno)) {
                    // Going through Double accepts both "1500" and Gson's 1500.0. The int cast
                    // truncates toward zero, so 99.7 gives 99, and values above Integer.MAX_VALUE
                    // clamp to it. A non-numeric JYSL throws NumberFormatException out of this
                    // method.
                    result = (int)Double.parseDouble(String.valueOf((map.get("JYSL")==null?"0":map.get("JYSL"))));
                }
            }
        }
        return result;
    }
    
    
    
    //============取历史委托json解析
    /**
     * 解析取历史委托json
     * @param buffer
     * @return ArrayList<HisOrderEntity>
     */
    public ArrayList<HisOrderEntity> parseHisOrderJSON(byte[] buffer){
        Log.d(tag, "历史委托查询解析...");
        // Never null; the list is empty unless ERMS is "0" and "list" is present.
        ArrayList<HisOrderEntity> result = new ArrayList<HisOrderEntity>();
        String jsonstr = bufferToStr(buffer);
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();            
            // The map is non-null here for the same reason as in parseUserInfoJSON: bufferToStr
            // already read this text into a map.
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());  
            String errorno = String.valueOf(map.get(ERMS));
            // The same unchecked cast as in parseHoldingJSON applies: "list" must be a JSON array
            // of objects.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);      
            
            if(mlist!=null && "0".equals(errorno)){
                HisOrderEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist) {
                    entity = new HisOrderEntity();
                    // Every missing key defaults to "", unlike the "0" defaults in the fund and
                    // holding parsers. Rows keep their server order.
                    entity.setBSMC(String.valueOf((item.get("BSMC")==null?"":item.get("BSMC"))));
                    entity.setCJSL(String.valueOf((item.get("CJSL")==null?"":item.get("CJSL"))));
                    entity.setCJJG(String.valueOf((item.get("CJJG")==null?"":item.get("CJJG"))));
                    entity.setWTDA(String.valueOf((item.get("WTDA")==null?"":item.get("WTDA"))));
                    entity.setWTSL(String.valueOf((item.get("WTSL")==null?"":item.get("WTSL"))));
                    entity.setBSFG(String.valueOf((item.get("BSFG")==null?"":item.get("BSFG"))));
                    entity.setWTBH(String.valueOf((item.get("WTBH")==null?"":item.get("WTBH"))));
                    entity.setWTJG(String.valueOf((item.get("WTJG")==null?"":item.get("WTJG"))));
                    entity.setWTTI(String.valueOf((item.get("WTTI")==null?"":item.get("WTTI"))));
                    entity.setGDDM(String.valueOf((item.get("GDDM")==null?"":item.get("GDDM"))));
                    entity.setZQDM(String.valueOf((item.get("ZQDM")==null?"":item.get("ZQDM"))));
                    entity.setZQMC(String.valueOf((item.get("ZQMC")==null?"":item.get("ZQMC"))));
                    // ZTMC is filled here but not in parseDayOrderJSON, which builds the same
                    // HisOrderEntity type.
                    entity.setZTMC(String.valueOf((item.get("ZTMC")==null?"":item.get("ZTMC"))));
                    entity.setMPS(String.valueOf((item.get("MPS")==null?"":item.get("MPS"))));
                    result.add(entity);                    
                }
                
            }
        }
        return result;
    }
    
    
    
    //============取历史成交json解析
    /**
     * 解析取历史成交json
     * @param buffer
     * @return ArrayList<HisTradeEntity>
     */
    public ArrayList<HisTradeEntity> parseHisTradeJSON(byte[] buffer){
        Log.d(tag, "历史成交查询解析...");
        // The empty-list result covers empty text, a non-zero ERMS and a missing "list" alike.
        ArrayList<HisTradeEntity> result = new ArrayList<HisTradeEntity>();
        String jsonstr = bufferToStr(buffer);
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();            
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());   
            String errorno = String.valueOf(map.get(ERMS));
            // The same cast rule applies: each element of "list" must be a JSON object.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);      
            
            if(mlist!=null && "0".equals(errorno)){
                HisTradeEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist) {
                    entity = new HisTradeEntity();
                    // Uses the same twelve keys, with "" defaults, as parseDayTradeJSON, so both
                    // produce HisTradeEntity rows filled in the same way.
                    entity.setCJSL(String.valueOf((item.get("CJSL")==null?"":item.get("CJSL"))));
                    entity.setCJJE(String.valueOf((item.get("CJJE")==null?"":item.get("CJJE"))));
                    entity.setCJBH(String.valueOf((item.get("CJBH")==null?"":item.get("CJBH"))));
                    entity.setCJJG(String.valueOf((item.get("CJJG")==null?"":item.get("CJJG"))));
                    entity.setCJTI(String.valueOf((item.get("CJTI")==null?"":item.get("CJTI"))));
                    entity.setCJDA(String.valueOf((item.get("CJDA")==null?"":item.get("CJDA"))));
                    entity.setBSFG(String.valueOf((item.get("BSFG")==null?"":item.get("BSFG"))));
                    entity.setGDDM(String.valueOf((item.get("GDDM")==null?"":item.get("GDDM"))));
                    entity.setZQDM(String.valueOf((item.get("ZQDM")==null?"":item.get("ZQDM"))));
                    entity.setZQMC(String.valueOf((item.get("ZQMC")==null?"":item.get("ZQMC"))));
                    entity.setBSMC(String.valueOf((item.get("BSMC")==null?"":item.get("BSMC"))));
                    entity.setMPS(String.valueOf((item.get("MPS")==null?"":item.get("MPS"))));

                    result.add(entity);                    
                }
                
            }   
        }
        return result;
    }
    
    
    
    
    //============银证转账查询json解析
    /**
     * 解析银证转账查询json
     * @param buffer
     * @return ArrayList<TransEntity>
     */
    public ArrayList<TransEntity> parseTransJSON(byte[] buffer){
        Log.d(tag, "银证转账查询查询解析...");
        // Never null; errors are reported only through bufferToStr's broadcast.
        ArrayList<TransEntity> result = new ArrayList<TransEntity>();
        String jsonstr = bufferToStr(buffer);
        if(!"".equals(jsonstr)){
            Gson gson = new Gson();            
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());  
            String errorno = String.valueOf(map.get(ERMS));
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);      
            
            // A present but empty "list" also gives an empty result, the same as an error.
            if(mlist!=null && "0".equals(errorno)){
                TransEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist) {
                    entity = new TransEntity();
                    // Each row keeps its values as strings; a numeric ZZJE keeps Gson's Double
                    // form, so 500 becomes "500.0".
                    entity.setFSRQ(String.valueOf((item.get("FSRQ")==null?"":item.get("FSRQ"))));
                    entity.setZZTI(String.valueOf((item.get("ZZTI")==null?"":item.get("ZZTI"))));
                    entity.setLBMC(String.valueOf((item.get("LBMC")==null?"":item.get("LBMC"))));
                    entity.setYHMC(String.valueOf((item.get("YHMC")==null?"":item.get("YHMC"))));
                    entity.setZZSM(String.valueOf((item.get("ZZSM")==null?"":item.get("ZZSM"))));
                    entity.setZZJE(String.valueOf((item.get("ZZJE")==null?"":item.get("ZZJE"))));
                    result.add(entity);                    
                }
                
            }       
        }
        return result;
    }
    
    
    
    
    //============对账单查询json解析
    /**
     * 解析对账单查询json
     * @param buffer
     * @return ArrayList<BillEntity>
     */
    public ArrayList<BillEntity> parseBillJSON(byte[] buffer){
        Log.d(tag, "对账单查询解析...");
        // Never null; the result is empty unless ERMS is "0" and "list" is present.
        ArrayList<BillEntity> result = new ArrayList<BillEntity>();
        String jsonstr = bufferToStr(buffer);
        // bufferToStr never returns null, so only non-empty text gets past this test.
        if(jsonstr==null || !"".equals(jsonstr)){
            Gson gson = new Gson();            
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());   
            String errorno = String.valueOf(map.get(ERMS));
            // The same cast rule applies: "list" must be an array of JSON objects.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);      
            
            if(mlist!=null && "0".equals(errorno)){
                BillEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist) {
                    entity = new BillEntity();
                    // One BillEntity per row, in server order, with every missing key defaulting
                    // to "".
                    entity.setJYDA(String.valueOf((item.get("JYDA")==null?"":item.get("JYDA"))));
                    entity.setYWFG(String.valueOf((item.get("YWFG")==null?"":item.get("YWFG"))));
                    entity.setYWMC(String.valueOf((item.get("YWMC")==null?"":item.get("YWMC"))));
                    entity.setCJJG(String.valueOf((item.get("CJJG")==null?"":item.get("CJJG"))));
                    entity.setBZ(String.valueOf((item.get("BZ")==null?"":item.get("BZ"))));
                    entity.setFSJE(String.valueOf((item.get("FSJE")==null?"":item.get("FSJE"))));
                    entity.setBCYE(String.valueOf((item.get("BCYE")==null?"":item.get("BCYE"))));
                    entity.setFSSL(String.valueOf((item.get("FSSL")==null?"":item.get("FSSL"))));
                    entity.setZQDM(String.valueOf((item.get("ZQDM")==null?"":item.get("ZQDM"))));
                    entity.setZQMC(String.valueOf((item.get("ZQMC")==null?"":item.get("ZQMC"))));
                    entity.setBSFG(String.valueOf((item.get("BSFG")==null?"":item.get("BSFG"))));
                    entity.setGDDM(String.valueOf((item.get("GDDM")==null?"":item.get("GDDM"))));
                    entity.setBEIZ(String.valueOf((item.get("BEIZ")==null?"":item.get("BEIZ"))));
                    entity.setLSH(String.valueOf((item.get("LSH")==null?"":item.get("LSH"))));
                    entity.setMPS(String.valueOf((item.get("MPS")==null?"":item.get("MPS"))));

                    result.add(entity);                    
                }
                
            }   
        }
        return result;
    }
    
    
    
    //============返回html统一解析
    /**
     * 返回html统一解析
     * @param buffer
     * @return String
     */
    public String parseHtmlJSON(byte[] buffer){
        // An HTML page is no JSON object, so it is only decrypted here, without bufferToStr's
        // JSON read and its error broadcasts. "" when decryption fails.
        Log.d(tag, "返回HTML统一解析...");
        String jsonstr;
        try {
            // Uses the same key constant as bufferToStr. The what value and the context play no
            // part here, so a failure is silent apart from the empty result.
            jsonstr = AESUtil.decrypt(buffer, TradeHelper.AES_PWD);
        } catch (Exception e) {
            jsonstr = "";
        }
        // The decrypted text is returned as is, without trimming and without any ERMS test.
        return jsonstr;
    }

    
    
    
    //============bytes 转换String, 并对错误处理返回
    /**
     * bytes 转换String, 并对错误处理返回
     * @param buffer
     * @return String 
     */
    private String bufferToStr(byte[] buffer){
        // Returns "" if decryption throws, if the JSON read fails, or if the text holds no JSON
        // object, so the caller's own Gson read is skipped.
        String jsonstr = "";
        try {
            
            //1. 解密并检查错误码，出错时发送广播
            jsonstr =  AESUtil.decrypt(buffer, TradeHelper.AES_PWD);
            Gson gson = new Gson();
            // This read only inspects ERMS and ERMT; every caller repeats the same read on the
            // returned text to pull out its own fields.
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>(){}.getType());   
            if(map != null){
                String errorno = String.valueOf(map.get(ERMS));
                String errormt = String.valueOf(map.get("ERMT"));
                // A non-zero ERMS still returns the text, so the caller parses it and its own ERMS
                // test rejects it; only the broadcast tells the app what went wrong.
                if(!"0".equals(errorno)){
                    Intent mIntent = new Intent();
                    // For example, {"ERMS":"-88","ERMT":"m"} sends SESSION_ID_ERROR with errormsg
                    // "m". {"ERMS":"5"}, or a reply without ERMS (read as "null"), sends
                    // SERVER_ERROR_MSG.
                    if("-88".equals(errorno)){
                        mIntent.setAction("SESSION_ID_ERROR");
                    }else{
                        mIntent.setAction("SERVER_ERROR_MSG");
                    }
                    mIntent.putExtra("what", what);
                    // Holds the ERMT text, or "null" when the reply has no ERMT.
                    mIntent.putExtra("errormsg", errormt);
                    // The broadcast is sent on the calling thread before this method returns.
                    mContext.sendBroadcast(mIntent);
                }
            }else{
                // Clearing the text here is what lets callers re-read the same string without
                // getting a null map.
                jsonstr = "";
            }
            // Logged on both the map and null-map paths; the catch path does not reach this line.
            Log.d("JSON解析", "data->json decrypted");
            
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported with the same SESSION_ID_ERROR action as ERMS "-88".
            // Receivers can tell the two apart only by errormsg, which here holds
            // FormatTransfer.bytesToString of the raw buffer instead of ERMT.
            jsonstr = "";
            //解密或解析失败时，把原始数据通过广播交由上层处理
            Intent mIntent = new Intent();
            mIntent.setAction("SESSION_ID_ERROR");//自定义广播名称
            mIntent.putExtra("errormsg", FormatTransfer.bytesToString(buffer));
            // The what value is attached just as on the ERMS path, so receivers can match this
            // failure to its request.
            mIntent.putExtra("what", what);                
            Log.d(tag, FormatTransfer.bytesToString(buffer));
            mContext.sendBroadcast(mIntent);
        }
        // Never null: the result is either "" or text whose JSON read produced a map.
        return jsonstr;
    }
    
    
    
    /**
     * 客户信息查询
     * @param buffer
     * @return ClientInfo 客户信息
     */
    public ClientInfo parseClientJSON(byte[] buffer)
    {
        // Stays null for empty text, a non-zero ERMS, or a missing "list"; callers must test for
        // null.
        ClientInfo result = null;
        String jsonstr = bufferToStr(buffer);
        if (jsonstr != null && !"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                // A missing SEID gives "", which skips the save; a numeric SEID would be saved in
                // Gson's Double form, for example "12345.0".
                String seid = String.valueOf(map.get(SEID) == null ? "" : map.get(SEID));
                // The session value is saved before ERMS is checked, so a reply with a non-zero
                // ERMS that carries SEID still replaces the stored SESSION_ID.
                if (spu != null && !"".equals(seid))
                {
                    spu.setStringValue("SESSION_ID", seid);
                }
                // The same unchecked cast as in the list parsers: "list" must be a JSON array of
                // objects.
                ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);

                if (mlist != null && "0".equals(errorno))
                {
                    result = new ClientInfo();
                    // Only the first row is read. An empty "list" array makes get(0) throw
                    // IndexOutOfBoundsException, and any further rows are ignored.
                    LinkedTreeMap<String, Object> item = mlist.get(0);
                    // Missing keys default to "", so every ClientInfo field is set to a non-null
                    // string.
                    result.setGDDM(String.valueOf((item.get("GDDM") == null ? "" : item.get("GDDM"))));
                    result.setKHH(String.valueOf((item.get("KHH") == null ? "" : item.get("KHH"))));
                    result.setKHMC(String.valueOf((item.get("KHMC") == null ? "" : item.get("KHMC"))));
                    result.setKHQX(String.valueOf((item.get("KHQX") == null ? "" : item.get("KHQX"))));
                    result.setLDA(String.valueOf((item.get("LDA") == null ? "" : item.get("LDA"))));
                    result.setLMAC(String.valueOf((item.get("LMAC") == null ? "" : item.get("LMAC"))));
                    result.setLTI(String.valueOf((item.get("LTI") == null ? "" : item.get("LTI"))));
                    result.setYYB(String.valueOf((item.get("YYB") == null ? "" : item.get("YYB"))));
                    result.setZXSJ(String.valueOf((item.get("ZXSJ") == null ? "" : item.get("ZXSJ"))));
                }
            }
        }
        return result;
    }
    
    
    
    /**
     * 买入卖出解析
     * @param buffer
     * @return CommissionEntity 含委托编号WTBH
     */
    public CommissionEntity parseBuySellJSON(byte[] buffer)
    {
        String jsonstr = bufferToStr(buffer);
        // Created before any check, so the method never returns null; on empty text it is returned
        // without any setter having been called.
        CommissionEntity entity = new CommissionEntity();
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                // ERMS is copied whatever its value, so callers must test it themselves. Absent
                // keys become "null"; for example, a reply without WTBH gives WTBH "null".
                entity.setERMS(String.valueOf(map.get(ERMS)));
                entity.setERMT(String.valueOf(map.get("ERMT")));
                entity.setWTBH(String.valueOf(map.get("WTBH")));
            }
        }
        return entity;
    }
    
    
    
    /**
     * 可撤查询解析
     * @param buffer
     * @return ArrayList<CancelEntity>
     */
    public ArrayList<CancelEntity> parseCancelJSON(byte[] buffer)       
    {
        String jsonstr = bufferToStr(buffer);
        // Never null; an empty list covers empty text, a non-zero ERMS and a missing "list".
        ArrayList<CancelEntity> result = new ArrayList<CancelEntity>();
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                // The same cast rule as in the other list parsers applies to "list".
                ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);
                if ("0".equals(errorno) && mlist != null)
                {
                    for (LinkedTreeMap<String, Object> item : mlist)
                    {
                        CancelEntity entity = new CancelEntity();
                        // One CancelEntity per row with "" defaults; WTTP and ZTMC are set here,
                        // while MPS is not read.
                        entity.setBSMC(String.valueOf((item.get("BSMC") == null ? "" : item.get("BSMC"))));
                        entity.setCJSL(String.valueOf((item.get("CJSL") == null ? "" : item.get("CJSL"))));
                        entity.setCJJG(String.valueOf((item.get("CJJG") == null ? "" : item.get("CJJG"))));
                        entity.setWTDA(String.valueOf((item.get("WTDA") == null ? "" : item.get("WTDA"))));
                        entity.setWTSL(String.valueOf((item.get("WTSL") == null ? "" : item.get("WTSL"))));
                        entity.setBSFG(String.valueOf((item.get("BSFG") == null ? "" : item.get("BSFG"))));
                        entity.setWTTP(String.valueOf((item.get("WTTP") == null ? "" : item.get("WTTP"))));
                        entity.setZTMC(String.valueOf((item.get("ZTMC") == null ? "" : item.get("ZTMC"))));
                        entity.setWTBH(String.valueOf((item.get("WTBH") == null ? "" : item.get("WTBH"))));
                        entity.setWTJG(String.valueOf((item.get("WTJG") == null ? "" : item.get("WTJG"))));
                        entity.setWTTI(String.valueOf((item.get("WTTI") == null ? "" : item.get("WTTI"))));
                        entity.setGDDM(String.valueOf((item.get("GDDM") == null ? "" : item.get("GDDM"))));
                        entity.setZQDM(String.valueOf((item.get("ZQDM") == null ? "" : item.get("ZQDM"))));
                        entity.setZQMC(String.valueOf((item.get("ZQMC") == null ? "" : item.get("ZQMC"))));
                        result.add(entity);
                    }
                    
                }
            }
        }
        return result;
    }
    
    /**
     * 新密码解析
     * @param buffer
     * @return String 
     */
    public String parseNPWDJSON(byte[] buffer)
    {
        String jsonstr = bufferToStr(buffer);
        // This method returns null on every path; a failed decrypt or a non-zero ERMS shows up
        // only through the broadcast sent by bufferToStr.
        String result = null;
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                if ("0".equals(errorno))
                {
                    
                }
            }
        }
        return result;
    }
    
    /**
     * 资金密码解析
     * @param buffer
     * @return String 
     */
    public String parseNZJPWDJSON(byte[] buffer)
    {
        String jsonstr = bufferToStr(buffer);
        // As in parseNPWDJSON, the returned value is null on every path, so the broadcast from
        // bufferToStr is the only error signal.
        String result = null;
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                if ("0".equals(errorno))
                {
                    
                }
            }
        }
        return result;
    }
    
    /**
     * 数据解析
     * @param buffer
     * @return String
     */
    public String parseDataJSON(byte[] buffer)
    {
        String jsonstr = bufferToStr(buffer);
        // The returned value is null whatever the payload; callers learn of failures only through
        // bufferToStr's broadcast.
        String result = null;
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                if ("0".equals(errorno))
                {
                    
                }
            }
        }
        return result;
    }
    
    /**
     * 资金转账解析
     * @param buffer
     * @return CommissionEntity 含委托编号WTBH
     */
    public CommissionEntity parseFundTransJSON(byte[] buffer)
    {
        // Same pattern as parseBuySellJSON: the entity is never null, ERMS, ERMT and WTBH are
        // copied without an ERMS test, and absent keys become "null".
        CommissionEntity entity = new CommissionEntity();
        String jsonstr = bufferToStr(buffer);
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                entity.setERMS(String.valueOf(map.get(ERMS)));
                entity.setERMT(String.valueOf(map.get("ERMT")));
                entity.setWTBH(String.valueOf(map.get("WTBH")));
            }
        }
        return entity;
    }
    
    /**
     * balance json解析
     * @param buffer
     * @return String 
     */
    public String parseBalanceJSON(byte[] buffer)
    {
        String jsonstr = bufferToStr(buffer);
        // The returned value is null on every path; errors surface only through bufferToStr's
        // broadcast.
        String result = null;
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                if ("0".equals(errorno))
                {
                    
                }
            }
        }
        return result;
    }
    
    /**
     * 撤销订单解析
     * @param buffer
     * @return String 成功返回"0"，否则返回错误信息
     */
    public String parseCancelOrderJSON(byte[] buffer)
    {
        String jsonstr = bufferToStr(buffer);
        // There are three outcomes: null when bufferToStr gave "", "0" when ERMS is "0", and the
        // ERMT text otherwise.
        String result = null;
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (map != null)
            {
                String errorno = String.valueOf(map.get(ERMS));
                if ("0".equals(errorno))
                {
                    result = "0";
                }else
               {
                // For example, {"ERMS":"3","ERMT":"x"} returns "x"; a reply with no ERMT returns
                // the text "null". Callers detect success by comparing the result with "0".
                result = String.valueOf(map.get("ERMT"));
               }
            }
        }
        return result;
    }
    
    
    /**
     * 取当日委托解析
     * @param buffer
     * @return ArrayList<HisOrderEntity>
     */
    public ArrayList<HisOrderEntity> parseDayOrderJSON(byte[] buffer)
    {
        Log.d(tag, "当日委托查询.");
        ArrayList<HisOrderEntity> result = new ArrayList<HisOrderEntity>();
        // trim() cannot throw here, because bufferToStr never returns null.
        String jsonstr = bufferToStr(buffer).trim();
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            // The map is non-null here, because bufferToStr already read this same text into a
            // map.
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            String errorno = String.valueOf(map.get(ERMS));
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);
            
            // An empty list is returned unless ERMS is "0" and "list" is present.
            if (mlist != null && "0".equals(errorno))
            {
                HisOrderEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist)
                {
                    entity = new HisOrderEntity();
                    // The keys match parseHisOrderJSON except ZTMC, which is not set here, so that
                    // field keeps whatever a new HisOrderEntity starts with.
                    entity.setBSMC(String.valueOf((item.get("BSMC") == null ? "" : item.get("BSMC"))));
                    entity.setCJSL(String.valueOf((item.get("CJSL") == null ? "" : item.get("CJSL"))));
                    entity.setCJJG(String.valueOf((item.get("CJJG") == null ? "" : item.get("CJJG"))));
                    entity.setWTDA(String.valueOf((item.get("WTDA") == null ? "" : item.get("WTDA"))));
                    entity.setWTSL(String.valueOf((item.get("WTSL") == null ? "" : item.get("WTSL"))));
                    entity.setBSFG(String.valueOf((item.get("BSFG") == null ? "" : item.get("BSFG"))));
                    entity.setWTBH(String.valueOf((item.get("WTBH") == null ? "" : item.get("WTBH"))));
                    entity.setWTJG(String.valueOf((item.get("WTJG") == null ? "" : item.get("WTJG"))));
                    entity.setWTTI(String.valueOf((item.get("WTTI") == null ? "" : item.get("WTTI"))));
                    entity.setGDDM(String.valueOf((item.get("GDDM") == null ? "" : item.get("GDDM"))));
                    entity.setZQDM(String.valueOf((item.get("ZQDM") == null ? "" : item.get("ZQDM"))));
                    entity.setZQMC(String.valueOf((item.get("ZQMC") == null ? "" : item.get("ZQMC"))));
                    entity.setMPS(String.valueOf((item.get("MPS") == null ? "" : item.get("MPS"))));
                    result.add(entity);
                }
            }
        }
        return result;
    }
    
    
    
    //============取当日成交解析
    /**
     * 解析取当日成交json
     * @param buffer
     * @return ArrayList<HisTradeEntity>
     */
    public ArrayList<HisTradeEntity> parseDayTradeJSON(byte[] buffer)
    {
        Log.d(tag, "当日成交查询解析...");
        ArrayList<HisTradeEntity> result = new ArrayList<HisTradeEntity>();
        // Never null; an empty list means either an error or no rows, and only the broadcast tells
        // the two apart.
        String jsonstr = bufferToStr(buffer);
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            String errorno = String.valueOf(map.get(ERMS));
            // Each element of "list" must be a JSON object for the loop's cast to hold.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);
            
            if (mlist != null && "0".equals(errorno))
            {
                HisTradeEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist)
                {
                    entity = new HisTradeEntity();
                    // The key mapping matches parseHisTradeJSON exactly, with "" defaults and
                    // server row order kept.
                    entity.setCJSL(String.valueOf((item.get("CJSL") == null ? "" : item.get("CJSL"))));
                    entity.setCJJE(String.valueOf((item.get("CJJE") == null ? "" : item.get("CJJE"))));
                    entity.setCJBH(String.valueOf((item.get("CJBH") == null ? "" : item.get("CJBH"))));
                    entity.setCJJG(String.valueOf((item.get("CJJG") == null ? "" : item.get("CJJG"))));
                    entity.setCJTI(String.valueOf((item.get("CJTI") == null ? "" : item.get("CJTI"))));
                    entity.setCJDA(String.valueOf((item.get("CJDA") == null ? "" : item.get("CJDA"))));
                    entity.setBSFG(String.valueOf((item.get("BSFG") == null ? "" : item.get("BSFG"))));
                    entity.setGDDM(String.valueOf((item.get("GDDM") == null ? "" : item.get("GDDM"))));
                    entity.setZQDM(String.valueOf((item.get("ZQDM") == null ? "" : item.get("ZQDM"))));
                    entity.setZQMC(String.valueOf((item.get("ZQMC") == null ? "" : item.get("ZQMC"))));
                    entity.setBSMC(String.valueOf((item.get("BSMC") == null ? "" : item.get("BSMC"))));
                    entity.setMPS(String.valueOf((item.get("MPS") == null ? "" : item.get("MPS"))));
                    
                    result.add(entity);
                }
            }
        }
        return result;
    }
    
    
    //============股东信息查询解析
    /**
     * 解析股东信息json
     * @param buffer
     * @return ArrayList<HolderEntity>
     */
    public ArrayList<HolderEntity> parseShareholderJSON(byte[] buffer)
    {
        Log.d(tag, "股东查询解析...");
        // Never null; the result is empty unless ERMS is "0" and "list" is present.
        ArrayList<HolderEntity> result = new ArrayList<HolderEntity>();
        String jsonstr = bufferToStr(buffer);
        if (!"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            String errorno = String.valueOf(map.get(ERMS));
            // The same unchecked cast applies: "list" must be an array of JSON objects.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);
            
            if (mlist != null && "0".equals(errorno))
            {
                HolderEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist)
                {
                    entity = new HolderEntity();
                    // One HolderEntity per row, in server order, with seven keys each defaulting
                    // to "".
                    entity.setZFBZ(String.valueOf((item.get("ZFBZ") == null ? "" : item.get("ZFBZ"))));
                    entity.setZHLB(String.valueOf((item.get("ZHLB") == null ? "" : item.get("ZHLB"))));
                    entity.setJYSM(String.valueOf((item.get("JYSM") == null ? "" : item.get("JYSM"))));
                    entity.setJYMC(String.valueOf((item.get("JYMC") == null ? "" : item.get("JYMC"))));
                    entity.setGDDM(String.valueOf((item.get("GDDM") == null ? "" : item.get("GDDM"))));
                    entity.setGDZT(String.valueOf((item.get("GDZT") == null ? "" : item.get("GDZT"))));
                    entity.setGDQX(String.valueOf((item.get("GDQX") == null ? "" : item.get("GDQX"))));
                    result.add(entity);
                }
            }
        }
        return result;
    }
    
    
    
    //============银行账号查询解析
    /**
     * 解析银行账号json
     * @param buffer
     * @return ArrayList<BankEntity>
     */
    public ArrayList<BankEntity> parseBankAccJSON(byte[] buffer)
    {
        Log.d(tag, "银行账户查询解析...");
        // Never null; a failed decrypt, a non-zero ERMS or a missing "list" all give an empty
        // list.
        ArrayList<BankEntity> result = new ArrayList<BankEntity>();
        String jsonstr = bufferToStr(buffer);
        if (jsonstr != null && !"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            String errorno = String.valueOf(map.get(ERMS));
            // The same cast rule applies to "list" as in the other list parsers.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);
            
            if (mlist != null && "0".equals(errorno))
            {
                BankEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist)
                {
                    entity = new BankEntity();
                    // One BankEntity per row with "" defaults; numeric values such as codes keep
                    // Gson's Double form, so 12 becomes "12.0".
                    entity.setYHKH(String.valueOf((item.get("YHKH") == null ? "" : item.get("YHKH"))));
                    entity.setYHMC(String.valueOf((item.get("YHMC") == null ? "" : item.get("YHMC"))));
                    entity.setYHDM(String.valueOf((item.get("YHDM") == null ? "" : item.get("YHDM"))));
                    entity.setCGFG(String.valueOf((item.get("CGFG") == null ? "" : item.get("CGFG"))));
                    entity.setKHQX(String.valueOf((item.get("KHQX") == null ? "" : item.get("KHQX"))));
                    entity.setKHZT(String.valueOf((item.get("KHZT") == null ? "" : item.get("KHZT"))));
                    entity.setBZ(String.valueOf((item.get("BZ") == null ? "" : item.get("BZ"))));
                    
                    result.add(entity);
                }
            }
        }
        return result;
    }
    
    //============交割单查询解析
    /**
     * 解析交割单查询json
     * @param buffer
     * @return ArrayList<DeliverOrderEntity>
     */
    public ArrayList<DeliverOrderEntity> parseDOJSON(byte[] buffer)
    {
        Log.d(tag, "交割单查询解析...");
        // Never null; the result is empty unless ERMS is "0" and "list" is present.
        ArrayList<DeliverOrderEntity> result = new ArrayList<DeliverOrderEntity>();
        String jsonstr = bufferToStr(buffer);
        if (jsonstr != null && !"".equals(jsonstr))
        {
            Gson gson = new Gson();
            HashMap<String, Object> map = gson.fromJson(jsonstr, new TypeToken<HashMap<String, Object>>() {}.getType());
            String errorno = String.valueOf(map.get(ERMS));
            // Each element of "list" must be a JSON object, or the loop throws ClassCastException
            // when it reaches that element.
            ArrayList<LinkedTreeMap<String, Object>> mlist = (ArrayList<LinkedTreeMap<String, Object>>) map.get(LIST);
            
            if (mlist != null && "0".equals(errorno))
            {
                DeliverOrderEntity entity = null;
                for (LinkedTreeMap<String, Object> item : mlist)
                {
                    entity = new DeliverOrderEntity();
                    // One DeliverOrderEntity per row with fourteen keys, each defaulting to "";
                    // numeric amounts such as FSJE arrive as Double text, for example "10.5" or
                    // "100.0".
                    entity.setFSDA(String.valueOf((item.get("FSDA") == null ? "" : item.get("FSDA"))));
                    entity.setZQDM(String.valueOf((item.get("ZQDM") == null ? "" : item.get("ZQDM"))));
                    entity.setZQMC(String.valueOf((item.get("ZQMC") == null ? "" : item.get("ZQMC"))));
                    entity.setMMBZ(String.valueOf((item.get("MMBZ") == null ? "" : item.get("MMBZ"))));
                    entity.setCJJG(String.valueOf((item.get("CJJG") == null ? "" : item.get("CJJG"))));
                    entity.setCJSL(String.valueOf((item.get("CJSL") == null ? "" : item.get("CJSL"))));
                    entity.setCJJE(String.valueOf((item.get("CJJE") == null ? "" : item.get("CJJE"))));
                    entity.setFSJE(String.valueOf((item.get("FSJE") == null ? "" : item.get("FSJE"))));
                    entity.setYJIN(String.valueOf((item.get("YJIN") == null ? "" : item.get("YJIN"))));
                    entity.setYHSS(String.valueOf((item.get("YHSS") == null ? "" : item.get("YHSS"))));
                    entity.setGHFY(String.valueOf((item.get("GHFY") == null ? "" : item.get("GHFY"))));
                    entity.setQTFY(String.valueOf((item.get("QTFY") == null ? "" : item.get("QTFY"))));
                    entity.setCJBH(String.valueOf((item.get("CJBH") == null ? "" : item.get("CJBH"))));
                    entity.setZQZH(String.valueOf((item.get("ZQZH") == null ? "" : item.get("ZQZH"))));
                    result.add(entity);
                }
            }
        }
        return result;
    }
    
}
