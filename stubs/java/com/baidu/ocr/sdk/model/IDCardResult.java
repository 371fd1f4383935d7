// Stand-in for Baidu OCR's IDCardResult (com.baidu.ocr.sdk.model): the fields read from an ID card.
// The stand-in OCR never produces one (see OCR); the type is here for the callers' signatures.
package com.baidu.ocr.sdk.model;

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
}
