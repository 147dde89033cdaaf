package com.bridefen.android.screen.phone.jianzhubangshoujiban;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
