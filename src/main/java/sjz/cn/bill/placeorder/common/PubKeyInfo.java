package sjz.cn.bill.placeorder.common;

/**
 * 公钥信息
 */
class PubKeyInfo {
	/**
	 * 公钥信息
	 */
	String pubKey = null;
	/**
	 * 版本号
	 */
	String pubKeyVersion = "v.1.0";
}
