/*
 * Callback for socket status changes and for requests to resend the subscription.
 */
package sjz.cn.bill.placeorder.network.websocket;

public interface SocketConnectListener {

    void onStatusChanged(@SOCKECTSTATUS int status);

    void onReSubscribe();
}
