/*
 * Draws a bitmap clipped to a rounded rectangle and lets each corner be rounded or square.
 * setRoundedBitmap wraps the bitmap in RoundedDrawable and hands it to the ImageView. The drawable
 * rescales the bitmap through a shader matrix whenever its bounds change. draw then paints it as a
 * round rectangle and squares off the chosen corners.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRoundedBitmap(Bitmap bitmap, int radius, int cornerFlags) {
		setImageDrawable(new RoundedDrawable(bitmap, radius, cornerFlags));
	}

	public static class RoundedDrawable extends Drawable {

		protected final float radius;

		protected final RectF bounds = new RectF();

		protected final RectF bitmapBounds;

		protected final Paint paint;

		protected final BitmapShader shader;

		/**
		 * Bit mask of the corners to keep rounded: 1 is top-left, 2 top-right, 4 bottom-left and 8
		 * bottom-right.
		 */
		private int cornerFlags;

		public RoundedDrawable(Bitmap bitmap, int radius, int flag) {
			this.radius = radius;
			this.cornerFlags = flag;
			// CLAMP repeats the bitmap's edge pixels if the shader samples outside the bitmap; the
			// FILL matrix set in onBoundsChange keeps the bitmap covering the bounds.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Bounds are moved to the origin because draw works in local coordinates from 0,0.
			// FILL stretches without keeping the aspect ratio, so a 100x50 bitmap in 200x200
			// bounds is scaled 2x across and 4x down.
			this.bounds.set(0, 0, bounds.width(), bounds.height());
			final Matrix matrix = new Matrix();
			matrix.setRectToRect(bitmapBounds, this.bounds, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRoundRect(bounds, radius, radius, paint);

			// Corners whose bit is not set in cornerFlags are squared off again
			int flag = cornerFlags ^ 0x0F;
			
			if ((flag & 1) != 0) {
				canvas.drawRect(0, 0, radius, radius, paint);
			}

			if ((flag & 2) != 0) {
				canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
			}

			if ((flag & 4) != 0) {
				canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
			}

			if ((flag & 8) != 0) {
				canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

}
