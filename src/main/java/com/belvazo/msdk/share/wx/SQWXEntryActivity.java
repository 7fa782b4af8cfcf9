package com.belvazo.msdk.share.wx;

import android.app.Activity;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;

/**
 * The activity WeChat opens to hand back the result of a share or sign-in. It logs what the
 * intent carries and closes.
 */
public class SQWXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				BelvaZoCore.sendLog("WeChat result " + key + "=" + extras.get(key));
			}
		}
		finish();
	}
}
