/*
 * Wraps the JPush tag, alias and mobile-number calls behind one process-wide helper.
 * `handleAction` records each request in a `SparseArray` under an integer sequence, then calls the
 * matching `JPushInterface` method with that sequence, so a caller can later look up or remove the
 * request with `get`/`remove`. `delaySendHandler` replays a cached request or mobile number after
 * a delay. Each replay bumps the shared static `sequence` and needs a context stored earlier by
 * `init` or `handleAction`. `setAlias` and `deleteAlias` skip the cache: they use the callback
 * form of `setAlias` and reschedule a retry on a fixed list of return codes.
 */
package sjz.cn.bill.placeorder.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.model.UserInfo;

public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";

    /**
     * Holds the application context captured by `init`; the delayed handler only logs an error
     * instead of replaying while this is still null.
     */
    private Context context;

    private static TagAliasOperatorHelper mInstance;

    /**
     * Values for `TagAliasBean.action`; `ACTION_SET`, `ACTION_DELETE` and `ACTION_GET` lead to
     * different JPush calls depending on whether `isAliasAction` is set.
     */
    public final static int ACTION_ADD = 1;
    public final static int ACTION_SET = 2;
    public final static int ACTION_DELETE = 3;
    public final static int ACTION_CLEAN = 4;
    public final static int ACTION_GET = 5;
    public final static int ACTION_CHECK = 6;

    /**
     * `Message.what` values read by `delaySendHandler`: `DELAY_SEND_ACTION` expects `obj` to be a
     * `TagAliasBean`, `DELAY_SET_MOBILE_NUMBER_ACTION` expects a `String` mobile number.
     */
    public final static int DELAY_SEND_ACTION = 1;
    public final static int DELAY_SET_MOBILE_NUMBER_ACTION = 2;

    /**
     * Shared request counter; each delayed replay and each `setAlias`/`deleteAlias` call
     * increments it before use, so starting from 1 the first of these sees 2.
     */
    public static int sequence = 1;

    /**
     * One tag or alias request: `tags` is read only when `isAliasAction` is false, `alias` only
     * when it is true.
     */
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }

    /**
     * Built with the no-argument `Handler` constructor while the singleton is constructed, so it
     * runs on the `Looper` of the thread that first calls `getInstance`; that thread must already
     * have a `Looper`.
     */
    public Handler delaySendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //send tag/alias message
                case DELAY_SEND_ACTION:
                    if (msg.obj != null && msg.obj instanceof TagAliasBean){
                        Logger.i(TAG,"on delay time");
                        // A fresh sequence is taken before caching, so the replay is stored under
                        // a new key and the entry of the earlier attempt stays in the cache.
                        sequence++;
                        TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
                        setActionCache.put(sequence,tagAliasBean);
                        if (context != null){
                            // Passes a null callback, so the replay goes through the
                            // sequence-based JPush overloads.
                            handleAction(context,sequence,tagAliasBean,null);
                        }else{
                            Logger.e(TAG, "#unexcepted - context was null");
                        }
                    }else{
                        Logger.w(TAG,"#unexcepted - msg obj was incorrect");
                    }

                    break;
                //send mobile number message
                case DELAY_SET_MOBILE_NUMBER_ACTION:
                    if (msg.obj != null && msg.obj instanceof String) {
                        Logger.i(TAG,"retry set mobile number");
                        sequence++;
                        String mobileNumber = (String) msg.obj;
                        setActionCache.put(sequence,mobileNumber);
                        if (context != null){
                            handleAction(context,sequence,mobileNumber);
                        }else{
                            Logger.e(TAG, "#unexcepted - context was null");
                        }
                    }else{
                        Logger.w(TAG,"#unexcepted - msg obj was incorrect");
                    }
                    break;
            }
        }
    };

    private SparseArray<Object> setActionCache = new SparseArray<Object>();

    private TagAliasOperatorHelper() {
    }

    /**
     * Lazily creates the single instance on first call, re-checking inside the class lock so two
     * threads racing here do not both construct it.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keeps only the application context so no `Activity` is retained; a null argument leaves any
     * earlier context in place.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Object get(int sequence) {
        return setActionCache.get(sequence);
    }

    /**
     * Returns the cached entry for that sequence, or null if none was stored, and drops it from
     * the cache.
     */
    public Object remove(int sequence) {
        Object removed = setActionCache.get(sequence);
        setActionCache.remove(sequence);
        return removed;
    }

    public void put(int sequence, Object tagAlias) {
        setActionCache.put(sequence,tagAlias);
    }

    /**
     * Caches the number under the given sequence, then passes the same sequence to JPush. Unlike
     * the tag/alias overload it does not call `init`, so delayed retries depend on a context
     * stored elsewhere.
     */
    public void handleAction(Context context, int sequence, String mobileNumber) {

        put(sequence,mobileNumber);

        Logger.d(TAG,"sequence:"+sequence+",mobileNumber:"+mobileNumber);

        JPushInterface.setMobileNumber(context,sequence,mobileNumber);

    }

    /**
     * 处理tag alias行为
     *
     * @param context
     * @param sequence
     * @param tagAliasBean
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean, TagAliasCallback callback) {

        // Capturing the context here lets later delayed replays in `delaySendHandler` run without
        // a separate `init` call.
        init(context);

        // A null bean returns before anything is cached.
        if (tagAliasBean == null) {
            Logger.w(TAG, "tagAliasBean was null");
            return;
        }
        // The bean is cached before the action is checked, so an unsupported action still leaves
        // its entry under this sequence.
        put(sequence, tagAliasBean);
        if (tagAliasBean.isAliasAction) {
            switch (tagAliasBean.action) {
                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    break;

                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;

                case ACTION_SET:
                    // With a callback, the callback overload is used and the sequence is not sent
                    // to JPush, although the bean is still cached under it.
                    if (callback != null){
                        JPushInterface.setAlias(context,tagAliasBean.alias,callback);
                    }else{
                        JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                    }
                    break;
                default:
                    Logger.w(TAG, "unsupport alias action type");
                    return;
            }
        } else {
            switch (tagAliasBean.action) {
                case ACTION_ADD:
                    JPushInterface.addTags(context, sequence, tagAliasBean.tags);
                    break;

                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                    break;

                case ACTION_DELETE:
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                    break;

                case ACTION_CHECK:
                    //一次只能check一个tag
                    String tag = (String) tagAliasBean.tags.toArray()[0];
                    JPushInterface.checkTagBindState(context, sequence, tag);
                    break;

                case ACTION_GET:
                    JPushInterface.getAllTags(context, sequence);
                    break;

                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;

                default:
                    Logger.w(TAG, "unsupport tag action type");
                    return;
            }
        }
    }

    /**
     * Builds the alias as `serverEnv + "_" + userId`; for example, `serverEnv` "test" and `userId`
     * 42 give "test_42". It reads `LocalConfig.getUserInfo()` afresh on every call, including each
     * retry.
     */
    public void setAlias(final Context context){

        UserInfo userInfo = LocalConfig.getUserInfo();

        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = ACTION_SET;
        tagAliasBean.isAliasAction = true;
        tagAliasBean.alias = userInfo.serverEnv + "_" + userInfo.userId;

        // The counter is advanced, but this path passes no sequence to JPush and caches nothing.
        TagAliasOperatorHelper.sequence++;
        Log.i("JIGUANG-TagAliasHelper", "doi setAlias: "+ userInfo.userId);
        JPushInterface.setAlias(context, tagAliasBean.alias, new TagAliasCallback() {
            @Override
            public void gotResult(int returnCode, String alias, Set<String> tags) {
                Log.i("JIGUANG-TagAliasHelper", "gotResult: setAlias(设置) returnCode = " + returnCode + " message = " + alias);
                switch (returnCode){
                    case 0:

                        break;
                    // retryable error codes
                    case 6002:
                    case 6009:
                    case 6011:
                    case 6012:
                    case 6014:
                    case 6019:
                    case 6020:
                    case 6022:
                    case 6024:
                    {
                        // Each listed code schedules a full `setAlias` call 15 seconds later on
                        // the singleton's handler. Since that call installs this same callback,
                        // retries continue for as long as one of these codes comes back.
                        TagAliasOperatorHelper.getInstance().delaySendHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // For 6012, `resumePush` is called before the alias is sent again.
                                if (returnCode == 6012) {
                                    JPushInterface.resumePush(context);
                                }
                                setAlias(context);
                            }
                        }, 1000 * 15);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Clears every shown notification, then sends an empty alias through the callback form of
     * `setAlias`.
     */
    public void deleteAlias(final Context context) {
        JPushInterface.clearAllNotifications(context);
        UserInfo userInfo = LocalConfig.getUserInfo();

        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = ACTION_DELETE;
        tagAliasBean.isAliasAction = true;
        tagAliasBean.alias = String.valueOf(userInfo.userId);

        TagAliasOperatorHelper.sequence++;

        JPushInterface.setAlias(context, "", new TagAliasCallback() {
            @Override
            public void gotResult(int returnCode, String alias, Set<String> tags) {
                Log.i("JIGUANG-TagAliasHelper", "doI gotResult: deleteAlias(删除) returnCode = " + returnCode + " message = " + alias);
                switch (returnCode){
                    case 0:
                        break;
                    // retryable error codes
                    case 6002:
                    case 6009:
                    case 6011:
                    case 6012:
                    case 6014:
                    case 6019:
                    case 6020:
                    case 6022:
                    case 6024:
                        // The retry runs 2 seconds later and passes a null callback, so its own
                        // result is not examined and at most one retry follows each failure.
                        TagAliasOperatorHelper.getInstance().delaySendHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (returnCode == 6012){
                                    JPushInterface.resumePush(context);
                                }

                                JPushInterface.setAlias(context,"",null);
                            }
                        }, 1000 * 2);

                        break;
                }
            }
        });
    }

    /**
     * Maps an action code to a short label, with a fallback string for any other value.
     */
    private String getActionStr(int actionType) {
        switch (actionType) {
            case ACTION_ADD:
                return "add";
            case ACTION_SET:
                return "set";
            case ACTION_DELETE:
                return "delete";
            case ACTION_GET:
                return "get";
            case ACTION_CLEAN:
                return "clean";
            case ACTION_CHECK:
                return "check";
        }
        return "unkonw operation";
    }

}
