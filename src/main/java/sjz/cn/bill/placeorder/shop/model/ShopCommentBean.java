/*
 * One review shown for a shop or its goods: the star rating, the commenter, the time, the text,
 * the goods id and a display type; plain fields with no logic.
 */
package sjz.cn.bill.placeorder.shop.model;

import java.io.Serializable;

public class ShopCommentBean implements Serializable{
	/**
	 * 星级
	 */
	public int starCount;
	/**
	 * 评论者名称
	 */
	public String commenter;
	/**
	 * 评论时间
	 */
	public String creationTime;
	/**
	 * 描述
	 */
	public String description;
	public int    goodsId;
	/**
	 * 显示类型
	 */
	public int showType;

}
