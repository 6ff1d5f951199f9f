package com.evravan.android.payalGold;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
