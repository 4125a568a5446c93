/*
 * Reads the named picture once, when the view is built, and on every draw stretches the whole
 * bitmap to the view's current bounds, so its aspect ratio is not kept.
 */
package com.bellazo.shop_image_editing_engver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the drawable of the given name over the whole view.
 */
public class BackgroundView extends View {

	private final Bitmap bmp;

	public BackgroundView(Context context, String name) {
		super(context);
		bmp = EditHSV.readBitmap(context, name);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmp, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}
}
