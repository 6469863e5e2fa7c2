/*
 * Holds two strings, pinyin and mulPinYin, set together by the constructor and changeable one at a
 * time through the setters. toString wraps each value in single quotes, so a null field prints as
 * 'null'.
 */
package com.quavidex.phoneticacquisition.bean;

public class RetBean {

    private String pinyin;
    private String mulPinYin;

    public RetBean(String pinyin, String mulPinYin) {
        this.pinyin = pinyin;
        this.mulPinYin = mulPinYin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMulPinYin() {
        return mulPinYin;
    }

    public void setMulPinYin(String mulPinYin) {
        this.mulPinYin = mulPinYin;
    }

    @Override
    public String toString() {
        return "RetBean{" +
                "pinyin='" + pinyin + '\'' +
                ", mulPinYin='" + mulPinYin + '\'' +
                '}';
    }
}
