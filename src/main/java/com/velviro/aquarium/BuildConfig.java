package com.velviro.aquarium;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
