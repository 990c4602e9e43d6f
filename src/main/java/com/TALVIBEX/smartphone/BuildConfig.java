package com.TALVIBEX.smartphone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
