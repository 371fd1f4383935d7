// Stand-in for the AMap search SDK's exception type and its result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** the query lacks what the search needs */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    /** the device's geocoder could not answer */
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1902;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
