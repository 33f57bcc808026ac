/*
 * Holds one labelled series of numbers for drawing, with its own stroke-style Paint in the given
 * color, an index range value, and a data list that starts empty.
 */
package com.zaldanor.LGPMV;

import android.graphics.Paint;

import java.util.LinkedList;

public class DataSeries {

    public LinkedList<Number> mData;
    public int mIdxRange;
    public Paint mPaint;
    public String mLabel;
    
    DataSeries(String label, int color, int IdxRange)
    {
    	mLabel= label;
    	mIdxRange = IdxRange;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);

        mData = new LinkedList<Number>();
    }
}
