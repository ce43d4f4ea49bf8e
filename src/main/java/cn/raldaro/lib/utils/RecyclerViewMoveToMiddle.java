/*
 * Centres an adapter position in a RecyclerView by smooth-scrolling when the item's view is laid
 * out, or by jumping to the item when it is not.
 */
package cn.raldaro.lib.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 将 RecyclerView 中指定位置的项滚动到中间
 */
public class RecyclerViewMoveToMiddle {

    public static void moveToMiddle(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            // Other layout managers only bring the item into view, without centring it.
            recyclerView.scrollToPosition(position);
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // getChildAt indexes attached children, so the offset from the first visible position maps
        // the adapter position to a child; an out-of-range index gives null.
        View child = firstPosition < 0 ? null : recyclerView.getChildAt(position - firstPosition);
        if (child == null) {
            // 目标项不在屏幕上，先滚动到该项
            recyclerView.scrollToPosition(position);
            // After the jump the item is laid out, so a second call can then centre it.
            return;
        }
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Distance from the child's centre to the list's centre. A child at left 500 with
            // width 200 in a 1000-wide list gives 600 - 500 = 100, so the list scrolls by 100.
            int dx = child.getLeft() + child.getWidth() / 2 - recyclerView.getWidth() / 2;
            recyclerView.smoothScrollBy(dx, 0);
        } else {
            int dy = child.getTop() + child.getHeight() / 2 - recyclerView.getHeight() / 2;
            recyclerView.smoothScrollBy(0, dy);
        }
    }
}
