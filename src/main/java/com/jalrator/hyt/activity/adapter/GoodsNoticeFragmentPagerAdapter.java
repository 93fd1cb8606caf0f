/*
 * Pager adapter with one GoodsNoticeFragment per notice string. instantiateItem pushes the notice
 * text into each fragment, including ones the base class reuses, and POSITION_NONE makes
 * notifyDataSetChanged rebuild every page so that changed notices show.
 */
package com.jalrator.hyt.activity.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class GoodsNoticeFragmentPagerAdapter extends FragmentPagerAdapter {
	List<String> notices;
	FragmentManager fm;
	public GoodsNoticeFragmentPagerAdapter(FragmentManager fm, List<String> notices) {
		super(fm);
		this.fm = fm;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public GoodsNoticeFragment getItem(int position) {
		return GoodsNoticeFragment.newInstance(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GoodsNoticeFragment f = (GoodsNoticeFragment)super.instantiateItem(container, position);
		f.setData(notices.get(position));
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
