package common;

import android.content.Context;

import com.lannevel.box.BaseApplication;

/** The application context for code that has none at hand. */
public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
