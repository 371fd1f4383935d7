// Stand-in for mPaaS logging's LoggerFactory (com.alipay.mobile.common.logging.api): the trace
// logger writes to android.util.Log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {

    public static class TraceLogger {
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }
    }

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}
