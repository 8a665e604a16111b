/*
 * Builds each settings page address by appending a fixed page file name to the one shared base, so
 * changing H5 moves all four pages together.
 */
package app.common;

/** The web pages the settings open. */
public final class UrlConfig {
    private static final String H5 = "https://api.example/h5/";

    private UrlConfig() {
    }

    public static String getUserAgreementUrl() {
        return H5 + "agreement.html";
    }

    public static String getPrivacyPolicyUrl() {
        return H5 + "privacy.html";
    }

    public static String getFeedbackUrl() {
        return H5 + "feedback.html";
    }

    public static String getUnregisterUrl() {
        return H5 + "unregister.html";
    }
}
