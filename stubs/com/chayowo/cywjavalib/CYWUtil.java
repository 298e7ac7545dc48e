// Stand-in for the game engine's utility singleton (com.chayowo.cywjavalib), which no registry
// serves: GetContext returns the running CYWActivity.
package com.chayowo.cywjavalib;

import android.content.Context;

public class CYWUtil {
	private static final CYWUtil instance = new CYWUtil();
	Context context;

	public static CYWUtil GetInstance() {
		return instance;
	}

	public Context GetContext() {
		return context;
	}
}
