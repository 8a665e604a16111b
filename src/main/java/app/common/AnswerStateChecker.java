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

}
