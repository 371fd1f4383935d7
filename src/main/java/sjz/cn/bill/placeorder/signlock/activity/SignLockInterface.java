/*
 * Gives access to the sign lock an implementing screen shows.
 */
package sjz.cn.bill.placeorder.signlock.activity;

import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;

public interface SignLockInterface {
	SignLockInfoBean getCurrentSignLockInfo();
}
