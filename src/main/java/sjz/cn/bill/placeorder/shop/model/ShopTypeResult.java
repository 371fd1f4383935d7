/*
 * Response holding the list of business types. returnCode starts at -1, and each ShopType pairs a
 * type id with a name and an image path that is resolved through Utils.getAbsoluteURL on read.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.common.Utils;

/**
 * 商家类型数据封装类
 */
public class ShopTypeResult implements Serializable{

	/**
	 * Stays -1 unless it is assigned, so an unset result can be told apart from a real code.
	 */
	public int                  returnCode     = -1;
	public List<ShopType> list;
	public static class ShopType implements Serializable
	{
		/**
		 * 商家类型id
		 */
		public int businessTypeId;
		public String imageURL;
		public String name;
		public String getImageURL()
		{
			return ((Utils.getAbsoluteURL(imageURL) == null) ? "" : Utils.getAbsoluteURL(imageURL));
		}
		/**
		 * Stores the raw image path; getImageURL resolves it and returns "" when Utils gives null.
		 */
		public ShopType(int businessTypeId, String imageURL, String name) {
			this.businessTypeId = businessTypeId;
			this.imageURL = imageURL;
			this.name = name;
		}
	}
}
