package com.bralator;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
