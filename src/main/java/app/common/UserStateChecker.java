package app.common;

/** The account's state as the pages check it. */
public class UserStateChecker {
    public static boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** True while a sign-in or an account refresh is under way. */
    public static boolean isBusy() {
        return AccountManager.getInstance().isBusy();
    }

}
