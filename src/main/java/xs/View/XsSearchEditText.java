package xs.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

// 绘制文本框边框
public class XsSearchEditText extends EditText {
	private Paint paint=this.getPaint();
	
	public XsSearchEditText(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff888888);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = this.getWidth();
		int h = this.getHeight();
		canvas.drawLine(0, h, w, h, paint);
		canvas.drawLine(w, 0, w, h, paint);
		canvas.drawLine(0, 0, 0, h, paint);
		canvas.drawLine(0, 0, w, 0, paint);
	}
}
