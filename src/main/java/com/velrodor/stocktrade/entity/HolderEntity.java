/*
 * A serializable bean for one shareholder account record, with all seven values stored as Strings.
 * Setters assign without checks and getters return the stored value, or null if it was never set.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class HolderEntity implements Serializable {

    /**
     * Fixed serialization identity; changing it breaks deserializing earlier serialized instances.
     */
    private static final long serialVersionUID = 5205565941235227573L;
    // 股东状态
    private String GDZT;
    // 股东权限
    private String GDQX;
    // 股东代码
    private String GDDM;
    /**
     * Unlabelled value, kept as raw text with no interpretation here.
     */
    private String ZFBZ;
    // 帐户类型
    private String ZHLB;
    // 交易市场
    private String JYSM;
    // 交易名称
    private String JYMC;

    public String getGDZT() {
        return GDZT;
    }

    public void setGDZT(String gDZT) {
        GDZT = gDZT;
    }

    public String getGDQX() {
        return GDQX;
    }

    public void setGDQX(String gDQX) {
        GDQX = gDQX;
    }

    public String getGDDM() {
        return GDDM;
    }

    public void setGDDM(String gDDM) {
        GDDM = gDDM;
    }

    public String getZFBZ() {
        return ZFBZ;
    }

    public void setZFBZ(String zFBZ) {
        ZFBZ = zFBZ;
    }

    public String getZHLB() {
        return ZHLB;
    }

    public void setZHLB(String zHLB) {
        ZHLB = zHLB;
    }

    public String getJYSM() {
        return JYSM;
    }

    public void setJYSM(String jYSM) {
        JYSM = jYSM;
    }

    public String getJYMC() {
        return JYMC;
    }

    public void setJYMC(String jYMC) {
        JYMC = jYMC;
    }


}
