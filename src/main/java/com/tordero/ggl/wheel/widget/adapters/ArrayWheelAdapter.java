/*
 * Supplies wheel item views from a fixed string array. getItem reuses the cached view when it is a
 * TextView, otherwise makes a new centered single-line one, then sets the text at the index.
 * getEmptyItem does the same with empty text. The array is kept as passed, not copied.
 */
package com.tordero.ggl.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from a string array, each shown as one centered line of text.
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
    private final Context context;
    private final String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Any cached view that is not a TextView, including null, is replaced; index must be
        // between 0 and getItemsCount() - 1, or the array access throws.
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
        view.setText(items[index]);
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
        // Empty items use the same style as real ones and only have their text cleared.
        view.setText("");
        return view;
    }

    /** The items never change, so there is nothing to tell an observer. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        // 8 dp rounded to pixels, so items stay evenly spaced across densities.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF333333);
        return view;
    }
}
