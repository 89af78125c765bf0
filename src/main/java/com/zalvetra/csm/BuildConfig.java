package com.zalvetra.csm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
