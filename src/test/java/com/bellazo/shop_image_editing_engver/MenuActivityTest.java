/*
 * Checks that MenuActivity opens a shared picture at full size, showing it in the first ImageView
 * and its size in the first TextView. It also checks that the activity closes itself when the
 * intent lacks a "URI" extra or names a missing file. open builds the activity from an ACTION_SEND
 * intent that carries the picture's Uri as EXTRA_STREAM.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() {
        Host.registerMediaStore();
    }

    static MenuActivity open(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    static Bitmap shown(MenuActivity activity) {
        // Takes the first ImageView in the tree, depth first, and casts its drawable to
        // BitmapDrawable; any other drawable makes the cast fail.
        ImageView image = Host.find(activity.getWindow().getDecorView(), ImageView.class);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** A shared picture opens at its real size, with its size label. */
    @Test
    public void sharedPictureOpens() throws Exception {
        MenuActivity activity = open(Host.share(Host.picture("a.png", 40, 30)));
        Bitmap bmp = shown(activity);
        assertEquals(40, bmp.getWidth());
        assertEquals(30, bmp.getHeight());
        // The green corner pixel shows the image is neither flipped nor shifted.
        assertEquals(android.graphics.Color.GREEN, bmp.getPixel(0, 0));
        TextView label = Host.find(activity.getWindow().getDecorView(), TextView.class);
        assertEquals("40x30", label.getText().toString());
    }

    /** Extras without "URI" give the toast and close the editor; a missing file closes it. */
    @Test
    public void unusablePictureClosesEditor() {
        Intent noUri = new Intent().putExtra("other", 1);
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, noUri).setup().get();
        assertEquals("Image could not be selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A file Uri to a path that does not exist; the editor must still finish.
        Intent gone = new Intent().putExtra("URI", Uri.fromFile(new File("/nowhere/none.png")).toString());
        assertTrue(Robolectric.buildActivity(MenuActivity.class, gone).setup().get().isFinishing());
    }
}
