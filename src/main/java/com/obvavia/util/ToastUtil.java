/*
 * Shows short, centered toasts with a custom layout. It looks up the layout and its text view by
 * name through MResource.getIdByName.
 */
package com.obvavia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Replaced on every call by a freshly inflated view, so it only ever holds the most recent
	 * toast's view.
	 */
	private static View view;
	/**
	 * @param context 上下文
	 * @param content  要显示的文本
	 */
    public static void toast(Context context,String content)
    {
    	int resourceId = MResource.getIdByName(context, "layout", "toast_item");
    	LayoutInflater inflater = LayoutInflater.from(context);
    	// Inflating with a null parent lets the Toast own the view.
    	view = inflater.inflate(resourceId, null);
        TextView textView = (TextView) view.findViewById(MResource.getIdByName(context, "id",
                "toast_text"));
        textView.setText(content);
        Toast toast = new Toast(context);
        // 设置自动关闭时间
        toast.setDuration(Toast.LENGTH_SHORT);
        // 设置显示位置（居中显示）
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 绑定视图
        toast.setView(view);
        toast.show();//显示出来
    }
    
}
