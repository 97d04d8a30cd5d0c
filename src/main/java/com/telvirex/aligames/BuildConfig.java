package com.telvirex.aligames;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
