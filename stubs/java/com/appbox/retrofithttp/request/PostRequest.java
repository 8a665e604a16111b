// Stand-in for the maker's com.appbox.retrofithttp.request.PostRequest (not served): a form post on
// OkHttp to the backend.url setting (see RetrofitHttpManager), answered on the main thread.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashMap;
import java.util.Map;

import common.RequestDisposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PostRequest {
    private final String url;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public PostRequest params(HttpParams httpParams) {
        if (httpParams != null) {
            params.putAll(httpParams.urlParamsMap);
        }
        return this;
    }

    public <T> RequestDisposable execute(final SimpleCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        final RequestDisposable disposable;
        try {
            Request request = new Request.Builder().url(RetrofitHttpManager.redirect(url)).post(form.build()).build();
            disposable = new RequestDisposable(RetrofitHttpManager.getClient().newCall(request));
        } catch (IllegalArgumentException e) {
            RequestDisposable none = new RequestDisposable(null);
            deliverError(none, callBack, new ApiException(ApiException.NETWORK_ERROR, "bad url " + url, e));
            return none;
        }
        final Type type = resultType(callBack.getClass());
        disposable.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(disposable, callBack, new ApiException(ApiException.NETWORK_ERROR, String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        deliverError(disposable, callBack, new ApiException(response.code(), "HTTP " + response.code() + " " + text, null));
                        return;
                    }
                    final Object result;
                    if (type == String.class || type == Object.class) {
                        result = text;
                    } else {
                        result = GsonUtils.getGson().fromJson(text, type);
                        if (result == null) {
                            throw new com.google.gson.JsonParseException("empty answer");
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (!disposable.isDisposed()) {
                                callBack.onSuccess((T) result);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(disposable, callBack, new ApiException(ApiException.NETWORK_ERROR, String.valueOf(e.getMessage()), e));
                } catch (RuntimeException e) {
                    deliverError(disposable, callBack, new ApiException(ApiException.PARSE_ERROR, "bad JSON: " + e.getMessage(), e));
                }
            }
        });
        return disposable;
    }

    private static void deliverError(final RequestDisposable disposable, final SimpleCallBack<?> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!disposable.isDisposed()) {
                    callBack.onError(e);
                }
            }
        });
    }

    /** The T a callback class gives SimpleCallBack; Object when it stays raw or open. */
    private static Type resultType(Class<?> cls) {
        Map<TypeVariable<?>, Type> bound = new java.util.HashMap<>();
        Class<?> c = cls;
        while (c != null && c != SimpleCallBack.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> next = c.getSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = next.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    Type a = args[i];
                    bound.put(vars[i], a instanceof TypeVariable && bound.containsKey(a) ? bound.get(a) : a);
                }
            }
            c = next;
        }
        Type t = bound.get(SimpleCallBack.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }
}
