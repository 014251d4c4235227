package com.cyvotia.app247821;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
