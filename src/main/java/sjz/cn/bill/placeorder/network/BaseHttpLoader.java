/*
 * Runs Retrofit Observables for subclasses and delivers each result on the Android main thread.
 * Every call passes through the same pipeline. A response with returnCode 555 becomes an error and
 * the request is resubscribed once. The work runs on the io scheduler, and an optional progress
 * view is shown at subscription and hidden at the end. The response is then routed to
 * Utils.reLogin, onSuccess or onFailed according to its returnCode. subscribe feeds the deprecated
 * CallBack, while subscribe2 also calls CallBack2.onFinished when the stream ends. Network errors
 * reach neither onSuccess nor onFailed and only show a toast.
 */
package sjz.cn.bill.placeorder.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.jpush.Logger;

public class BaseHttpLoader<I> {
    protected I service;
    protected Context mContext;
    /**
     * The returnCode that triggers the retry; its string form travels as the Throwable message so
     * the retry handler can recognize it.
     */
    private final int ENCRYPT_INVALID = 555;
    private final String ENCRYPT_INVALID_STR = "555";
    protected View mProgressView;

    /**
     * mContext is always the application context whatever is passed in, and service stays unset
     * here, so the subclass must assign it.
     */
    @Deprecated
    public BaseHttpLoader(Context context, View progressView) {
        mContext = MApplication.getAppContext();
        mProgressView = progressView;
    }

    /**
     * Creates service from the interface class and leaves the progress view null, so
     * isShowProgress has no visible effect for loaders built this way.
     */
    public BaseHttpLoader(Class<I> tClass) {
        mContext = MApplication.getAppContext();
        mProgressView = null;
        service = RetrofitFactory.getInstance().create(tClass);
    }

    @Deprecated
    public <T> void subscribe(Observable<T> observable, CallBack<T> callback, boolean isShowProgress) {
        // T must be a BaseResponse subclass, because the value is cast before its returnCode is
        // read; 555 becomes an error whose message is the string form.
        observable.flatMap(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T t) throws Exception {
                if(((BaseResponse)t).returnCode == ENCRYPT_INVALID) {
                    return Observable.error(new Throwable(ENCRYPT_INVALID_STR));
                }
                return Observable.just(t);
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    int times = 1;
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        String message = throwable.getMessage();
                        if(!TextUtils.isEmpty(message) && message.equals(ENCRYPT_INVALID_STR) && times < 2) {
                            times++;
                            // A zero-delay timer emits one item, which tells retryWhen to
                            // resubscribe immediately.
                            return Observable.timer(0, TimeUnit.SECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressView(true, isShowProgress);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        showProgressView(false, isShowProgress);
                    }
                }).subscribe(new BaseObserver<T>() {
            @Override
            public void onNext(T t) {
                super.onNext(t);
                showProgressView(false, isShowProgress);
                // A session-invalid code takes precedence: neither callback runs and Utils.reLogin
                // is called instead.
                if(t instanceof BaseResponse && Utils.isCodeInvaildSession(((BaseResponse) t).returnCode)) {
                    Utils.reLogin(mContext);
                } else {
                    // Only returnCode 0 counts as success and every other code goes to onFailed;
                    // 555 never arrives here because it is turned into an error upstream.
                    if(t instanceof BaseResponse && ((BaseResponse) t).returnCode == 0) {
                        callback.onSuccess(t);
                        Logger.i("doi","onNext: "+((BaseResponse) t).errInfo);
                    } else {
                        callback.onFailed(t);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                MyToast.showToast(mContext, mContext.getString(R.string.network_error));
            }
        });
    }

    /**
     * Shortcut for the deprecated path that always asks for the progress view.
     */
    public <T> void subscribe(Observable<T> observable, CallBack<T> callback) {
        subscribe(observable, callback, true);
    }

    /**
     * Same pipeline as subscribe, except that doFinally also calls callback.onFinished; a change
     * to one pipeline usually needs the same change in the other.
     */
    public <T> void subscribe2(Observable<T> observable, CallBack2<T> callback, boolean isShowProgress) {
        observable.flatMap(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T t) throws Exception {
                if(((BaseResponse)t).returnCode == ENCRYPT_INVALID) {
                    return Observable.error(new Throwable(ENCRYPT_INVALID_STR));
                }
                return Observable.just(t);
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    int times = 1;
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        String message = throwable.getMessage();
                        if(!TextUtils.isEmpty(message) && message.equals(ENCRYPT_INVALID_STR) && times < 2) {
                            times++;
                            return Observable.timer(0, TimeUnit.SECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressView(true, isShowProgress);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Because doFinally runs after the observer, onFinished always comes after
                        // onSuccess, onFailed, Utils.reLogin or the error toast.
                        callback.onFinished();
                        showProgressView(false, isShowProgress);
                    }
                }).subscribe(new BaseObserver<T>() {
            @Override
            public void onNext(T t) {
                super.onNext(t);
                showProgressView(false, isShowProgress);
                if(t instanceof BaseResponse && Utils.isCodeInvaildSession(((BaseResponse) t).returnCode)) {
                    Utils.reLogin(mContext);
                } else {
                    if(t instanceof BaseResponse && ((BaseResponse) t).returnCode == 0) {
                        callback.onSuccess(t);
                    } else {
                        callback.onFailed(t);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                MyToast.showToast(mContext, mContext.getString(R.string.network_error));
            }
        });
    }

    /**
     * A change needs both flags true and a view present. Hiding uses GONE so the view takes no
     * layout space, and hiding twice, as onNext and doFinally both do, has no further effect.
     */
    private void showProgressView(boolean isVisible, boolean isShowProgress) {
        if (!isShowProgress)
            return;
        if(mProgressView == null)
            return;
        if(isVisible)
            mProgressView.setVisibility(View.VISIBLE);
        else
            mProgressView.setVisibility(View.GONE);
    }

    /**
     * onFailed receives the parsed response, so callers can read returnCode and errInfo; network
     * errors never reach either method.
     */
    @Deprecated
    public interface CallBack<T> {
        void onSuccess(T data);
        void onFailed(T data);
    }

    /**
     * onFinished runs once per request on the main thread, after any outcome, including network
     * errors and a session-invalid code.
     */
    public interface CallBack2<T> {
        void onSuccess(T data);
        void onFailed(T data);
        void onFinished();
    }

    /**
     * A no-op Observer base: onError only prints the stack trace, and both pipelines call super
     * before adding their own handling.
     */
    class BaseObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {

        }
    }
}
