package common;

import android.content.Context;

import com.lannevel.box.home.redtask.entity.TaskEntity;

import app.common.AccountManager;

/** Where a page sends the user to sign in: the sign-in goes through AccountManager.login(). */
public class LoginRouter {
    /** From a task row: signs in (the task and its row position are not needed for that). */
    public static void open(TaskEntity task, Context context, int position) {
        login(context);
    }

    /** Signs in unless already signed in; AccountManager's listeners hear of the result. */
    public static void login(Context context) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().login();
        }
    }
}
