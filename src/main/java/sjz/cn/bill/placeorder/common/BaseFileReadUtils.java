/*
 * Opens a text file as a BufferedReader over a FileReader and keeps both readers in fields so that
 * closeReadFile can release them later; readFile must run before closeReadFile, and a second
 * readFile call replaces the stored references.
 */
package sjz.cn.bill.placeorder.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * desc   : 文件读取
 */
public class BaseFileReadUtils {
    private BufferedReader bufferedReader;
    private FileReader fileReader;

    protected BufferedReader readFile(String path) throws FileNotFoundException {
        File file = new File(path);
        fileReader = new FileReader(file);
        bufferedReader = new BufferedReader(fileReader);
        return bufferedReader;
    }

    /**
     * Closes the buffered reader first and then the file reader; a field that is still null
     * because readFile never ran is skipped.
     */
    protected void closeReadFile() throws IOException {
        if (bufferedReader != null) {
            bufferedReader.close();
        }
        if (fileReader != null) {
            fileReader.close();
        }
    }

    public void readPrivacyVersion() {
        try {
            BufferedReader bufferedReader = readFile("");

            if (bufferedReader == null) {
                Log.d("FileRead", "file is empty");
            }

            String line = "";
            while (null != (line = bufferedReader.readLine())) {
                String[] strings = line.split(",");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
