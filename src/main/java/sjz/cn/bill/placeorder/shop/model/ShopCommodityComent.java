/*
 * Draft review for one ordered goods item. The constructor fixes the goods id, name and image
 * path, and the star count and text are filled in afterwards. Getters return "" for a null name or
 * description and resolve the image path through Utils.getAbsoluteURL.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

import sjz.cn.bill.placeorder.common.Utils;

public class ShopCommodityComent implements Serializable {
    public int goodsId;
    public String name;
    public String imageURL;
    public String getImageURL()
    {
        return ((Utils.getAbsoluteURL(imageURL) == null) ? "" : Utils.getAbsoluteURL(imageURL));
    }
    /**
     * Starts at 4, so a new review is pre-rated four stars until it is changed.
     */
    public int starCount = 4;
    public String description;

    public String getDescription()
    {
        if (description == null)
        {
            return "";
        }else
            return description;
    }

    public String getName()
    {
        if (name == null)
        {
            return "";
        }else
            return name;
    }

    /**
     * Stores the raw image path; it is resolved to an absolute URL only when getImageURL is
     * called.
     */
    public ShopCommodityComent(int goodsId, String name, String imageURL) {
        this.goodsId = goodsId;
        this.name = name;
        this.imageURL = imageURL;
    }
}
