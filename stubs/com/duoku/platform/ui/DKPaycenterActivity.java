// Stand-in for the Duoku platform SDK's recharge screen: answers the pending callback (unpaid
// unless a test set it paid) and closes.
package com.duoku.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.duoku.platform.DkPlatform;

public class DKPaycenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DkPlatform.answerPay(getIntent());
		finish();
	}
}
