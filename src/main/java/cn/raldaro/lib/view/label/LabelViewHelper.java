/*
 * Draws a diagonal band with text across the top-right corner of a view. The owner calls drawLabel
 * during its draw pass and calls the setters beforehand; the setters only store values, so the
 * owner must repaint itself afterwards. Title and content are joined, and nothing is drawn when
 * both are empty or null.
 */
package cn.raldaro.lib.view.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 角标管理类：在 View 右上角画一条斜向的角标带，带上显示标题和内容
 */
public class LabelViewHelper {

    /**
     * 角标带离右上角的距离（px）
     */
    private final float mDistance;
    /**
     * 角标带的宽度（px）
     */
    private final float mHeight;

    private String mTextTitle = "";
    private String mTextContent = "";
    private int mBackgroundColor = Color.RED;

    private final Paint mBackgroundPaint;
    private final Paint mTextPaint;
    private final Path mPath = new Path();

    public LabelViewHelper(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        mDistance = 16 * density;
        mHeight = 20 * density;

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 画角标
     */
    public void drawLabel(View view, Canvas canvas) {
        if (canvas == null || view == null) {
            return;
        }
        String text = getLabelText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float width = view.getWidth();
        // 角标带在对角线方向上的宽度
        float band = (float) (mHeight * Math.sqrt(2));

        mPath.reset();
        // The corners run along the top edge and then down the right edge: with width 200,
        // distance 32 and band 56.57 they are (111.43,0), (168,0), (200,32) and (200,88.57).
        mPath.moveTo(width - mDistance - band, 0);
        mPath.lineTo(width - mDistance, 0);
        mPath.lineTo(width, mDistance);
        mPath.lineTo(width, mDistance + band);
        mPath.close();
        mBackgroundPaint.setColor(mBackgroundColor);
        canvas.drawPath(mPath, mBackgroundPaint);

        // The band's centre line runs from (width − distance − band/2, 0) to (width, distance +
        // band/2), and its midpoint lies this far from the corner on both axes: (32 + 28.28)/2 ≈
        // 30.14.
        float offset = (mDistance + band / 2) / 2;
        float centerX = width - offset;
        float centerY = offset;
        canvas.save();
        // Rotating 45° clockwise about the centre lines the text up with the band.
        canvas.rotate(45, centerX, centerY);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting the average of ascent and descent centres the text
        // vertically on centerY.
        float baseY = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, centerX, baseY, mTextPaint);
        canvas.restore();
    }

    private String getLabelText() {
        // Null values from the setters count as empty.
        String title = mTextTitle == null ? "" : mTextTitle;
        String content = mTextContent == null ? "" : mTextContent;
        return title + content;
    }

    /**
     * Only stores the text; the owner must redraw.
     */
    public void setTextContent(String text) {
        this.mTextContent = text;
    }

    public void setTextTitle(String text) {
        this.mTextTitle = text;
    }

    public void setLabelBackGroundColor(int color) {
        this.mBackgroundColor = color;
    }
}
