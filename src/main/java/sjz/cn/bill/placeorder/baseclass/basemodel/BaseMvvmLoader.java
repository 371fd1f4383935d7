package sjz.cn.bill.placeorder.baseclass.basemodel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;

import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.RetrofitFactory;

/**
 * Loader of the MVVM models. It builds its Retrofit service from the type argument S of the
 * subclass (e.g. {@code VectorListLoader extends BaseMvvmLoader<VectorListLoader.VectorService>}),
 * and runs requests through BaseHttpLoader's subscribe2 (retry on 555, re-login on an invalid
 * session, results on the main thread), without a progress view.
 *
 * @param <S> the Retrofit service interface
 */
public class BaseMvvmLoader<S> extends BaseHttpLoader<S> {

    protected S mService;

    public BaseMvvmLoader() {
        super(MApplication.getAppContext(), null);
        service = RetrofitFactory.getInstance().create(getServiceClass());
        mService = service;
    }

    @SuppressWarnings("unchecked")
    private Class<S> getServiceClass() {
        // Walks up from the concrete loader to the class that names BaseMvvmLoader's type argument.
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != BaseMvvmLoader.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls == null ? null : cls.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<S>) arg;
            }
        }
        throw new IllegalStateException(getClass().getName() + " must name its service interface as type argument");
    }

    /**
     * returnCode 0 goes to onSuccessDefault, any other code to onSuccessUnexpect; onFinished
     * always comes last, also after a network error.
     */
    protected <T> void subscribe(Observable<T> observable, final CallBack<T> callBack) {
        subscribe2(observable, new CallBack2<T>() {
            @Override
            public void onSuccess(T data) {
                if (callBack != null) {
                    callBack.onSuccessDefault(data);
                }
            }

            @Override
            public void onFailed(T data) {
                if (callBack != null) {
                    callBack.onSuccessUnexpect(data);
                }
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        }, false);
    }

    public interface CallBack<T> {
        void onSuccessDefault(T data);

        void onSuccessUnexpect(T data);

        void onFinished();
    }
}
