/*
 * Shows the caller's vector of question records as list rows with four text fields: id, title,
 * time added and status text. Layout and view ids are looked up by name through MResource each
 * time a row is built. The vector is held by reference, so the caller must refresh the list after
 * changing it.
 */
package com.obvavia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvavia.datainfo.QuestionInfo;
import com.obvavia.util.MResource;

import java.util.Vector;

public class MyQuestionAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	Vector<QuestionInfo> questioninfos=null;
	
	public MyQuestionAdapter(Context context,
			Vector<QuestionInfo> questioninfos) {
		super();
		this.context = context;
		this.questioninfos = questioninfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return questioninfos.size();
	}

	@Override
	public Object getItem(int position) {
		return questioninfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so an id stays stable only while the vector keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and filled from the entry at position.
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "child_myquestion"), null);
		TextView textview_qid = (TextView)view.findViewById(MResource.getIdByName(context, "id", "textview_qid"));
		TextView textview_qname= (TextView)view.findViewById(MResource.getIdByName(context, "id", "textview_qname"));
		TextView textview_qtime=(TextView)view.findViewById(MResource.getIdByName(context, "id", "textview_qtime"));
		TextView textview_qstatu = (TextView)view.findViewById(MResource.getIdByName(context, "id", "textview_qstatu"));
		
		// Appending an empty string makes the argument a String, so setText takes the CharSequence
		// form rather than the int resource-id form.
		textview_qid.setText(questioninfos.get(position).sysid+"");
		textview_qname.setText(questioninfos.get(position).title);
		textview_qtime.setText(questioninfos.get(position).addtime);
		textview_qstatu.setText(questioninfos.get(position).statustr);
		
		return view;
	}
}
