/*
 * A custom view that draws a progress ring over a bitmap background and sizes itself to that
 * bitmap. setBackGroundId stores the resource id and decodes it. onMeasure takes the view's size
 * from the decoded bitmap, and onDraw applies the id as the background. setPercent stores a
 * fraction and schedules a redraw. onDraw then sweeps 360 times that fraction clockwise from
 * twelve o'clock with the stroke paint built in the constructor.
 */
package com.jalrodex.ad.jijing.record.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrodex.ad.jijing.R;

public class RecordView extends View {
    private Bitmap switchBackGroundBitmap;
    private int switchBackGroundBitmapId;
    private Paint paint;
    private float roundWidth;
    private int roundColor;
    private float offset;

    public static int RECORD = 1;
    public static int PLAY = 2;
    private float percent;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The other constructors come here, so every view reads its attributes and has a paint.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordView);

        // A missing attribute falls back to 0, so the stroke width is 0 and the color is 0, which
        // is fully transparent in Android's ARGB ints.
        this.roundWidth = a.getDimension(R.styleable.RecordView_roundWidth, 0);
        this.offset = a.getDimension(R.styleable.RecordView_offset, 0);
        this.roundColor = a.getColor(R.styleable.RecordView_roundColor, 0);

        // The TypedArray must be recycled once its values are copied into fields, and it must not
        // be read afterwards.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        // Round caps make both ends of a partial arc rounded instead of square.
        paint.setStrokeCap(Paint.Cap.ROUND); // 定义线帽；
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of the superclass measure is overwritten below, so the parent's size specs
        // are ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        if (switchBackGroundBitmap != null) {
            width = switchBackGroundBitmap.getWidth();
            height = switchBackGroundBitmap.getHeight();
        }
        // Until setBackGroundId has decoded a bitmap, the view measures as 0 by 0 and draws
        // nothing visible.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundResource(switchBackGroundBitmapId);
        // 小圆环
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Integer division runs before the float subtraction. For width 300 with stroke 10: centre
        // 150, 150/3*2 = 100, and 100 - 5 gives radius 95.
        int radius = (int) (centre / 3 * 2 - roundWidth / 2); // 圆环的半径
        // The y bounds also use the horizontal centre, so the ring is centred only when the view
        // is square. Offset moves each edge inward by its value.
        RectF oval = new RectF(centre - radius + offset, centre - radius + offset, centre + radius - offset,
                centre + radius - offset); // 用于定义的圆弧的形状和大小的界限

        // The angle -90 is twelve o'clock, and positive sweeps run clockwise. Percent 0.25 gives a
        // 90 degree arc ending at three o'clock, and 1 gives a full ring.
        canvas.drawArc(oval, -90, 360 * percent, false, paint);

    }

    public void setBackGroundId(int resId) {
        this.switchBackGroundBitmapId = resId;
        // The decoded bitmap only feeds onMeasure. Call this before layout, or call requestLayout
        // after it, so the new size takes effect.
        switchBackGroundBitmap = BitmapFactory.decodeResource(this.getResources(), resId);
    }

    public Bitmap getBackGround() {
        return switchBackGroundBitmap;
    }

    public synchronized double getPercent() {
        return percent;
    }

    /**
     * postInvalidate may be called from a worker thread, such as a timer that updates progress,
     * and the redraw happens later on the UI thread.
     */
    public synchronized void setPercent(float percent) {
        this.percent = percent;
        postInvalidate();
    }
}
