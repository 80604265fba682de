/*
 * Draws the bitmap through a BitmapShader whose matrix repeats ImageView's own mapping, so the
 * oval or rounded rectangle holds exactly the pixels a plain ImageView would show. It then strokes
 * the border inside that shape. Attributes are read once in the constructor. The shader is rebuilt
 * only when the bitmap object changes, but the matrix and the draw rectangle are recomputed on
 * every draw.
 */
package com.tordero.ggl.Ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tordero.ggl.R;

/**
 * An ImageView that draws its bitmap with rounded corners (riv_corner_radius) or as an oval
 * (riv_oval), with an optional border (riv_border_width, riv_border_color). The rounding follows
 * the scale type: it applies to the part of the bitmap that is shown. Drawables that are not
 * bitmaps are drawn as a plain ImageView draws them.
 */
public class RoundedImageView extends ImageView {
    private float mCornerRadius;
    private float mBorderWidth;
    private boolean mOval;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mBitmapRect = new RectF();
    private final RectF mDrawRect = new RectF();
    /**
     * Compared by reference, so a new drawable that wraps the same bitmap reuses the existing
     * shader.
     */
    private Bitmap mShaderBitmap;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0f);
        mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // With no radius, no oval and no border there is nothing to shape, so ImageView's own
        // drawing handles every scale type.
        if (bitmap == null || (mCornerRadius <= 0f && !mOval && mBorderWidth <= 0f)) {
            super.onDraw(canvas);
            return;
        }
        if (bitmap != mShaderBitmap) {
            mShaderBitmap = bitmap;
            mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Bitmap pixels -> drawable bounds -> image matrix (scale type) -> view, as ImageView draws.
        mBitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mDrawRect.set(drawable.getBounds());
        // Example: a 200x100 bitmap in a 100x100 view with FIT_CENTER gives identity here; the
        // image matrix then scales by 0.5 and moves it 25px down.
        mShaderMatrix.setRectToRect(mBitmapRect, mDrawRect, Matrix.ScaleToFit.FILL);
        mShaderMatrix.postConcat(getImageMatrix());
        // ImageView shifts the canvas by the padding before applying the image matrix, so the
        // shader must shift by the same amount.
        mShaderMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);

        // The shown part: the mapped bitmap, cut to the area inside the padding.
        mDrawRect.set(mBitmapRect);
        mShaderMatrix.mapRect(mDrawRect);
        // Cutting to the padding box keeps a cropped image's shape inside the visible area; when
        // nothing overlaps, neither the image nor the border is drawn.
        if (!mDrawRect.intersect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom())) {
            return;
        }
        if (mOval) {
            canvas.drawOval(mDrawRect, mBitmapPaint);
        } else {
            canvas.drawRoundRect(mDrawRect, mCornerRadius, mCornerRadius, mBitmapPaint);
        }
        if (mBorderWidth > 0f) {
            float half = mBorderWidth / 2f;
            // The stroke is centred on its path, so insetting by half the width keeps all of it on
            // the image. For example, a width of 4 gives an inset of 2.
            mDrawRect.inset(half, half);
            if (mOval) {
                canvas.drawOval(mDrawRect, mBorderPaint);
            } else {
                // Shrinking the radius by the same half keeps the border's curve parallel to the
                // image corner. For example, radius 10 and width 4 give 8; the radius is clamped
                // at 0.
                float radius = Math.max(mCornerRadius - half, 0f);
                canvas.drawRoundRect(mDrawRect, radius, radius, mBorderPaint);
            }
        }
    }
}
