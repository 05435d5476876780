/*
 * Shows one string from a list at a time; with two or more entries it moves to the next every
 * three seconds, wrapping after the last, and slides each new line up from one view height below
 * over half a second. setList only stores the list, so nothing appears until updateUI.
 */
package com.dalvetor.duoliyun.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.List;

/**
 * 逐行向上滚动显示文字
 */
public class VerticalScrollTextView extends TextView {

    private static final long SHOW_TIME = 3000;

    private List<String> list;

    private int index = 0;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % list.size();
            TranslateAnimation up = new TranslateAnimation(0, 0, getHeight(), 0);
            up.setDuration(500);
            startAnimation(up);
            showLine();
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    // 从第一行重新开始显示，没有内容时不显示
    public void updateUI() {
        // Cancelling the pending step first keeps repeated calls from stacking timers.
        removeCallbacks(next);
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
            postDelayed(next, SHOW_TIME);
        }
    }
}
