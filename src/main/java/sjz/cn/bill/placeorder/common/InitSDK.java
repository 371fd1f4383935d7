/*
 * Gates third-party SDK setup on a consent flag stored through PrefUtils. init and checkIsInitSdk
 * run setup only when that flag is true and setup hasn't yet run in this process. Setup starts the
 * native OCR camera helper with the OCR license, and its callback records the outcome in
 * sInitOCRNativeSuccess. Storing consent with set_user_agree does not start setup, so callers
 * follow set_user_agree(true) with init.
 */
package sjz.cn.bill.placeorder.common;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraNativeHelper;

import sjz.cn.bill.placeorder.MApplication;

/**
 * 第三方SDK的初始化. 用户同意隐私协议后才初始化(ActivityAgreement同意时调用init,
 * 之后启动时由ActivityMain调用checkIsInitSdk)
 */
public class InitSDK {
    /**
     * Preference key under which consent persists across launches; renaming it makes every
     * existing user look as if they had not agreed.
     */
    private static final String KEY_USER_AGREE = "user_agree_privacy_protocol";
    // 本地OCR(身份证质量检测)是否初始化成功
    public static boolean sInitOCRNativeSuccess = false;
    private static InitSDK instance;
    /**
     * Per-process guard, set before the OCR helper starts, so a native init that fails is not
     * retried until the process restarts.
     */
    private boolean mIsInit = false;

    private InitSDK() {
    }

    public static InitSDK getInstance() {
        if (instance == null) {
            synchronized (InitSDK.class) {
                if (instance == null) {
                    instance = new InitSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 记录用户是否同意隐私协议
     */
    public void set_user_agree(boolean agree) {
        PrefUtils.setBoolean(KEY_USER_AGREE, agree);
    }

    public boolean is_user_agree() {
        return PrefUtils.getBoolean(KEY_USER_AGREE, false);
    }

    /**
     * 用户已同意隐私协议但本次启动还没有初始化时, 进行初始化
     */
    public void checkIsInitSdk() {
        if (!mIsInit && is_user_agree()) {
            init();
        }
    }

    public void init() {
        // Returning early here makes repeated calls, from the agreement screen and again at
        // startup, do nothing after the first successful pass.
        if (mIsInit || !is_user_agree()) {
            return;
        }
        mIsInit = true;
        initOCRNative();
    }

    /**
     * 初始化本地图片质量控制
     */
    private void initOCRNative() {
        CameraNativeHelper.init(MApplication.getAppContext(), OCR.getInstance(MApplication.getAppContext()).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        // The flag also stays false until either callback runs, so a reader cannot
                        // tell a pending init from a failed one.
                        sInitOCRNativeSuccess = false;
                    }

                    @Override
                    public void onSuccess() {
                        sInitOCRNativeSuccess = true;
                    }
                });
    }
}
