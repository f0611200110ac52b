package com.CyriTia;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical seek bar (the zoom bar seek of camera_main): a SeekBar drawn turned by -90 degrees, so
 * the top is the maximum. It reports to its own OnSeekBarChangeListener with itself as the bar.
 */
public class SlideBar extends SeekBar {
	private OnSeekBarChangeListener mListener = null;

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SlideBar VerticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SlideBar VerticalSeekBar);

		void onStopTrackingTouch(SlideBar VerticalSeekBar);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 进度变化（触摸或 setProgress）转给外部监听
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null) mListener.onProgressChanged(SlideBar.this, progress, fromUser);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {}

			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) mListener.onStartTrackingTouch(this);
		case MotionEvent.ACTION_MOVE:
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// 按新进度重新摆放滑块
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) mListener.onStopTrackingTouch(this);
			break;
		}
		return true;
	}
}
