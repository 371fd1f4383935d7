/*
 * Holds one marked object as the server returns it and as this screen sends it back. Pictures
 * travel as one pipe-separated string, and the public flag is stored as 1 or 0.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.model;

import android.text.TextUtils;

import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.network.BaseResponse;

public class VectorBean extends BaseResponse {

    /**
     * Picture paths joined with "|"; the first entry is the one getImageUrl shows.
     */
    private String files;
    public String name;
    private String creationTime;
    private int markId;
    private String code;
    private int mine;
    public String codeFromScanning;
    private int isPublic;
    private String description;
    private String location;
    private String province;
    private String city;
    private String district;

    private int setTop;

    public int getMine() {
        return mine;
    }

    public void setMine(int mine) {
        this.mine = mine;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSetTop() {
        return setTop;
    }

    public void setSetTop(int setTop) {
        this.setTop = setTop;
    }

    public String getCodeFromScanning() {
        return codeFromScanning;
    }

    public void setCodeFromScanning(String codeFromScanning) {
        this.codeFromScanning = codeFromScanning;
    }

    /**
     * Returns the first picture path passed through Utils.getAbsoluteURL, e.g. "a.jpg|b.jpg"
     * yields the converted "a.jpg"; an empty or null files string yields "".
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(files)) {
            return "";
        }
        String[] str = files.split("\\|");
        if (str == null || str.length <= 0) {
            return "";
        }
        return Utils.getAbsoluteURL(str[0]);
    }

    public String getCreationTime() {
        return creationTime;
    }

    /**
     * Joins province, city and district with no separator; by Java string concatenation a null
     * part appears as the text null.
     */
    public String getAddr() {
        return province + city + district;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public int getMarkId() {
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Null becomes "", so callers can split the result without a null check.
     */
    public String getFiles() {
        if (files == null) {
            return "";
        }
        return files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
