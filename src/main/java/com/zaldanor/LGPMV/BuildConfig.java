package com.zaldanor.LGPMV;

public final class BuildConfig {
	public final static boolean DEBUG=true; 
	}
