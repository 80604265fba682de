package com.tordero.ggl.Ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures all its rows, so that it shows them all inside a ScrollView.
 */
public class TorderoGridView extends GridView {

    public TorderoGridView(Context context) {
        super(context);
    }

    public TorderoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorderoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
