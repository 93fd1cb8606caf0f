/*
 * Draws a 0 to 10 score as a foreground strip (llscore) sized to a fraction of the background
 * strip's (llscoreBg) width. setScore clamps the value, then posts the resize so the background
 * width is measured, and notifies the listener in the same posted step. While enabled, a touch
 * inside the background converts its x position into a score through setScore.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrator.hyt.R;

public class ViewStarScore  extends FrameLayout {
	Context context;
	
	public interface OnScoreChangeListener {
		void OnScoreChange(ViewStarScore v, int score);
	}

	OnScoreChangeListener onScoreChangeListener;

	public void setOnScoreChangeListener(OnScoreChangeListener l) {
		onScoreChangeListener = l;
	}

	public ViewStarScore(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewStarScore(Context context) {
		super(context);
		initView(context);
	}

	public ViewStarScore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	LinearLayout llscore, llscoreBg;

	private void initView(Context context) {
		View.inflate(context, R.layout.view_rate_star, this);
		llscore = (LinearLayout) findViewById(R.id.rate_llscore);
		llscoreBg = (LinearLayout) findViewById(R.id.rate_llscoreBg);
	}
	int score;
	
	public int getScore() {
		return score;
	}

	/**
	 * Out-of-range values are clamped: 12 is stored as 10 and -3 as 0.
	 */
	public void setScore(int score) {
		if (score<0) {
			this.score=0;
		}else if(score>10){
			this.score=10;
		}else{
			this.score=score;
		}
		// The width is read only after layout; integer math gives a width of 200 px with score 7 a
		// strip of 1400 / 10 = 140 px.
		post(new Runnable() {
			
			@Override
			public void run() {
				
				FrameLayout.LayoutParams llp = new LayoutParams(
						llscoreBg.getWidth() * ViewStarScore.this.score / 10,
						LayoutParams.MATCH_PARENT);
				llscore.setLayoutParams(llp);

				if (onScoreChangeListener != null)
					onScoreChangeListener.OnScoreChange(ViewStarScore.this, ViewStarScore.this.score);
			}
		});

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isEnabled()){
			// 获取相对于本控件的x，y坐标
			int x = (int) event.getX();
			int y = (int) event.getY();
			Log.e("onTouchEvent", llscoreBg.getRight()+" "+llscore.getLeft()+" x:" + x + " y:" + y);
			if (x >= llscoreBg.getLeft() && y >= llscoreBg.getTop()
					&& x <= llscoreBg.getRight()
					&& y <= llscoreBg.getBottom()) {
				
				// 按点击位置换算为0-10分
				float f = 10 * x / (1.0f * llscoreBg.getWidth());
				// A touch at x = 130 on a 200 px background gives 6.5, which rounds to 7.
				setScore(Math.round(f));
			}
		}

		// Every touch event is consumed, even while disabled.
		return true;
	}
}
