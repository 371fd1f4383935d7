package sjz.cn.bill.placeorder.realname.facedetect;

import sjz.cn.bill.placeorder.realname.register.ActivityRealNameFaceSample;

/**
 * 人像采集(旧版实名认证 IDCardActivity 使用)。
 * 与 ActivityRealNameFaceSample 相同: 传入的身份证信息键相同(KEY_IDCARD_INFO), 拍照、上传后提交实名认证。
 */
public class FaceDetectActivity extends ActivityRealNameFaceSample {
}
