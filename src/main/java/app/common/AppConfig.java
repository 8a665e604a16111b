package app.common;

import org.json.JSONArray;

/**
 * Switches and texts that pick the app's variants. Style strings are "d" (default), "s1".."s4";
 * int flags are 0 (off) or 1 (on). Several names stand for one setting: each alias starts from
 * the setting it names.
 */
public final class AppConfig {
    private AppConfig() {
    }

    /** The end screen's HTML, from /behaviors/config end_text. */
    public static String endText = "";
    /** Personalised recommendation switch, 1 = on. */
    public static int recoSwitch = 1;
    /** Barrage shown unless 0. */
    public static int barrageSwitch = 1;
    /** Review mode: 1 hides money features. */
    public static int reviewMode = 0;
    public static int appMode = reviewMode;
    public static int hideMarketMode = reviewMode;
    public static String redViewConfig = String.valueOf(reviewMode);
    /** The app and game centers' suggestion bars (collected apps, feedback) shown when "1". */
    public static String suggestConfig = "1";
    /** Daily lottery entry shown unless 0. */
    public static int lotteryStatus = 1;
    public static int lotteryState = lotteryStatus;
    public static int dayInStatus = lotteryStatus;
    /** Day cash-out entry shown unless 0. */
    public static int dayCashoutSwitch = 1;
    public static int cashoutEnabled = dayCashoutSwitch;
    public static int dayLotteryFlag = dayCashoutSwitch;
    /** User status: 1 hides the task and cash-out entries. */
    public static int userStatus = 0;
    public static int userType = userStatus;
    public static int hideMarketFlag = userStatus;
    /** Lite mode: 1 drops the barrage toggle and the win streak views. */
    public static int liteMode = 0;
    public static int pairedDisabled = liteMode;
    /** Not "d": the cash page's reward tasks open the lottery; "d" sends them to the withdraw page. */
    public static String channel = "s1";
    public static String styleType = channel;
    public static String mode = channel;
    public static String displayMode = "d";
    public static String starsMode = displayMode;
    public static String layoutMode = "d";
    public static String optionStyle = layoutMode;
    public static String screenMode = "d";
    public static String guideStyle = screenMode;
    public static String winStreakStyle = "d";
    public static String pairedStyle = winStreakStyle;
    public static String variant = "d";
    public static String pairedMode = "d";
    public static String flavor = "d";
    public static String abGroup = "d";
    public static String answerStyle = "d";
    public static String guideGroup = "d";
    public static String tickGroup = "d";
    /** Not "d": the picture page's draw entry opens the lottery; "d" only jumps to the cash page. */
    public static String lotteryStyle = "s1";
    public static String lotteryGuideType = "d";
    public static String withdrawStyle = "d";
    /** Withdraw choices the server hands out; null when it gave none. */
    public static JSONArray withdrawItems = null;
    public static String inviteUrlPrefix = "https://api.example/invite/index.html?app_version=";
    public static String faqUrl = "https://api.example/h5/faq.html";
}
