// Stand-in for Baidu OCR's IDCardResult (com.baidu.ocr.sdk.model): the fields read from an ID card.
// The stand-in OCR fills it from the JSON object a QR code in the picture holds (see OCR).
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

public class IDCardResult {
    private Word name;
    private Word idNumber;
    private Word gender;
    private Word ethnic;
    private Word birthday;
    private Word address;
    private Word signDate;
    private Word expiryDate;
    private Word issueAuthority;
    private String riskType;
    private String imageStatus;

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getAddress() {
        return address;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public void setImageStatus(String imageStatus) {
        this.imageStatus = imageStatus;
    }

    /** The card side's fields present in the object (a field it lacks stays null). */
    public void setFields(JSONObject card) {
        name = word(card, "name");
        idNumber = word(card, "idNumber");
        gender = word(card, "gender");
        ethnic = word(card, "ethnic");
        birthday = word(card, "birthday");
        address = word(card, "address");
        signDate = word(card, "signDate");
        expiryDate = word(card, "expiryDate");
        issueAuthority = word(card, "issueAuthority");
    }

    private static Word word(JSONObject card, String key) {
        return card.has(key) ? new Word(card.optString(key)) : null;
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", idNumber=" + idNumber + ", expiryDate=" + expiryDate + "}";
    }
}
