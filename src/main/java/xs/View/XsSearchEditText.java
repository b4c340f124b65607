/*
 * EditText that draws a thin gray rectangle around itself after the normal drawing, using its own
 * stroke paint.
 */
package xs.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

// 绘制文本框边框
public class XsSearchEditText extends EditText {
	// 边框用自己的画笔，不改动绘制文字的画笔
	private Paint paint=new Paint();
	
	public XsSearchEditText(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff888888);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 文字滚动时画布随之平移，边框按滚动位置画在视图的四边之内
		int l = this.getScrollX();
		int t = this.getScrollY();
		// The minus one keeps lines on the last pixel: width 200 at scroll 0 puts the right edge
		// at x 199.
		int w = l + this.getWidth() - 1;
		int h = t + this.getHeight() - 1;
		canvas.drawLine(l, h, w, h, paint);
		canvas.drawLine(w, t, w, h, paint);
		canvas.drawLine(l, t, l, h, paint);
		canvas.drawLine(l, t, w, t, paint);
	}
}
