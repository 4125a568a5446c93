/*
 * Draws a seek bar whose thumb is a drawable resource icon, looked up by name, and whose track is
 * a thin line plus translucent bands in one of several layouts. The constructor installs two inner
 * drawables as thumb and progress. Both read the outer view's flags, color, layout type and the
 * x1/x2 fractions at draw time, so a setter takes effect on the next redraw. Changing the alpha
 * invalidates the whole view.
 */
package com.bellazo.shop_image_editing_engver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

public class IconSeekBar extends SeekBar {

    private Bitmap bmp;
    private int color = Color.RED;
    /**
     * Lets the inner thumb drawable read this view's height and padding.
     */
    private final SeekBar seekBar = this;
    boolean BackColor = true;
    boolean image = true;
    boolean ProgressColor = true;

    /**
     * Chooses the band layout: "left", "right", "trim", "crop", "split", "Xleft" or "Xright". Any
     * other value draws only the background line.
     */
    String ProgressType = "left";

    /**
     * x1 and x2 are fractions of the track width, e.g. 0.25 on a 400-pixel track gives x = 100.
     * They are used only by the layouts other than "left" and "right".
     */
    double x1 = 0;
    double x2 = 0;
    Thumb thum = null;
    Progress prog = null;

    public IconSeekBar(Context context, String imageFile) {
        super(context);
        bmp = readBitmap(context, imageFile);
        thum = new Thumb();
        setThumb(thum);
        prog = new Progress();
        setProgressDrawable(prog);
    }

    public void setColor(int color) {
        this.color = color;

    }

    void setImage(boolean image)
    {
        this.image =image;

    }

    void setBackColor(boolean BackLine)
    {
        this.BackColor = BackLine;

    }
    void setProgressColor(boolean ProgLine)
    {
        this.ProgressColor = ProgLine;

    }

    void setProgressType(String Type)
    {

        this.ProgressType = Type;
    }
    void setX1(double x)
    {

        this.x1 = x;
    }

    void setX2(double x)
    {

        this.x2 = x;
    }


    private static Bitmap readBitmap(Context context, String imgFile) {
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        int resID = context.getResources().getIdentifier(imgFile, "drawable",context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), resID);
    }

    /**
     * This takes a 0–255 int, so it overloads rather than replaces View.setAlpha(float). It fades
     * only the thumb and the track.
     */
    void setAlpha(int a) {
        thum.setAlpha(a);
        prog.setAlpha(a);
    }


    /**
     * Draws a square thumb whose side equals the view height minus the top and bottom padding.
     */
    private class Thumb extends Drawable {
        int ap = 255;
        @Override
        public void setAlpha(int a) {
            ap = a;
            // Drawable has no invalidate(), so this call redraws the enclosing SeekBar.
            invalidate();
        }

        @Override
        public int getIntrinsicWidth() {
            return getIntrinsicHeight();
        }

        @Override
        public int getIntrinsicHeight() {
            return seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
        }

        @Override
        public void draw(Canvas canvas) {
            if(image == true) {
                Paint paint = new Paint();

                paint.setAntiAlias(true);

                int rw = bmp.getWidth(), rh = bmp.getHeight();

                Rect rectSRC = new Rect(0, 0, rw, rh);
                Rect rect = new Rect();
                rect.set(getBounds());

                // Only the paint's alpha matters for drawBitmap here, so ap sets the icon's
                // transparency.
                paint.setColor(Color.argb(ap, 175, 223, 228));
                canvas.drawBitmap(bmp, rectSRC, rect, paint);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        public boolean isStateful() {
            return true;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }
    }

    private class Progress extends Drawable {
        int ap = 255;
        @Override
        public void setAlpha(int a) {
            ap = a;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Rect rect = new Rect();
            rect.set(getBounds());

            if(BackColor == true) {

                // Draws a 2-pixel-high line centred vertically. For bounds with top 0 and bottom
                // 40, it spans y = 19 to 21.
                RectF rectF = new RectF(rect.left, (float) (rect.top + (Math.abs((double) (rect.bottom - rect.top) / 2) - 1.0)), rect.right, (float) (rect.top + (Math.abs((double) (rect.bottom - rect.top) / 2) + 1.0)));

                paint.setColor(Color.argb(ap, 175, 223, 228));
                canvas.drawRoundRect(rectF, 10,10,paint);

            }
            if(ProgressColor == true)
            {
                if(ProgressType.equals("left")) {
                    // The level runs from 0 to 10000. With integer math, a width of 500 and a
                    // level of 2500 put the right edge at 125.
                    RectF rectLeft = new RectF(rect.left, rect.top, (rect.width() * getLevel()) / 10000, rect.bottom);
                    // Keeps the RGB of color and replaces its alpha with 0x30. For example,
                    // 0xFFFF0000 becomes 0x30FF0000.
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectLeft,5,5,paint);
                }
                else if(ProgressType.equals("right")){
                    // Mirrors "left": the band runs from the progress position to the right edge.
                    RectF rectRight = new RectF((rect.width() * getLevel()) / 10000, rect.top, rect.right, rect.bottom);
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectRight,5,5,paint);
                }
                else if(ProgressType.equals("trim")){
                    // Fills the span between the two fractions, from width*x1 to width*x2.
                    RectF rectTrim = new RectF((int)(rect.width() * x1 ), rect.top, (int)(rect.width() * x2 ), rect.bottom);
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectTrim,5,5,paint);
                }
                else if(ProgressType.equals("crop")){
                    // Fills the two outer spans, from the left edge to x1 and from x2 to the right
                    // edge, leaving the middle clear.
                    RectF rectleftCrop = new RectF(rect.left, rect.top, (int)(rect.width() * x1 ), rect.bottom);
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectleftCrop,5,5,paint);
                    RectF rectrightCrop = new RectF((int)(rect.width() * x2 ), rect.top, rect.right, rect.bottom);
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectrightCrop,5,5,paint);
                }
                else if(ProgressType.equals("split")){
                    //Left color
                    RectF rectleftCrop = new RectF(rect.left, rect.top, (int)(rect.width() * x1 ), rect.bottom);
                    // The part left of x1 uses the configured color.
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectleftCrop,5,5,paint);

                    //Red color
                    RectF rectrightCrop = new RectF((int)(rect.width() * x1 ), rect.top, rect.right, rect.bottom);
                    // + binds tighter than &, so this evaluates to 0x30FF0000 & 0x30FFFFFF =
                    // 0x30FF0000. The result is translucent red no matter what color is set.
                    paint.setColor(0x30FF0000 & 0x00FFFFFF + 0x30000000);
                    canvas.drawRoundRect(rectrightCrop,5,5,paint);
                }
                else if(ProgressType.equals("Xleft")){
                    // Fills only the part from the left edge to x1.
                    RectF rectTrim = new RectF(rect.left, rect.top, (int)(rect.width() * x1 ), rect.bottom);
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectTrim,5,5,paint);

                }
                else if(ProgressType.equals("Xright")){
                    // Fills only the part from x2 to the right edge.
                    RectF rectTrim = new RectF((int)(rect.width() * x2 ), rect.top, rect.right, rect.bottom);
                    paint.setColor((color & 0x00FFFFFF) + 0x30000000);
                    canvas.drawRoundRect(rectTrim,5,5,paint);

                }

            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }
    }


}
