/*
 * Paints the view's drawable as a circle. When the drawable changes, onDraw turns it into a bitmap
 * and wraps it in a clamped BitmapShader. On every draw it scales and centres the shader so the
 * bitmap covers the circle, then fills the circle. When the styled width is positive, a stroke
 * ring in the styled colour is drawn around it.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrodex.ad.jijing.R;

/**
 * An ImageView that draws its picture centre-cropped into a circle, with an optional ring of
 * border_width in border_color around it.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderWidth;

    /** The drawable the shader was made from; a new drawable makes a new shader. */
    private Drawable mDrawable;
    private Bitmap mBitmap;
    private BitmapShader mShader;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // Width 0 by default means no ring; the colour defaults to black.
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An identity check, so setting the same drawable object again reuses the old bitmap and
        // shader.
        if (getDrawable() != mDrawable) {
            mDrawable = getDrawable();
            mBitmap = getBitmap(mDrawable);
            mShader = mBitmap == null ? null
                    : new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapPaint.setShader(mShader);
        }
        Bitmap bitmap = mBitmap;
        // Skipped before layout gives a size, and when there is no drawable.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 200x120 view with border 4, outer is 60 and the picture's radius is 56.
        float outer = Math.min(cx, cy);
        float radius = outer - mBorderWidth;

        // Centre-crop the bitmap onto the circle's square.
        float size = radius * 2;
        // The larger factor makes the shorter side fill the circle. A 100x50 bitmap on size 112
        // gives max(1.12, 2.24) = 2.24, so it becomes 224x112, is centred, and its left and right
        // are cut off.
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        mShader.setLocalMatrix(mShaderMatrix);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);

        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so radius outer - 2 with width 4 covers 56 to 60,
            // between the picture's edge and the view's edge.
            canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as colours, become a 1x1 bitmap that the shader
        // then stretches.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
