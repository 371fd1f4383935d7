/*
 * Carries an upload body from the step that builds it to the service call, along with its
 * extension and the JSON prefix length, which fileLength holds.
 */
package sjz.cn.bill.placeorder.network;

import okhttp3.RequestBody;

public class FileRequestBody {
    public RequestBody requestBody;
    public String fileExt = "";
    public String fileLength = "";
    public FileRequestBody(RequestBody requestBody, String fileExt, String fileLength){
        this.requestBody = requestBody;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
    }
}
