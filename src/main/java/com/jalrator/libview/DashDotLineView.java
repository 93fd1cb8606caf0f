/*
 * Draws one black dashed line along the top edge or the left edge of the view, chosen by the
 * horizontal attribute in XML. Only the attribute-set constructor reads that attribute and
 * switches the view to a software layer, while the context-only constructor leaves the line
 * vertical. Each draw pass builds a fresh paint, a blank bitmap the size of the view and the dash
 * effect before drawing the line.
 */
package com.jalrator.libview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jalrator.libfhcview.R;

public class DashDotLineView extends View {  
	  
    Context context;  
    /**
     * False draws along the left edge from top to bottom; true draws along the top edge from left
     * to right.
     */
    boolean horizontal = false;
    
    public DashDotLineView(Context context) {  
        super(context);  
        this.context = context;  
    }  
  
    public DashDotLineView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.init(context, attrs);  
        this.context = context;  
  
        // On API 11 and above the view renders through a software layer, so the dash path effect
        // is drawn by the software renderer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
    }  
    
    private void init(Context context, AttributeSet attrs) {
		if (null != attrs) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DashDotLineView, 0, 0);
			horizontal = typedArray.getBoolean(R.styleable.DashDotLineView_horizontal, false);
			typedArray.recycle();
		}
    }
    
    @Override  
    protected void dispatchDraw(Canvas canvas) {  
        super.dispatchDraw(canvas);  
  
        Paint mLinePaint = new Paint();  
        // Width and height must be positive here, as createBitmap rejects empty sizes; ARGB_4444
        // stores two bytes per pixel.
        Bitmap background = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
        canvas.drawBitmap(background, 0, 0, null);  
  
        mLinePaint.setColor(context.getResources().getColor(android.R.color.black));  
        // Draws 3 px of dash, then leaves a 3 px gap, repeating from phase 0.
        PathEffect effects = new DashPathEffect(new float[] { 3, 3 }, 0);  
  
        mLinePaint.setAntiAlias(true);  
        mLinePaint.setPathEffect(effects);// 设置画笔的效果，为虚线效果  
        mLinePaint.setStyle(Paint.Style.STROKE);  
        mLinePaint.setStrokeWidth(2);// 设置线的宽度  
        mLinePaint.setSubpixelText(true);// 消除文字锯齿  
  
        if(horizontal){
        	canvas.drawLine(0, 0, this.getWidth(), 0, mLinePaint); // 在画布中画一条直线  
        }else{
        	canvas.drawLine(0, 0, 0, this.getHeight(), mLinePaint); // 在画布中画一条直线  
        }
    }  
}
