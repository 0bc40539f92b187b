/*
 * Presents a vector of FAQ entries as list rows, each showing a question title and its reply
 * behind fixed prefixes. The adapter holds the caller's vector itself, so count and contents
 * follow later changes to it once the list is refreshed.
 */
package com.obvavia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvavia.datainfo.FaqInfo;
import com.obvavia.util.MResource;

import java.util.Vector;

public class FaqAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	Vector<FaqInfo> faqinfo=null;
	
	
	public FaqAdapter(Context context,Vector<FaqInfo> obj) {
		super();
		this.context = context;
		faqinfo=obj;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the shared vector live; a null vector passed to the constructor fails here.
		return faqinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return faqinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row, with layout and view ids resolved by name through
		// MResource.
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "child_faq"), null);
		TextView textviewquestion = (TextView)view.findViewById(MResource.getIdByName(context, "id", "textviewquestion"));
		
		textviewquestion.setText("问："+faqinfo.get(position).title);
		
		TextView textviewanswer = (TextView)view.findViewById(MResource.getIdByName(context, "id", "textviewanswer"));
		textviewanswer.setText("GM回复："+faqinfo.get(position).reply);
		
		return view;
	}
}
