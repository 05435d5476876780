/*
 * Keeps the first child as a menu, hidden until opened, and slides the second child sideways by
 * the menu's width to reveal it. Closing slides the main view back and hides the menu once that
 * animation ends, and one flag records which state was last asked for.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单
 * 第一个子View为菜单，第二个为主界面，打开菜单时主界面右移
 */
public class SlideMenu extends FrameLayout {
	private boolean isMainScreenShowing = true;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout needs at least two children, since every method here reads child 0 and
		// openMenu and closeMenu read child 1, so only the main view shows at start.
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public void openMenu() {
		isMainScreenShowing = false;
		getChildAt(0).setVisibility(View.VISIBLE);
		// The shift is the menu's measured width, e.g. a 240px menu moves the main view 240px;
		// before layout that width is 0 and nothing moves.
		getChildAt(1).animate().translationX(getChildAt(0).getWidth());
	}

	public void closeMenu() {
		isMainScreenShowing = true;
		getChildAt(1).animate().translationX(0).withEndAction(new Runnable() {
			@Override
			public void run() {
				// openMenu may run while this close animation is still playing, so the menu is
				// hidden only if closing is still the requested state.
				if (isMainScreenShowing) {
					getChildAt(0).setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public boolean isMainScreenShowing() {
		return isMainScreenShowing;
	}

	/**
	 * 滑动时使用绘制缓存
	 */
	public void enableChildrenCache() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setDrawingCacheEnabled(true);
		}
	}
}
