package com.renvivik.mobile.cityguide.sh;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
