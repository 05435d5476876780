/*
 * Slide-out menu container: the menu child starts hidden. openMenu shows the menu and slides the
 * content child right by the menu's width. closeMenu slides the content back and hides the menu
 * when the animation ends. It needs at least two children, with the menu first.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子View是菜单，第二个是主界面，打开时主界面右移露出菜单
 */
public class SlideMenu extends FrameLayout {

    private boolean mainScreenShowing = true;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    public void openMenu() {
        mainScreenShowing = false;
        getChildAt(0).setVisibility(View.VISIBLE);
        // Uses the menu's laid-out width, so before layout this is 0 and the content does not
        // move.
        getChildAt(1).animate().translationX(getChildAt(0).getWidth());
    }

    public void closeMenu() {
        mainScreenShowing = true;
        getChildAt(1).animate().translationX(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Checked again at the end, so an openMenu call during the closing animation keeps
                // the menu visible.
                if (mainScreenShowing) {
                    getChildAt(0).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public boolean isMainScreenShowing() {
        return mainScreenShowing;
    }

    // 滑动时使用绘制缓存
    public void enableChildrenCache() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setDrawingCacheEnabled(true);
        }
    }
}
