package common;

import okhttp3.Call;

/** A request that is under way; dispose() cancels it and drops its callback. */
public class RequestDisposable {
    private final Call call;
    private volatile boolean disposed;

    public RequestDisposable(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    public void dispose() {
        disposed = true;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isDisposed() {
        return disposed;
    }
}
