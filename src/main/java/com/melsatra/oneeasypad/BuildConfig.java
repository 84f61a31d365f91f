package com.melsatra.oneeasypad;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
