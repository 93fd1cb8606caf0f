/*
 * One page of plain, centered text; setData may come before or after the view exists, since the
 * text is kept in data and applied either right away or in onCreateView.
 */
package com.jalrator.hyt.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 新货源通知的一页
 */
public class GoodsNoticeFragment extends Fragment {
	private String data;
	private TextView tvData;

	public static GoodsNoticeFragment newInstance(int position) {
		GoodsNoticeFragment f = new GoodsNoticeFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	public void setData(String data) {
		this.data = data;
		if (tvData != null) {
			tvData.setText(data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code rather than from a layout; the padding values are in pixels.
		tvData = new TextView(getActivity());
		tvData.setGravity(Gravity.CENTER);
		tvData.setPadding(20, 40, 20, 40);
		tvData.setText(data);
		return tvData;
	}
}
