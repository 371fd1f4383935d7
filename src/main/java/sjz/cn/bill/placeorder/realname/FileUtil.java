/*
 * Maps a photo type to pic_<type>.jpg in a realname folder under the app's private files
 * directory, creating the folder if absent; equal types give the same file.
 */
package sjz.cn.bill.placeorder.realname;

import java.io.File;

import sjz.cn.bill.placeorder.MApplication;

/**
 * 实名认证拍照文件: 0 身份证正面, 1 身份证反面, 2 人像照片
 */
public class FileUtil {

    public static File getSaveFile(int type) {
        File dir = new File(MApplication.getAppContext().getFilesDir(), "realname");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "pic_" + type + ".jpg");
    }
}
