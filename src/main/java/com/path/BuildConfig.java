package com.path;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
