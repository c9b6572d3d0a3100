/*
 * Carries player state that DLData sends as super properties, in both setStaticSuperProperties and
 * setDynamicSuperProperties. Every field is a boxed type or String, so any field may be null, and
 * DLData then leaves that key out. extra is not a single value but a JSON-object string whose keys
 * DLData merges into the same property set.
 */
package com.nortator.games.sdk.data.bean;

public class PropertiesModel {
    /**
     * Sent as the cardage property.
     */
    private Integer cardAge;
    private Long coinBalance;
    private Long douBalance;
    private Integer vipLevel;
    private String vipName;
    private Integer vipType;
    private Long scoreBalance;
    /**
     * Must be empty or a JSON object string; a value that does not parse as an object makes DLData
     * drop the extra keys or the whole static update.
     */
    private String extra;

    public Integer getCardAge() {
        return cardAge;
    }

    public void setCardAge(Integer cardAge) {
        this.cardAge = cardAge;
    }

    public Long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(Long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public Long getDouBalance() {
        return douBalance;
    }

    public void setDouBalance(Long douBalance) {
        this.douBalance = douBalance;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public Integer getVipType() {
        return vipType;
    }

    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getScoreBalance() {
        return scoreBalance;
    }

    public void setScoreBalance(Long scoreBalance) {
        this.scoreBalance = scoreBalance;
    }
}
