package app.common;

/**
 * The pages' mutex: while a sign-in or account refresh is under way (UserStateChecker.isBusy),
 * answer taps and the settings entries are ignored.
 */
public final class AnswerStateChecker {
    private AnswerStateChecker() {
    }

    public static boolean isAnswering() {
        return UserStateChecker.isBusy();
    }

    /** Same as isAnswering; callers should use isAnswering. */
    public static boolean isBusy() {
        return isAnswering();
    }

    /** Same as isAnswering; callers should use isAnswering. */
    public static boolean isBlocked() {
        return isAnswering();
    }
}
