package com.sydevo.lechang;

public final class BuildConfig {

    public final static boolean DEBUG = true;
}
