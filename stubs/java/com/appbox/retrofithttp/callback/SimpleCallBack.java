// Stand-in for the maker's com.appbox.retrofithttp.callback.SimpleCallBack (not served). Both
// methods run on the main thread. With T String or Object (or raw) onSuccess gets the answer's body
// text; with another T the body is read as JSON into T.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {
    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
