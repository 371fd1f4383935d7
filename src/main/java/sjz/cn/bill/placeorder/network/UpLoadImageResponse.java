/*
 * Holds the upload result, the server image URL and a local cache path, alongside the BaseResponse
 * fields.
 */
package sjz.cn.bill.placeorder.network;

public class UpLoadImageResponse extends BaseResponse {
    public String headerImageURL;  //上传后的服务器图片地址
    public String path;         //上次文件后,文件在本地缓存中路径
}
