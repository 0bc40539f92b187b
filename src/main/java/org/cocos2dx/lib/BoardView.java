/*
 * Inflates the boardview layout and widens its imgRes RelativeLayout to the width computed by
 * Scene.getWinSize(). Scene.HEIGHT must be set before construction, because a HEIGHT of 0 gives a
 * width of 0.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedex.yxqbaidu.R;

public class BoardView {
	private View bView = null;

	public BoardView(Context context) {
		bView = View.inflate(context, R.layout.boardview, null);
		RelativeLayout rel = (RelativeLayout) bView.findViewById(R.id.imgRes);
		ViewGroup.LayoutParams lpara = rel.getLayoutParams();
		// The float width is truncated by the cast. For example, 853.33 becomes 853.
		lpara.width = (int) Scene.getWinSize();
		System.out.println("lpara.width = " + lpara.width);
		rel.setLayoutParams(lpara);
	}

	public View getbView() {
		return bView;
	}

	public void setbView(View bView) {
		this.bView = bView;
	}

}
