/*
 * Draws an outline behind its text. A separate stroke paint, copied from the text paint, draws the
 * text centred in the clip bounds, and then TextView draws the normal text on top. The outline's
 * width and colour survive each rebuild of that paint, and a text size change rebuilds it so the
 * outline matches the new size.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView2 extends TextView{
	protected Paint mStrokePaint;
	public StrokeTextView2(Context context) {
		super(context);
		init();
	}
	
	public StrokeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StrokeTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@TargetApi(21)
    public StrokeTextView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
	
	/**
	 * The text paint fills and strokes with width 0, so setTextStrokeWidth can later thicken the
	 * glyphs themselves.
	 */
	public void init(){
		updateStrokePaint();
		getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		getPaint().setStrokeWidth(0);
	}
	
	protected void updateStrokePaint(){
		float old_sw = 0;
		int old_c = 0;
		if(mStrokePaint != null){
			old_sw = mStrokePaint.getStrokeWidth();
			old_c = mStrokePaint.getColor();
		}
		
		// The copy picks up the current size and typeface; the old stroke width and colour are
		// then put back. On the first call both are 0, so no outline is drawn until setStrokeWidth
		// sets a value above 0.
		mStrokePaint = new Paint(getPaint());
		mStrokePaint.setStrokeWidth(old_sw);
		mStrokePaint.setTextAlign(Paint.Align.CENTER);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.clearShadowLayer();
		mStrokePaint.setColor(old_c);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // A stroke width of 0 skips the outline entirely.
	    if (mStrokePaint.getStrokeWidth() > 0) {
    	    Paint.FontMetricsInt fm = mStrokePaint.getFontMetricsInt();
    	    Rect rect = canvas.getClipBounds();
    	    // This puts the glyph box in the vertical middle: with clip top 0, bottom 100, fm.top
    	    // -30 and fm.bottom 8, the baseline is (100+0-8+30)/2 = 61.
    	    int y = ( rect.bottom + rect.top - fm.bottom - fm.top ) / 2;
	        // The x position is the clip centre, which works with the CENTER alignment set above;
	        // the outline's position follows the clip bounds, not gravity or padding.
	        canvas.drawText(getText().toString(), canvas.getClipBounds().centerX(),y, mStrokePaint);
	    }
		super.onDraw(canvas);
	}
	
	public float getStrokeWidth(){
		return mStrokePaint.getStrokeWidth();
	}
	
	public void setStrokeWidth(float width) {
		mStrokePaint.setStrokeWidth(width);
	}
	
	public int getStrokeColor(){
		return mStrokePaint.getColor();
	}
	public void setStrokeColor(int c) {
		mStrokePaint.setColor(c);
	}
	
	public float getTextStrokeWidth(){
		return getPaint().getStrokeWidth();
	}
	public void setTextStrokeWidth(int width){
		getPaint().setStrokeWidth(width);
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		updateStrokePaint();
	}

}
