package com.ralvatia.niupu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
