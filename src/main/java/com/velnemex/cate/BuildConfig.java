package com.velnemex.cate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
