/*
 * Shows one string of its list at a time. When the list holds more than one entry, it moves to the
 * next every three seconds, wrapping around, and each new line slides up from below over half a
 * second. setList only stores the list; updateUI must be called to restart from the first line.
 */
package com.dalvetor.shangpinzhongtui.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.List;

/**
 * 文字逐行向上滚动显示
 */
public class VerticalScrollTextView extends TextView {
	private static final long SHOW_TIME = 3000;
	private List<String> list;
	private int index = 0;

	private final Runnable nextLine = new Runnable() {
		@Override
		public void run() {
			// Example: with three lines, index goes 0, 1, 2, 0.
			index = (index+1) % list.size();
			// Starts one view height lower and slides up into place.
			TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
			animation.setDuration(500);
			startAnimation(animation);
			showLine();
		}
	};

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	/**
	 * 从第一行开始显示，没有内容则不显示
	 */
	public void updateUI() {
		// Cancels a pending tick so that restarting never queues two.
		removeCallbacks(nextLine);
		index = 0;
		showLine();
	}

	private void showLine() {
		if (list == null || list.isEmpty()) {
			setText("");
			return;
		}
		setText(list.get(index));
		if (list.size() > 1) {
			postDelayed(nextLine, SHOW_TIME);
		}
	}
}
