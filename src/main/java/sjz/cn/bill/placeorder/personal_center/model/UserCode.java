/*
 * Response of the user-code query: one user code plus a list of code entries, each paired with a
 * lastZipCode value.
 */
package sjz.cn.bill.placeorder.personal_center.model;

import java.io.Serializable;
import java.util.List;

import sjz.cn.bill.placeorder.network.BaseResponse;

public class UserCode extends BaseResponse {


    public String userCode;
    public List<CodeListBean> codeList;

    public class CodeListBean implements Serializable {
        public String code;
        public String lastZipCode;
    }
}
