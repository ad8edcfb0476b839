/*
 * Turns a list of ProtectItem into CheckedTextView rows and forwards taps on enabled rows to a
 * single OnProtectItemClickListener. setItemData may be called again, and each call replaces only
 * the rows the previous call added. The listener may be set before or after setItemData, because
 * each row reads the field only when tapped.
 */
package com.jalvaren.mobileprotecter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.jalvaren.mobileprotecter.model.ProtectItem;

import java.util.ArrayList;

/**
 * A vertical list of choices, added after the children that its layout declares: one row per
 * item, with a check on the checked item. A disabled item is greyed and takes no tap.
 */
public class ProtectStateModelLayout extends LinearLayout {

    /**
     * Holds the rows added by setItemData, kept apart so that a refill removes exactly these and
     * leaves the layout's own declared children in place.
     */
    private final ArrayList<View> rows = new ArrayList<View>();
    private OnProtectItemClickListener itemClickListener;

    public ProtectStateModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnprotectItemClickListener(OnProtectItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemData(ArrayList<ProtectItem> items) {
        for (View row : rows) removeView(row);
        rows.clear();
        float density = getResources().getDisplayMetrics().density;
        for (final ProtectItem item : items) {
            CheckedTextView row = new CheckedTextView(getContext());
            row.setText(item.name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Sizes are given in dp and scaled by density: at density 2.0 a row is at least 112 px
            // high, with 32 px padding on each side.
            row.setMinHeight((int) (56 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setCheckMarkDrawable(android.R.drawable.btn_radio);
            row.setChecked(item.checked);
            row.setEnabled(item.enabled);
            if (item.enabled) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check mark does not change here; any change of selection is up to
                        // the listener.
                        if (itemClickListener != null) itemClickListener.onItemClick(item);
                    }
                });
            } else {
                // A disabled row gets no click listener at all, and the lowered alpha greys it on
                // top of its disabled state.
                row.setAlpha(0.4F);
            }
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
