package cn.com.m.frendhouse;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
