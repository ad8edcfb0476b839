/*
 * Draws the text items around the selected index, shifted by offsetY, and turns vertical drags
 * into index changes. drag() adds the finger's movement to offsetY and moves selected by one row
 * each time the offset passes half a row, so the offset stays within half a row while the index
 * moves. During a drag the listener gets onWheelScrolled for each index change, and it gets
 * onWheelSelected once on release or cancel. setData resets the selection, so setDefault takes
 * effect only when it is called after setData. Style attributes are read once in the constructor
 * and never change.
 */
package com.jalvaren.mobileprotecter.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaren.mobileprotecter.R;

import java.util.ArrayList;

/**
 * A vertical wheel picker: itemNumber rows of unitHeight, the selected item in the middle between
 * two lines. A vertical drag turns it, stopping at the first and the last item; on release it
 * settles on the item nearest the middle. With noEmpty false, no item is selected until setDefault
 * or a drag selects one.
 */
public class WheelView extends View {

    /**
     * setData copies the caller's list here, so later changes to that list do not reach the wheel.
     */
    private ArrayList<String> data = new ArrayList<String>();
    /** Index of the middle item, or -1 while none is selected. */
    private int selected = -1;
    /** How far a drag has moved the items from their rest, within half a row. */
    private float offsetY;
    /**
     * Y of the previous touch event; each move passes only the change since that event to drag.
     */
    private float lastY;
    private OnWheelSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int unitHeight;
    /**
     * Number of rows visible at once. The measured height is unitHeight * itemNumber, which by
     * default is 5 rows of 40dp.
     */
    private final int itemNumber;
    private final int normalTextColor;
    private final float normalTextSize;
    private final int selectedTextColor;
    private final float selectedTextSize;
    private final int lineColor;
    private final float lineHeight;
    private final float maskHeight;
    private final boolean noEmpty;
    /**
     * When false, onTouchEvent returns false and the wheel ignores every touch.
     */
    private final boolean isEnable;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        // Defaults are in dp or sp and are converted with the display's density or scaled density;
        // for example, 40dp at density 3 is 120 px.
        unitHeight = a.getDimensionPixelSize(R.styleable.WheelView_unitHeight, (int) (40 * density));
        itemNumber = a.getInt(R.styleable.WheelView_itemNumber, 5);
        normalTextColor = a.getColor(R.styleable.WheelView_normalTextColor, 0xFF888888);
        normalTextSize = a.getDimension(R.styleable.WheelView_normalTextSize, 16 * scaled);
        selectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColor, 0xFF000000);
        selectedTextSize = a.getDimension(R.styleable.WheelView_selectedTextSize, 22 * scaled);
        lineColor = a.getColor(R.styleable.WheelView_lineColor, 0xFF33B5E5);
        lineHeight = a.getDimension(R.styleable.WheelView_lineHeight, 2 * density);
        // By default the mask is one row high, so it shades the top row and the bottom row.
        maskHeight = a.getDimension(R.styleable.WheelView_maskHeight, unitHeight);
        noEmpty = a.getBoolean(R.styleable.WheelView_noEmpty, true);
        isEnable = a.getBoolean(R.styleable.WheelView_isEnable, true);
        // recycle must come after the last read from the TypedArray.
        a.recycle();
        // With centred alignment, the x passed to drawText is the middle of the text, so each item
        // is centred on the view's width.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> items) {
        data = new ArrayList<String>(items);
        // An empty list leaves nothing selected even when noEmpty is true, so getSelectedText then
        // returns an empty string.
        selected = noEmpty && !data.isEmpty() ? 0 : -1;
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item at index without a drag and without telling the listener.
     */
    public void setDefault(int index) {
        // An out-of-range index is ignored and the current selection stays. While data is empty,
        // every index is out of range.
        if (index < 0 || index >= data.size()) return;
        selected = index;
        offsetY = 0;
        invalidate();
    }

    public String getSelectedText() {
        return selected < 0 ? "" : data.get(selected);
    }

    public void setOnSelectListener(OnWheelSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a width of three selected-text sizes and a height of itemNumber rows, and
        // resolveSize lets an exact or smaller parent size win. For example, 22sp at scaled
        // density 2 is 44 px, so the view asks for 132 px wide; 5 rows of 80 px ask for 400 px
        // high.
        setMeasuredDimension(resolveSize((int) (selectedTextSize * 3), widthMeasureSpec),
                resolveSize(unitHeight * itemNumber, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        // half is one more than the number of rows on each side of the middle, so an item just
        // entering at the edge during a drag is still drawn; with 5 rows, half is 3.
        int half = itemNumber / 2 + 1;
        // Only indexes that exist between selected - half and selected + half are drawn. With
        // selected at -1 the loop starts at 0 and item 0 lands one row below the centre, which
        // leaves the middle empty.
        for (int i = Math.max(0, selected - half); i < data.size() && i <= selected + half; i++) {
            boolean middle = i == selected;
            paint.setColor(middle ? selectedTextColor : normalTextColor);
            paint.setTextSize(middle ? selectedTextSize : normalTextSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Row i sits (i - selected) rows from the centre, plus the drag offset. For example,
            // selected 4, i 6, unitHeight 80 and offsetY -10 give centerY + 150.
            float y = centerY + (i - selected) * unitHeight + offsetY;
            // Subtracting the average of ascent and descent puts the text's vertical middle on y
            // instead of its baseline.
            canvas.drawText(data.get(i), centerX, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
        paint.setColor(lineColor);
        // The two lines bound the middle row, half a row above and half a row below the centre.
        for (float lineY : new float[]{centerY - unitHeight / 2F, centerY + unitHeight / 2F}) {
            canvas.drawRect(0, lineY - lineHeight / 2, getWidth(), lineY + lineHeight / 2, paint);
        }
        // A translucent black band shades the top and bottom maskHeight of the view. It is drawn
        // after the text, so it lies over it.
        paint.setColor(0x22000000);
        canvas.drawRect(0, 0, getWidth(), maskHeight, paint);
        canvas.drawRect(0, getHeight() - maskHeight, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the touch go to other views.
        if (!isEnable || data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag for its own scroll.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The middle item is already the nearest one, so settling only drops the offset.
                offsetY = 0;
                invalidate();
                // There is no report while nothing is selected. A plain tap with a selection still
                // reports the current item.
                if (selectListener != null && selected >= 0)
                    selectListener.onWheelSelected(this, selected, getSelectedText());
                break;
        }
        // Consuming every event, DOWN included, is what makes the following MOVE and UP events
        // arrive here.
        return true;
    }

    private void drag(float dy) {
        int before = selected;
        offsetY += dy;
        // Dragging down past half a row brings the previous item to the middle, and a fast move
        // can step several rows in one call. For example, with unitHeight 80 and offsetY 130:
        // selected drops and the offset becomes 50; 50 is still above 40, so selected drops again
        // and the offset becomes -30.
        while (offsetY > unitHeight / 2F && selected > 0) {
            selected--;
            offsetY -= unitHeight;
        }
        // Dragging up works the same way toward the last item. From selected -1, an upward pull
        // past half a row selects item 0.
        while (offsetY < -unitHeight / 2F && selected < data.size() - 1) {
            selected++;
            offsetY += unitHeight;
        }
        // Clamps the offset at the ends. At the first item, or with nothing selected, the items
        // cannot move down; at the last item they cannot move up.
        if ((selected <= 0 && offsetY > 0) || (selected == data.size() - 1 && offsetY < 0))
            offsetY = 0;
        // Fires only when the middle index actually changed, and only once per drag call even if
        // several rows were passed.
        if (selected != before && selectListener != null)
            selectListener.onWheelScrolled(this, selected, getSelectedText());
        invalidate();
    }
}
