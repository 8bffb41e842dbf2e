package com.quamero.buzz.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.quamero.buzz.config.Messages;

/**
 * Builds the indeterminate drawable of the loading bars: a ColorBarShape in the colours of
 * Messages.colorPalette that slides along the bar as the progress bar animates its level.
 */
final class ProgressDrawableBuilder {
	private final Context context;
	private Interpolator interpolator = new LinearInterpolator();

	ProgressDrawableBuilder(Context context) {
		this.context = context;
	}

	final ProgressDrawableBuilder setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	final Drawable build() {
		int colors[] = new int[Messages.colorPalette.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = context.getResources().getColor(Messages.colorPalette[i]);
		}
		float strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
		return new ShapeDrawable(new ColorBarShape(strokeWidth, colors)) {
			@Override
			protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
				// The level runs from 0 to 10000; the bar is drawn twice so the part pushed off
				// the right end comes back in on the left.
				float offset = interpolator.getInterpolation(getLevel() / 10000f) * getBounds().width();
				canvas.translate(offset, 0);
				shape.draw(canvas, paint);
				canvas.translate(-getBounds().width(), 0);
				shape.draw(canvas, paint);
			}

			@Override
			protected boolean onLevelChange(int level) {
				invalidateSelf();
				return true;
			}
		};
	}
}
