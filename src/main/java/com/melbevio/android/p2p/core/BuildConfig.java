package com.melbevio.android.p2p.core;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
