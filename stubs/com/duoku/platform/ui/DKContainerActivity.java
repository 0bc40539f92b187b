// Stand-in for the Duoku platform SDK's login screen: answers the pending callback with the
// handed-in user and closes.
package com.duoku.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.duoku.platform.DkPlatform;

public class DKContainerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DkPlatform.answerLogin();
		finish();
	}
}
