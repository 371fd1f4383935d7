/*
 * Appends timestamped lines to one log file per day under Utils.CACHE_FOLDER plus log. toLog
 * returns at once for any level other than CRASH, then formats the line, creates the folder if
 * needed and passes path and text to write, which appends under a class-wide lock.
 */
package sjz.cn.bill.placeorder.common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MyLog {

    // log level
    public static final int DEBUG = 1;
    public static final int ERROR = 2;
    public static final int SERIOUS_ERROR = 3;
    public static final int CRASH = 4;

    public static final boolean ENABLE_LOG = false;

    /**
     * log to file, only crashes are recorded
     *
     * @param log
     * @param level
     */
    public static void toLog(String log, int level) {
        // 只有崩溃才记录log
        if (level != CRASH) {
            return;
        }
        String readableLevel = "DEBUG";
        switch (level) {
            case ERROR:
                readableLevel = "ERROR";
                break;
            case SERIOUS_ERROR:
                readableLevel = "SERIOUS";
                break;
            case CRASH:
                readableLevel = "CRASH";
                break;
            default:
                readableLevel = "DEBUG";
                break;
        }

        Calendar toDate = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the padded day string also names the file, so
        // each day gets its own log.
        String log_day = String.format("%d-%02d-%02d", toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH) + 1, toDate.get(Calendar.DAY_OF_MONTH));
        String log_time = String.format("%02d:%02d:%02d", toDate.get(Calendar.HOUR_OF_DAY), toDate.get(Calendar.MINUTE), toDate.get(Calendar.SECOND));
        // Each line reads day, time, a colon, the level, a colon and the text, ending in CR LF.
        String printLog = String.format("%s %s:%s:%s\r\n", log_day, log_time, readableLevel, log);

        String path = Utils.CACHE_FOLDER + "log";
        File dir = new File(path);
        if (dir.exists() == false) {
            dir.mkdirs();
        }
        path = String.format("%s/%s.log", path, log_day);

        MyLog.write(path, printLog);
    }


    /**
     * 加锁写入
     *
     * @param path     Local log file path.
     * @param printLog
     */
    private static synchronized void write(String path, String printLog) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path, true);
            try {
                fileOutputStream.write(printLog.getBytes());
            } finally {
                fileOutputStream.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
