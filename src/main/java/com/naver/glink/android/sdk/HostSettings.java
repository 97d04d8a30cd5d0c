package com.naver.glink.android.sdk;

/** The SDK's two switches; both start off and the SDK's code sets them. */
public class HostSettings {
    private static boolean sslHosts;
    private static boolean stagingLogin;

    /** True when connections go to the SSL hosts. */
    public static boolean useSslHosts() {
        return sslHosts;
    }

    /** True when logins go to the staging host. */
    public static boolean useStagingLogin() {
        return stagingLogin;
    }

    public static void setSslHosts(boolean on) {
        sslHosts = on;
    }

    public static void setStagingLogin(boolean on) {
        stagingLogin = on;
    }
}
