/*
 * Declares native entry points through which Java passes init, login, logout, payment,
 * anti-addiction and exit results to native code. The bodies come from a native library, which
 * must be loaded before any call; otherwise UnsatisfiedLinkError is thrown.
 */
package org.cocos2dx.lib.video;

public class JniCallBack {
    public static native void exitCallback();

    public static native void antiAddictionCallback(int ret, String msg);

    public static native void initCallback(int ret, String msg);

    public static native void loginCallback(int ret, String username, String usernameNick, String extInfo);

    public static native void logoutCallback();

    public static native void payResult(int ret, String payInfo);

    public static native void payCallback(int ret);
}
