/*
 * Draws equal horizontal segments along the shape's vertical middle, one per color and in array
 * order, each with the given stroke width, so together they span the full width.
 */
package com.quamero.buzz.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public final class ColorBarShape extends Shape {
	private float strokeWidth;
	private int colors[];

	public ColorBarShape(float strokeWidth, int colors[]) {
		this.strokeWidth = strokeWidth;
		this.colors = colors;
	}

	public final void draw(Canvas canvas, Paint paint) {
		// Each segment's share of the width. With 4 colors, s is 0.25, so segment j runs from
		// j*0.25*width to (j+1)*0.25*width. An empty array gives an infinite s, but the loop then
		// never runs.
		float s = 1.0F / (float) colors.length;
		paint.setStrokeWidth(strokeWidth);
		int palette[];
		int k = (palette = colors).length;
		for (int i = 0, j = 0; i < k; j++) {
			int color = palette[i];
			paint.setColor(color);
			canvas.drawLine(
                    (float) j * s * (float) getWidth(),
                    (float) getHeight() / 2.0F,
                    (float) (1 + j) * s * (float) getWidth(),
                    (float) getHeight() / 2.0F,
                    paint
            );
            i++;
		}
	}
}
