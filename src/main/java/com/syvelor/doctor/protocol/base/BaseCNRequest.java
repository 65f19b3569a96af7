/*
 * Shared POST machinery for the app's server calls: a subclass supplies the URL through
 * getMethodName, callers add body fields with addParam, and request() sends them through
 * HttpHelper's HttpUtils and routes the outcome to a ProtocolCallback. The params object is
 * created lazily and kept between sends, which is why subclasses call setParams(null) before
 * adding fields. A reply is first read as a Result, and only when it reports OK is the same body
 * parsed again into the subclass's type T.
 */
package com.syvelor.doctor.protocol.base;

import android.content.Context;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.utils.HttpHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseCNRequest<T> {

    /**
     * Gson target for an OK reply; the whole response body, not a sub-field, is mapped onto it.
     */
    private Class<T> cls;
    private RequestParams params;
    private ProtocolCallback<T> callback;

    /**
     * The context argument is not stored; params come from AppContext instead.
     */
    public BaseCNRequest(Context context, Class<T> cls, ProtocolCallback<T> callback) {
        this.cls = cls;
        this.callback = callback;
    }

    public void setCallback(ProtocolCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, String value) {

        getParams().addBodyParameter(key, value);
    }

    /**
     * Fetches params from AppContext's getCRequestParams on first use, or on the first use after
     * setParams(null); later calls return the same object, so fields keep accumulating until it is
     * reset.
     */
    public RequestParams getParams() {
        if (params == null) {
            params = AppContext.getContext().getCRequestParams();
        }
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    /**
     * Ignores its values and just sends; subclasses that need an id override it and read value[0].
     */
    public void request(String... value) {
        request();
    }

    public void request(){
        // Always a POST to getMethodName(); with no callback set, the response is ignored
        // entirely. The callback is the one set for this request, not one set by a later send.
        final ProtocolCallback<T> callback = this.callback;
        HttpHelper.getHttpUtils().send(HttpRequest.HttpMethod.POST, getMethodName(), getParams(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (callback != null) {
                    // 1: http错误
                    callback.fail(1, AppException.http(error), msg);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if (callback != null) {
                    try {
                        // Example: a body whose Result is not OK produces fail(3, ...) with the
                        // server's msg, and success is not called.
                        Result res = Result.parse(response.result);
                        if(res.isOK()) {
                            T object = new Gson().fromJson(response.result, cls);
                            callback.success(object);
                        }else {
                            // 3: 接口返回错误
                            callback.fail(3,AppException.http(9),res.msg);
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                        // 2: 解析错误
                        callback.fail(2, e, "");
                    }
                }
            }
        });
    }

    /**
     * 获取方法名
     */
    public abstract String getMethodName();

}
