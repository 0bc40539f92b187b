// Stand-in for the Duoku platform SDK's callback type.
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
