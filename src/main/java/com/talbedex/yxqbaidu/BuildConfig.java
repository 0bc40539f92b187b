package com.talbedex.yxqbaidu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
