// Stand-in for the game engine's activity layer (com.chayowo.cywjavalib), which no registry
// serves: it only hands the running activity to CYWUtil.
package com.chayowo.cywjavalib;

import android.app.Activity;
import android.os.Bundle;

public class CYWActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CYWUtil.GetInstance().context = this;
	}
}
