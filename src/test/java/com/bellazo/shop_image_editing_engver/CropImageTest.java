/*
 * Checks the crop and rectangle screens as the editor opens them, and CropImageVal on its own.
 * Each test opens a MenuActivity on a shared 100x80 picture, picks menu items by name, hands the
 * child screen to a lambda through Host.child and then reads the editor's shown picture. The
 * expected colours depend on that picture: green at its top-left pixel, red at its left side and
 * blue at its right side.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    MenuActivity editor;

    @Before
    public void setUp() throws Exception {
        Host.registerMediaStore();
        editor = MenuActivityTest.open(Host.share(Host.picture("c.png", 100, 80)));
    }

    /** Drags on the crop view from one point of the picture to another, in the picture's pixels. */
    static void drag(CropImage crop, float fromX, float fromY, float toX, float toY) {
        CropImage.CropView view = crop.mCrop;
        // Maps picture pixels to screen points with the view's own scale and offsets, the reverse
        // of onTouchEvent, so the coordinates match getCropRect.
        float s = view.scale(), dx = view.offsetX(s), dy = view.offsetY(s);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN picks the edge or the move, one ACTION_MOVE applies the whole step, and
        // ACTION_UP only records the point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + fromX * s, dy + fromY * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx + toX * s, dy + toY * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx + toX * s, dy + toY * s, 0));
    }

    static void save(CropImage crop) {
        crop.findViewById(R.id.save).performClick();
    }

    /** Free trim: the rectangle (4/5 of the picture, centred) is moved, then its right edge dragged. */
    @Test
    public void freeTrimSavesTheDraggedRectangle() throws Exception {
        Host.click(editor, "trim");
        Host.click(editor, "free");
        Host.child(editor, CropImage.class, crop -> {
            assertEquals(new Rect(10, 8, 90, 72), crop.mCrop.getCropRect());
            // The first drag starts at the centre, far from every edge, so it moves the rectangle
            // 5 to the left, to (5,8,85,72); the second starts on the new right edge at 85 and
            // pulls it to 60.
            drag(crop, 50, 40, 45, 40);
            drag(crop, 85, 40, 60, 40);
            assertEquals(new Rect(5, 8, 60, 72), crop.mCrop.getCropRect());
            save(crop);
        });
        Bitmap bmp = MenuActivityTest.shown(editor);
        // 55 = 60 - 5 and 64 = 72 - 8.
        assertEquals(55, bmp.getWidth());
        assertEquals(64, bmp.getHeight());
        // The cropped (1,1) is the picture's (6,9).
        assertEquals(Color.RED, bmp.getPixel(1, 1));
    }

    /** Square trim: a corner drag keeps 1:1 and stops at the picture's border. */
    @Test
    public void squareTrimKeepsItsRatioInsideThePicture() throws Exception {
        Host.click(editor, "trim");
        Host.click(editor, "square");
        Host.child(editor, CropImage.class, crop -> {
            assertEquals(new Rect(18, 8, 82, 72), crop.mCrop.getCropRect());
            // Corner (82,72) pulled to (99,79): the ratio makes the side 81, the bottom room of 72
            // cuts it to 72, so the corner stops at (90,80).
            drag(crop, 82, 72, 99, 79);
            assertEquals(new Rect(18, 8, 90, 80), crop.mCrop.getCropRect());
            save(crop);
        });
        Bitmap bmp = MenuActivityTest.shown(editor);
        assertEquals(72, bmp.getWidth());
        assertEquals(72, bmp.getHeight());
    }

    /** Trim cancel leaves the picture as it was. */
    @Test
    public void cancelledTrimLeavesThePicture() throws Exception {
        Host.click(editor, "trim");
        Host.click(editor, "original");
        Host.child(editor, CropImage.class, crop -> crop.findViewById(R.id.discard).performClick());
        Bitmap bmp = MenuActivityTest.shown(editor);
        assertEquals(100, bmp.getWidth());
        assertEquals(Color.GREEN, bmp.getPixel(0, 0));
    }

    /** A rectangle effect changes the pixels inside the rectangle and none outside it. */
    @Test
    public void rectangleEffectStaysInsideTheRectangle() throws Exception {
        Host.click(editor, "pe");
        Host.click(editor, "pnega");
        // Saved with the default rectangle, which covers x 10 to 89 on this picture, so x 5 and 95
        // lie outside it and x 20 and 80 inside.
        Host.child(editor, CropImageVal.class, CropImageTest::save);
        Bitmap bmp = MenuActivityTest.shown(editor);
        assertEquals(Color.GREEN, bmp.getPixel(0, 0));
        assertEquals(Color.RED, bmp.getPixel(5, 40));
        assertNotEquals(Color.RED, bmp.getPixel(20, 40));
        assertNotEquals(Color.BLUE, bmp.getPixel(80, 40));
        assertEquals(Color.BLUE, bmp.getPixel(95, 40));
    }

    /** Without the image size extras, the rectangle comes back in the picture's own pixels. */
    @Test
    public void rectangleWithoutImageSizeKeepsPicturePixels() throws Exception {
        // Only image-path is given: no size, ratio or output extras.
        Intent asked = new Intent().putExtra("image-path", Host.picture("v.png", 100, 80).getPath());
        CropImageVal crop = Robolectric.buildActivity(CropImageVal.class, asked).setup().get();
        save(crop);
        Intent result = shadowOf(crop).getResultIntent();
        // 10, 8, 80 and 64 are the centred four-fifths rectangle of 100x80.
        assertEquals(10, result.getIntExtra("left", -1));
        assertEquals(8, result.getIntExtra("top", -1));
        assertEquals(80, result.getIntExtra("width", -1));
        assertEquals(64, result.getIntExtra("height", -1));
    }

    /** Copper reads the original neighbours, so a flat area gets the flat mid tint, whole or in a rectangle. */
    @Test
    public void copperTintsFlatAreasEvenly() throws Exception {
        int tint = Color.rgb(85, 67, 45);
        Host.click(editor, "pe");
        Host.click(editor, "pcopper");
        Host.child(editor, CropImageVal.class, CropImageTest::save);
        assertEquals(tint, MenuActivityTest.shown(editor).getPixel(20, 40));
        assertEquals(Color.RED, MenuActivityTest.shown(editor).getPixel(5, 40));

        // A fresh editor on another 100x80 picture, so the whole-picture copper starts from
        // untouched pixels.
        editor = MenuActivityTest.open(Host.share(Host.picture("k.png", 100, 80)));
        Host.click(editor, "ef");
        Host.click(editor, "copper");
        Host.settle();
        assertEquals(tint, MenuActivityTest.shown(editor).getPixel(20, 40));
    }
}
