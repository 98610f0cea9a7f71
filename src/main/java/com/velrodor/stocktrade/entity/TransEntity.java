/*
 * A serializable bean for one fund transfer record, with the date, category, bank, note, amount
 * and time all held as Strings. Setters assign without validation, so the amount is never checked
 * as numeric here, and getters return null for any field that was never set.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class TransEntity implements Serializable {

    /**
     * Fixed serialization identity; changing it breaks deserializing earlier serialized instances.
     */
    private static final long serialVersionUID = 1807606541683072829L;
    //发生日期
    private String FSRQ;
    //转账类别
    private String LBMC;
    //银行名称
    private String YHMC;
    //转账说明
    private String ZZSM;
    //转账金额
    private String ZZJE;
    //转账时间
    private String ZZTI;

    public String getFSRQ() {
        return FSRQ;
    }

    public void setFSRQ(String fSRQ) {
        FSRQ = fSRQ;
    }

    /**
     * @return the zZTI
     */
    public String getZZTI() {
        return ZZTI;
    }

    /**
     * @param zZTI the zZTI to set
     */
    public void setZZTI(String zZTI) {
        ZZTI = zZTI;
    }

    public String getLBMC() {
        return LBMC;
    }

    public void setLBMC(String lBMC) {
        LBMC = lBMC;
    }

    public String getYHMC() {
        return YHMC;
    }

    public void setYHMC(String yHMC) {
        YHMC = yHMC;
    }

    public String getZZSM() {
        return ZZSM;
    }

    public void setZZSM(String zZSM) {
        ZZSM = zZSM;
    }

    public String getZZJE() {
        return ZZJE;
    }

    public void setZZJE(String zZJE) {
        ZZJE = zZJE;
    }

    /**
     * @return the serialVersionUID
     */
    public static long getSerialversionuid() {
        // Static, so it can be called without an instance, and it returns the same constant that
        // Java serialization checks.
        return serialVersionUID;
    }

}
