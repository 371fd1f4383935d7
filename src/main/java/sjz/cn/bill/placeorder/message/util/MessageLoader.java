package sjz.cn.bill.placeorder.message.util;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sjz.cn.bill.placeorder.message.model.MessageListBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseRequestBody;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.RetrofitFactory;

/**
 * Pages the message centre with query_message_list. The reply also carries unreadMsgCount.
 */
public class MessageLoader extends BaseHttpLoader<MessageLoader.MessageService> {
    public interface MessageService {
        @POST("/sjz_business_api/")
        Observable<MessageListBean> queryMessage(@Body RequestBody body);

        @POST("/sjz_business_api/")
        Observable<BaseResponse> readMessage(@Body RequestBody body);
    }

    public MessageLoader(Context context, View progressBar) {
        super(context, progressBar);
        service = RetrofitFactory.getInstance().create(MessageService.class);
    }

    /**
     * startPos and maxCount page the messages. subscribe2 is used so the caller's onFinished runs
     * after success or failure.
     */
    public void queryMessage(int startPos, int maxCount, boolean isNeedLoading, BaseHttpLoader.CallBack2<MessageListBean> back) {
        BaseRequestBody baseRequestBody = new BaseRequestBody();
        baseRequestBody.addParams("interface", "query_message_list")
                .addParams("startPos", startPos)
                .addParams("maxCount", maxCount);
        Observable<MessageListBean> observable = ((MessageService) service).queryMessage(baseRequestBody.getBody());

        subscribe2(observable, back, isNeedLoading);
    }

    /** Marks one message read (update_message), so that unreadMsgCount and the main page's badge drop. */
    public void readMessage(int msgId, BaseHttpLoader.CallBack<BaseResponse> back) {
        subscribe(((MessageService) service).readMessage(new BaseRequestBody().addParams("interface", "update_message")
                .addParams("msgId", msgId).addParams("read", 1).getBody()), back, false);
    }
}
