/*
 * Text view used as a countdown button. start disables it and runs a one-second timer that shows
 * the remaining seconds. When the count reaches zero, or reset is called, the view is enabled
 * again and its original text is restored.
 */
package com.renromex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends TextView {
	private int countDownSeconds = 60;
	private String mText;
	private Timer timer;
	
	public CountDownButton(Context context) {
		super(context);
		
		init();
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		// Captured once at construction, after any XML text is applied; this is the label restored
		// when counting stops.
		this.mText = this.getText().toString();
		this.setGravity(Gravity.CENTER);
	}
	
	public void setCountDownSeconds(int seconds) {
		this.countDownSeconds = seconds;
	}
	
	public void start() {
		this.startCountDown();
		this.setEnabled(false);
	}
	
	public void reset() {
		// Safe to call before start, when no timer exists; it still re-enables the view and
		// restores the text.
		if (timer != null) timer.cancel();
		this.onCountDownStop();
	}
	
	private void startCountDown() {
		timer = new Timer();
		CountDownTask task = new CountDownTask(countDownSeconds);
		// The first tick runs at once: with 60 the label shows 59s, then each second down to 0s,
		// then the original text.
		timer.schedule(task, 0, 1000);
	}

	private void onCountDownStop() {
		this.setEnabled(true);
		this.setText(mText);
	}
	
	private class CountDownTask extends TimerTask {
		private int seconds;
		
		public CountDownTask(int seconds) {
			this.seconds = seconds;
		}
		
		@Override
		public void run() {
			// Decremented before display, so a count of 0 or less shows a negative value once and
			// then stops.
			seconds--;
			CountDownButton.this.post(new Runnable() {
				
				@Override
				public void run() {
					CountDownButton.this.setText(seconds + "s");
				}
			});
			
			if (seconds <= 0) {
				// Cancels only this task. Posted runnables run in order, so the restore follows
				// the last seconds label.
				this.cancel();
				CountDownButton.this.post(new Runnable() {
					
					@Override
					public void run() {
						onCountDownStop();
					}
				});
			}
		}
		
	}
}
