/*
 * Keeps a content view's height equal to the visible window area while the soft keyboard is open,
 * and restores the full root height when it closes. Each factory call builds an instance whose
 * global layout listener stays registered on the first child's view tree, which keeps the instance
 * reachable with no other reference to it.
 */
package com.tapsdk.moment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决键盘弹出后输入框无法跟随键盘移动.
 */
public class SoftInputAdjuster {


    private View contentView;

    private FrameLayout.LayoutParams contentParams;

    private int lastVisibleHeight;

    private SoftInputAdjuster(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame is adjusted; its layout params must be
        // FrameLayout.LayoutParams, or the cast below throws ClassCastException.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private SoftInputAdjuster(FrameLayout layout) {
        contentView = layout.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 对 Activity 的内容布局设置软键盘适配
     */
    public static void assistActivity(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    /**
     * 对指定的 Layout 设置软键盘适配
     */
    public static void assistLayout(FrameLayout layout) {
        new SoftInputAdjuster(layout);
    }

    /**
     * 获取可见区域高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible frame, which shrinks when the keyboard covers part of the
        // screen.
        return (r.bottom - r.top);
    }

    /**
     * 当页面有变化时候回调此方法，(弹起或隐藏键盘)
     * 每次变化时记录获取的可见高度
     */
    private void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout with a nonzero visible height always
        // adjusts; the early return on an unchanged height also stops the requestLayout below from
        // repeating.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        int rootHeight = contentView.getRootView().getHeight();

        int keyboardHeight = rootHeight - visibleHeight;
        // Example: a root of 2000 and visible 1200 give a keyboard of 800, above 500, so the view
        // is set to 1200; visible 1900 gives 100, so the height goes back to 2000.
        if (keyboardHeight > rootHeight / 4) {//在这里处理了一下，如果键盘高度大于页面的1/4，就认为键盘状态活着，否则认为是缩起键盘
            contentParams.height = rootHeight - keyboardHeight;
        } else { //再次恢复时候恢复原始高度
            contentParams.height = rootHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }
}
