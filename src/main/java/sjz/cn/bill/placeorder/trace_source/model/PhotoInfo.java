/*
 * Serializable data holder for one photo in a trace record: when and where it was taken, its image
 * id, a thumbnail address, and a type code.
 */
package sjz.cn.bill.placeorder.trace_source.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable{

    /**
     * 拍照时间
     */
    public String creationTime="";
    /**
     * 照片位置（描述）或者名称
     */
    public String photoLocation="";
    /**
     * 图片ID
     */
    public int imageId;
    /**
     * 照片的缩略图地址
     */
    public String imageURLThumbnail="";

    /**
     * The default 0 for type equals PHOTO_TYPE_NORMAL, so a photo counts as an ordinary one until
     * type is set.
     */
    public int type;
    //0-普通照片，1-封面照片，2-添加照片按钮
    public static final int PHOTO_TYPE_NORMAL = 0;
    public static final int PHOTO_TYPE_COVER = 1;
    public static final int PHOTO_TYPE_ADD = 2;

}
