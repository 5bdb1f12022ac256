/*
 * Draws the divider with two paints that the constructor sets up and the setters restyle, and both
 * onMeasure and onDraw branch on whether the title is empty. A title change also requests layout
 * because the measured height depends on it, while colour changes only redraw.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * A horizontal divider line. With a title the line is split and the title is drawn in the gap at
 * the centre; with an empty title it is one plain line.
 */
public class DivLineView extends View {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public DivLineView(Context context) {
        super(context);
        mLinePaint.setColor(Color.parseColor("#FFDDDDDD"));
        // Half a dp is 0.375 px at a density of 0.75, which rounds to 0, so the max keeps the line
        // at least 1 px thick.
        mLinePaint.setStrokeWidth(Math.max(1, DensityUtils.dpToPx(context, 0.5F)));
        mTextPaint.setColor(Color.parseColor("#FF999999"));
        mTextPaint.setTextSize(DensityUtils.dpToPx(context, 10));
    }

    public void setText(String text) {
        // Null becomes "", so measuring and drawing take the plain-line branch.
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** The unit is a TypedValue.COMPLEX_UNIT_* value, as for TextView.setTextSize. */
    public void setTextSize(int unit, float size) {
        // Converts to pixels, e.g. COMPLEX_UNIT_DIP 12 at density 2 gives 24 px.
        mTextPaint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setLineColor(String color) {
        mLinePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setTitleColor(String color) {
        mTextPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the title when there is one, otherwise just the line.
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int height = TextUtils.isEmpty(mText) ? (int) Math.ceil(mLinePaint.getStrokeWidth())
                : (int) Math.ceil(Math.max(fm.descent - fm.ascent, mTextPaint.getTextSize()));
        // An exact height from the parent wins over the computed one through resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float centerY = getHeight() / 2f;
        if (TextUtils.isEmpty(mText)) {
            canvas.drawLine(0, centerY, width, centerY, mLinePaint);
            return;
        }
        float textWidth = mTextPaint.measureText(mText);
        float gap = DensityUtils.dpToPx(getContext(), 8);
        // E.g. width 300 and text 60 give textLeft 120; with a 16 px gap the left line ends at 104
        // and the right one starts at 196.
        float textLeft = (width - textWidth) / 2;
        canvas.drawLine(0, centerY, textLeft - gap, centerY, mLinePaint);
        canvas.drawLine(textLeft + textWidth + gap, centerY, width, centerY, mLinePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent from centerY puts the
        // text's middle on the line.
        canvas.drawText(mText, textLeft, centerY - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
