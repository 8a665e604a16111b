package app.common;

/** A count-down that AppCenterFragment keeps a field for; nothing in the app starts one. */
public class CountDownHelper {
}
