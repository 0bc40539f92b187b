/*
 * Lists system notices by title and time added, tinting the first row red. Unlike the other
 * adapters it can grow itself: addItem appends to the shared vector and triggers a redraw, so the
 * caller need not refresh the list.
 */
package com.obvavia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvavia.datainfo.SystemnoticeInfo;
import com.obvavia.util.MResource;

import java.util.Vector;

public class SystemnoticeAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	Vector<SystemnoticeInfo> systemnoticeinfos=null;	
	
	public SystemnoticeAdapter(Context context,
			Vector<SystemnoticeInfo> systemnoticeinfos) {
		super();
		this.context = context;
		this.systemnoticeinfos = systemnoticeinfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return systemnoticeinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return systemnoticeinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends at the end, so the red first row keeps showing the same notice. notifyDataSetChanged
	 * makes the list pick up the new count and rows.
	 */
	public void addItem(SystemnoticeInfo sysinfo){
		systemnoticeinfos.add(sysinfo);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "child_notice"), null);
		TextView textViewtitle = (TextView)view.findViewById(MResource.getIdByName(context, "id", "title"));
		TextView textViewaddtime = (TextView)view.findViewById(MResource.getIdByName(context, "id", "addtime"));
		textViewtitle.setText(systemnoticeinfos.get(position).title);
		textViewaddtime.setText(systemnoticeinfos.get(position).addtime);
		
		// highlight the first notice
		if(position == 0){
			textViewtitle.setTextColor(Color.RED);
			textViewaddtime.setTextColor(Color.RED);
		}
		
		return view;
	}
}
