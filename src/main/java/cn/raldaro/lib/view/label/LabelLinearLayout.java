/*
 * A LinearLayout that draws a corner label over its children through a private LabelViewHelper.
 * Only the content text and the visibility can be set here, so the title stays empty and the color
 * stays the helper's default.
 */
package cn.raldaro.lib.view.label;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带角标的LinearLayout，角标画在子 View 之上
 */
public class LabelLinearLayout extends LinearLayout {
    /**
     * 角标管理类
     */
    private LabelViewHelper mLabelViewHelper;
    /**
     * 是否显示角标
     */
    private boolean mLabelVisable = true;

    public LabelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so the helper always exists before drawing.
        mLabelViewHelper = new LabelViewHelper(context, attrs);
    }

    public LabelLinearLayout(Context context) {
        this(context, null);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the label on top of the children.
        super.dispatchDraw(canvas);
        if (mLabelVisable) {
            mLabelViewHelper.drawLabel(this, canvas);
        }
    }

    /**
     * 设置角标内容
     */
    public void setTextContent(String text) {
        mLabelViewHelper.setTextContent(text);
        invalidate();
    }

    /**
     * 设置是否显示角标
     */
    public void setLabelVisable(boolean mLabelVisable) {
        this.mLabelVisable = mLabelVisable;
        // postInvalidate can be called from a non-UI thread, whereas setTextContent uses
        // invalidate and needs the UI thread.
        postInvalidate();
    }
}
