/*
 * Box specification, used both as a list item and as the chosen box. The type field decides what a
 * tap on the item does. Equality depends only on the spec id and whether the user owns the box, so
 * one spec appears as two distinct entries, owned and not owned.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

public class SjzBoxSpecs implements Serializable{

    public int specsId = 0;//箱子Id
    public int boxSpecsId = 0;//旧版字段
    public String specsSize = "";//60*47*38 CM
    public String specsType = "";//热菜箱
    public int specsPrice = 0;//押金 分
    public int specsWeight = 0;//箱子规格重量 最大承重量 克
    public String photoURL = "";//箱子图片url地址
    public int sellingPrice = 16000;//购买箱子金额， 单位：分
    public int type = 2;//条目类型， 0：商品箱界面点条目时，则直接下单，1：当选择时，则直接选择箱型，关闭，并显示，2.购买
    public int isExist = 0;//箱子是否存在
    public boolean isUserOwnBox = false;//用户是否拥有箱子


    public SjzBoxSpecs() {

    }

    /**
     * Size, photo and weight keep their "" and 0 defaults, and sellingPrice keeps 16000.
     */
    public SjzBoxSpecs(int specsId, String specsType, int type) {
        this.specsId = specsId;
        this.specsType = specsType;
        this.type = type;
    }

    public SjzBoxSpecs(int specsId, String specsType, int type, int isExist, boolean isUserOwnBox) {
        this.specsId = specsId;
        this.specsType = specsType;
        this.type = type;
        this.isExist = isExist;
        this.isUserOwnBox = isUserOwnBox;
    }

    public SjzBoxSpecs(int specsId, String specsSize, String specsType, int specsWeight, int type) {
        this.specsId = specsId;
        this.specsSize = specsSize;
        this.specsType = specsType;
        this.specsWeight = specsWeight;
        this.type = type;
    }

    public SjzBoxSpecs(int specsId, String specsSize, String specsType, int specsWeight, int specsPrice, int type, String photoURL, int isExist, boolean isUserOwnBox) {
        this.specsId = specsId;
        this.specsSize = specsSize;
        this.specsType = specsType;
        this.specsWeight = specsWeight;
        this.specsPrice = specsPrice;
        this.type = type;
        this.photoURL = photoURL;
        this.isExist = isExist;
        this.isUserOwnBox = isUserOwnBox;
    }

    /**
     * type is not passed here, so it keeps its default of 2.
     */
    public SjzBoxSpecs(int specsId, String specsSize, String specsType, int specsWeight, String photoURL) {
        this.specsId = specsId;
        this.specsSize = specsSize;
        this.specsType = specsType;
        this.specsWeight = specsWeight;
        this.photoURL = photoURL;
    }

    public void setBoxItemType(int type){
        this.type = type;
    }

    /**
     * Rebuilt with the nine-argument constructor. boxSpecsId and sellingPrice are not passed, so
     * the copy has 0 and 16000 whatever the source held.
     */
    @Override
    public SjzBoxSpecs clone(){
        return new SjzBoxSpecs(specsId,specsSize,specsType,specsWeight,specsPrice,type,photoURL,isExist,isUserOwnBox);
    }

    /**
     * Requires the same runtime class. Size, type, prices and photo are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        SjzBoxSpecs SjzBoxSpecs = (SjzBoxSpecs) obj;
        if (specsId != SjzBoxSpecs.specsId)
            return false;
        if(isUserOwnBox != SjzBoxSpecs.isUserOwnBox){
            return false;
        }
        return true;
    }


    /**
     * Plain int flags for the box source: 0 is a delivery box, 1 is the user's own box.
     */
    public static final int USE_DELIVERY_BOX = 0;
    public static final int USE_OWN_BOX = 1;
}
