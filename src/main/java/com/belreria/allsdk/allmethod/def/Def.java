/*
 * Holds process-wide settings as public static fields: the orientation and background flags,
 * integer result codes, and the SDK credentials and ids, each with a static getter and setter.
 * Because the fields are public, code can also assign them directly. The setters and direct writes
 * change the same field. Values keep their initial contents until the first write. Nothing is
 * synchronized, so the value another thread sees after a write is not guaranteed.
 */
package com.belreria.allsdk.allmethod.def;

public class Def
{
    //是否强制横屏
    public static boolean isLandScape = false;
    //Cocos2d-x的GLSurfaceView是否背景透明
    public static boolean isBgTransparent = true;

    public static boolean isLandScape(){
        return isLandScape;
    }

    /**
     * Setters store the argument as given with no check, so null strings and any int value are
     * accepted.
     */
    public static void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    public static boolean isBgTransparent(){
        return isBgTransparent;
    }

    public static void setBgTransparent(boolean bgTransparent) {
        isBgTransparent = bgTransparent;
    }

    /**
     * Result codes run consecutively from 101 to 110: the init pair, the login and logout pairs,
     * the error code, exit, then the pay pair. They are plain ints, so callers compare them by
     * value.
     */
    public static final int INIT_SUCCESS = 101;
    public static final int INIT_FAILED = 102;

    public static final int LOGIN_SUCCESS = 103;
    public static final int LOGIN_FAILED = 104;
    public static final int LOGOUT_SUCCESS = 105;
    public static final int LOGOUT_FAILED = 106;
    public static final int ERROR_ACTION_EXECUTED = 107;
    public static final int EXIT_SUCCESS = 108;

    public static final int PAY_SUCCESS = 109;
    public static final int PAY_FAILED = 110;

    /**
     * These strings keep their initial values until a setter or a direct assignment replaces them.
     * Nothing here checks that they were set.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";
    public static String privateKey = "YOUR_PRIVATE_KEY";
    public static int serverId = 1333;
    public static String cpId = "YOUR_CP_ID";

    /**
     * Starts true and stays true until setDebugMode(false) or a direct assignment.
     */
    public static boolean debugMode = true;
    public static boolean gameAccountEnable = false;
    public static String gameAccountTitle = "松鼠大战";

    public static String signkey = "YOUR_SIGN_KEY";
    /**
     * packetID is a string of digits held as a String, while serverId is an int, so their getters
     * return different types.
     */
    public static String packetID = "10000";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String payProductId = "000000000";

    /**
     * Every member is static, so an instance carries no state of its own.
     */
    public Def() {
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        Def.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        Def.appKey = appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String appSecret) {
        Def.appSecret = appSecret;
    }

    public static String getSignkey() {
        return signkey;
    }

    public static void setSignkey(String signkey) {
        Def.signkey = signkey;
    }

    public static String getPacketID() {
        return packetID;
    }

    public static void setPacketID(String packetID) {
        Def.packetID = packetID;
    }

    public static String getCpId() {
        return cpId;
    }

    public static void setCpId(String cpId) {
        Def.cpId = cpId;
    }

    public static int getServerId() {
        return serverId;
    }

    public static void setServerId(int serverId) {
        Def.serverId = serverId;
    }

    public static String getPayProductId() {
        return payProductId;
    }

    public static void setPayProductId(String payProductId) {
        Def.payProductId = payProductId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        Def.debugMode = debugMode;
    }

    public static boolean isGameAccountEnable() {
        return gameAccountEnable;
    }

    public static void setGameAccountEnable(boolean gameAccountEnable) {
        Def.gameAccountEnable = gameAccountEnable;
    }

    public static String getGameAccountTitle() {
        return gameAccountTitle;
    }

    public static void setGameAccountTitle(String gameAccountTitle) {
        Def.gameAccountTitle = gameAccountTitle;
    }
}
