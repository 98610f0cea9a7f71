/*
 * A serializable bean that holds one historical trade record, with every value kept as a String.
 * Each setter stores its argument as given, so null, empty or non-numeric text is accepted, and
 * each getter returns the stored value, or null if it was never set. No field is parsed, validated
 * or derived from another, so any conversion of quantities, prices or dates is left to the code
 * that reads the bean.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class HisTradeEntity implements Serializable {

    /**
     * Fixed serialization identity; changing it makes previously serialized instances fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -4859405024380177020L;
    // 成交数量
    private String CJSL;
    // 成交金额
    private String CJJE;
    // 成交编号
    private String CJBH;
    // 成交价格
    private String CJJG;
    // 成交时间
    private String CJTI;
    // 成交日期
    private String CJDA;
    // 买卖方向
    private String BSFG;
    // 股东代码
    private String GDDM;
    // 证券代码
    private String ZQDM;
    // 证券名称
    private String ZQMC;
    // 买卖名称
    private String BSMC;
    /**
     * Unlabelled value, stored and returned as raw text like the other fields.
     */
    private String MPS;

    public String getCJSL() {
        return CJSL;
    }

    /**
     * The parameter is the field name with a lowercased first letter, so the assignment needs no
     * this qualifier.
     */
    public void setCJSL(String cJSL) {
        CJSL = cJSL;
    }

    public String getCJJE() {
        return CJJE;
    }

    public void setCJJE(String cJJE) {
        CJJE = cJJE;
    }

    public String getCJBH() {
        return CJBH;
    }

    public void setCJBH(String cJBH) {
        CJBH = cJBH;
    }

    public String getCJJG() {
        return CJJG;
    }

    public void setCJJG(String cJJG) {
        CJJG = cJJG;
    }

    public String getCJTI() {
        return CJTI;
    }

    public void setCJTI(String cJTI) {
        CJTI = cJTI;
    }

    public String getCJDA() {
        return CJDA;
    }

    public void setCJDA(String cJDA) {
        CJDA = cJDA;
    }

    public String getBSFG() {
        return BSFG;
    }

    public void setBSFG(String bSFG) {
        BSFG = bSFG;
    }

    public String getGDDM() {
        return GDDM;
    }

    public void setGDDM(String gDDM) {
        GDDM = gDDM;
    }

    public String getZQDM() {
        return ZQDM;
    }

    public void setZQDM(String zQDM) {
        ZQDM = zQDM;
    }

    public String getZQMC() {
        return ZQMC;
    }

    public void setZQMC(String zQMC) {
        ZQMC = zQMC;
    }

    public String getBSMC() {
        return BSMC;
    }

    public void setBSMC(String bSMC) {
        BSMC = bSMC;
    }

    public String getMPS() {
        return MPS;
    }

    public void setMPS(String mPS) {
        MPS = mPS;
    }


}
