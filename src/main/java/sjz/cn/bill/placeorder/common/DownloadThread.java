/*
 * Downloads one URL on its own thread into the download folder under Utils.CACHE_FOLDER, naming
 * the file after the last path segment. Results are only logged: a non-200 response or any
 * exception ends the run without notifying anyone.
 */
package sjz.cn.bill.placeorder.common;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页中的下载链接: 在后台把文件下载到缓存目录
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    private String mUrl;

    public DownloadThread(String url) {
        mUrl = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Waits up to 10 seconds to connect and up to 30 seconds for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "下载失败: " + conn.getResponseCode());
                return;
            }
            String name = url.getPath();
            // Keeps the text after the last slash; a path ending in a slash yields an empty name,
            // which falls back to Utils.getName.
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = Utils.getName(mUrl);
            }
            File dir = new File(Utils.CACHE_FOLDER + "download");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An existing file with the same name is overwritten.
            File file = new File(dir, name);
            InputStream is = conn.getInputStream();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
            Log.i(TAG, "下载完成: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return on a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
