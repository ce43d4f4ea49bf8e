/*
 * An ImageView that draws a corner label over its image. The superclass paints the image first,
 * then LabelViewHelper paints the label on the same canvas whenever the visibility flag is true.
 * Each setter hands its value to the helper and then requests a redraw so the change shows.
 */
package cn.raldaro.lib.view.label;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带角标的ImageView
 *
 */
public class LabelImageView extends ImageView {
	/**
	 * 角标管理类
	 */
	private LabelViewHelper mLabelViewHelper;
	/**
	 * 是否显示角标
	 */
	private boolean mLabelVisable = true;

	public LabelImageView(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The helper is built from the same attributes as the view, so label settings can come
		// from XML.
		mLabelViewHelper = new LabelViewHelper(context,attrs);
	}

	public LabelImageView(Context context) {
		// The constructors chain down to the three-argument one, so every instance gets a helper.
		this(context,null);
	}

	public LabelImageView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first so that the label paints on top of it.
		super.onDraw(canvas);
		if(mLabelVisable){
			mLabelViewHelper.drawLabel(this,canvas);
		}
	}

	/**
	 * 设置角标内容
	 *
	 * @param text
	 */
	public void setTextContent(String text) {
		mLabelViewHelper.setTextContent(text);
		invalidate();
	}

	/**
	 * 设置角标标题
	 *
	 * @param text
	 */
	public void setTextTitle(String text) {
		mLabelViewHelper.setTextTitle(text);
		invalidate();
	}

	/**
	 * 设置角标背景颜色
	 *
	 * @param color
	 */
	public void setLabelBackGroundColor(int color) {
		mLabelViewHelper.setLabelBackGroundColor(color);
		invalidate();
	}

	/**
	 * 设置是否显示角标
	 * @param mLabelVisable 是否显示
	 */
	public void setLabelVisable(boolean mLabelVisable) {
		this.mLabelVisable = mLabelVisable;
		// postInvalidate can be called from any thread; the other setters use invalidate, which
		// must run on the UI thread.
		postInvalidate();
	}
}
