/*
 * Response on top of BaseResponse that carries a list of reasons, each a Serializable pair of an
 * info string and an int type.
 */
package sjz.cn.bill.placeorder.security.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class LogoFailReason extends BaseResponse {

    public List<Reason> list;

    public static class Reason implements Serializable{
        public String info;
        public int type;
    }
}
