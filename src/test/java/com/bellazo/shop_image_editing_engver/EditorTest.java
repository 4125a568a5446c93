/*
 * Checks MenuActivity's main edits on a shared 40x30 picture whose top-left pixel is green and
 * whose area near (5,5) is red. Each test clicks menu items by name through Host.click, hands
 * child screens to lambdas through Host.child, and reads the results from the shown bitmap, the
 * size text in infoView, the zoom text in ScaleinfoView and the latest toast. Tests that need
 * another size open a new editor on a new picture.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    MenuActivity editor;

    @Before
    public void setUp() throws Exception {
        Host.registerMediaStore();
        editor = MenuActivityTest.open(Host.share(Host.picture("e.png", 40, 30)));
    }

    /**
     * Reads the current editor on each call, since several tests replace editor.
     */
    Bitmap shown() {
        return MenuActivityTest.shown(editor);
    }

    /** A pinch zooms; firstplace puts the view back; a tall picture fits by its height; a rotation re-fits. */
    @Test
    public void zoomResetAndRotation() throws Exception {
        ImageView image = Host.find(editor.getWindow().getDecorView(), ImageView.class);
        // Copied so the later comparison is against the fitted state, not the view's current
        // matrix.
        Matrix fitted = new Matrix(image.getImageMatrix());
        Host.pinch(editor, 120, 280);
        assertNotEquals(fitted, image.getImageMatrix());
        assertNotEquals("×1.0", editor.ScaleinfoView.getText().toString());
        Host.click(editor, "firstplace");
        assertEquals(fitted, image.getImageMatrix());
        assertEquals("×1.0", editor.ScaleinfoView.getText().toString());

        // Built directly with the URI string extra and kept as a controller, so the same activity
        // can take the configuration change below.
        ActivityController<MenuActivity> wide = Robolectric.buildActivity(MenuActivity.class,
                new Intent().putExtra("URI", Host.share(Host.picture("w.png", 400, 100)).toString())).setup();
        // A wide picture fits by its width and a tall one by its height, so each shows a factor
        // under 1.
        assertEquals("×0.8", wide.get().ScaleinfoView.getText().toString());
        MenuActivity tall = MenuActivityTest.open(Host.share(Host.picture("t.png", 400, 1000)));
        assertEquals("×0.47", tall.ScaleinfoView.getText().toString());
        // In landscape the 400-pixel-wide picture has room at full size.
        RuntimeEnvironment.setQualifiers("+land");
        wide.configurationChange();
        assertEquals("×1.0", wide.get().ScaleinfoView.getText().toString());
    }

    /** The flips and rotations move the green corner pixel where it belongs. */
    @Test
    public void flipsAndRotations() {
        // The green corner of a 40x30 picture: HFlip moves it to (39,0), VFlip then to (39,29),
        // and VHFlip flips both ways back to (0,0).
        Host.click(editor, "HFlip");
        assertEquals(Color.GREEN, shown().getPixel(39, 0));
        Host.click(editor, "VFlip");
        assertEquals(Color.GREEN, shown().getPixel(39, 29));
        Host.click(editor, "VHFlip");
        assertEquals(Color.GREEN, shown().getPixel(0, 0));
        // Rotating left takes the top-left corner to the bottom-left and makes the picture 30x40,
        // so the corner lands at (0,39).
        Host.click(editor, "LRoll");
        assertEquals(30, shown().getWidth());
        assertEquals(Color.GREEN, shown().getPixel(0, 39));
        assertEquals("30x40", editor.infoView.getText().toString());
        // Two right turns make a half turn, (x,y) to (29-x, 39-y), so (0,39) goes to (29,0).
        Host.click(editor, "RRoll");
        Host.click(editor, "RRoll");
        assertEquals(Color.GREEN, shown().getPixel(29, 0));
    }

    void size(int w, int h) {
        // Checks both the bitmap and the text in infoView, which reads width x height.
        assertEquals(w, shown().getWidth());
        assertEquals(h, shown().getHeight());
        assertEquals(w + "x" + h, editor.infoView.getText().toString());
    }

    /** Resize presets with the aspect lock on and off, the typed size with its two refusals, XGA at full size. */
    @Test
    public void presetAndTypedSizes() throws Exception {
        Host.click(editor, "rsize");
        // With the lock on, the 40x30 ratio is kept: 96 wide gives 96 * 30 / 40 = 72.
        Host.click(editor, "s_96_74");
        size(96, 72);
        Host.click(editor, "rsize");
        // performClick toggles the lock, so the same preset next gives exactly 96x74.
        editor.checkBox.performClick();
        Host.click(editor, "s_96_74");
        size(96, 74);

        Host.click(editor, "rsize");
        Host.click(editor, "freesize2");
        // The size fields are left empty here.
        Host.click(editor, "freeok");
        assertEquals("It is a bad input.", ShadowToast.getTextOfLatestToast());
        Host.click(editor, "rsize");
        Host.click(editor, "freesize2");
        editor.wid.setText("3001");
        editor.hei.setText("10");
        Host.click(editor, "freeok");
        assertEquals("The value is too large.", ShadowToast.getTextOfLatestToast());
        // A refused size leaves the picture as it was.
        size(96, 74);
        Host.click(editor, "rsize");
        editor.checkBox.performClick();
        Host.click(editor, "freesize2");
        editor.wid.setText("50");
        editor.hei.setText("20");
        Host.click(editor, "freeok");
        size(50, 20);

        // Full size (gd off): the four-step shrink lands on 1025, and the last pass makes it 1024.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putBoolean("gd", false).commit();
        editor = MenuActivityTest.open(Host.share(Host.picture("x.png", 1147, 860)));
        Host.click(editor, "rsize");
        Host.click(editor, "XGA");
        assertEquals(1024, shown().getWidth());
    }

    /** The free resize screen: a pinch, OK applies its size; cancel leaves it; a non-picture closes it. */
    @Test
    public void freeResizeScreen() throws Exception {
        editor = MenuActivityTest.open(Host.share(Host.picture("r.png", 100, 80)));
        Host.click(editor, "rsize");
        Host.click(editor, "freesize");
        Host.settle();
        ReSizeActivity screen = Host.child(editor, ReSizeActivity.class, resize -> {
            Host.pinch(resize, 180, 300);
            resize.getWindow().getDecorView().findViewWithTag("ok").performClick();
        });
        // The picture starts 100 wide, so a width above 120 shows that the pinch enlarged it and
        // OK applied it.
        assertTrue(screen.cimgWidth > 120);
        size(screen.cimgWidth, screen.cimgHeight);

        Host.click(editor, "rsize");
        Host.click(editor, "freesize");
        Host.settle();
        Host.child(editor, ReSizeActivity.class, resize -> {
            Host.pinch(resize, 300, 180);
            resize.getWindow().getDecorView().findViewWithTag("back").performClick();
        });
        // The second pinch goes the other way but back discards it, so the size from the first OK
        // stays.
        size(screen.cimgWidth, screen.cimgHeight);

        // A file with a picture name but text inside; ReSizeActivity, given it through PATH, must
        // finish at once.
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        Intent notPicture = new Intent().putExtra("PATH", text.getPath());
        assertTrue(Robolectric.buildActivity(ReSizeActivity.class, notPicture).setup().get().isFinishing());
    }

    /** Light, saturation and hue apply the slider's value on OK; cancel leaves the picture. */
    @Test
    public void sliderScreens() throws Exception {
        Host.click(editor, "light");
        Host.child(editor, ChangeLightActivity.class, light -> {
            // A value below the slider's middle darkens; back comes first, then OK with the same
            // value.
            light.WhiteBar.setProgress(light.WhiteBar.getMax() / 2 - 10);
            light.getWindow().getDecorView().findViewWithTag("back").performClick();
        });
        assertEquals(Color.RED, shown().getPixel(5, 5));

        Host.click(editor, "light");
        Host.child(editor, ChangeLightActivity.class, light -> {
            light.WhiteBar.setProgress(light.WhiteBar.getMax() / 2 - 10);
            light.getWindow().getDecorView().findViewWithTag("ok").performClick();
        });
        int darker = shown().getPixel(5, 5);
        // The pixel at (5,5) started red, so a red channel under 255 shows that the darkening was
        // applied.
        assertTrue(Color.red(darker) < 255);

        float[] before = new float[3], after = new float[3];
        Color.colorToHSV(shown().getPixel(35, 5), before);
        Host.click(editor, "hue");
        Host.child(editor, ChangeHueActivity.class, hue -> {
            hue.WhiteBar.setProgress(60);
            hue.getWindow().getDecorView().findViewWithTag("ok").performClick();
        });
        Color.colorToHSV(shown().getPixel(35, 5), after);
        // The hue at (35,5) moves by the slider's 60 degrees, wrapped at 360, within 2.
        assertEquals((before[0] + 60) % 360, after[0], 2);

        Host.click(editor, "satu");
        Host.child(editor, ChangeSaturationActivity.class, satu -> {
            satu.WhiteBar.setProgress(0);
            satu.getWindow().getDecorView().findViewWithTag("ok").performClick();
        });
        int gray = shown().getPixel(5, 5);
        // Zero saturation makes the pixel gray, so its red and green agree within 2.
        assertEquals(Color.red(gray), Color.green(gray), 2);
    }

    /** Every whole-picture effect changes the picture; binarization applies its threshold. */
    @Test
    public void wholePictureEffects() throws Exception {
        String[] effects = {"gray", "nega", "edge", "edge2", "sharp", "sharp2", "ebos", "copper", "gradation",
                "gradation2", "mosaic", "mosaic2", "mosaic3", "thermography", "sepia", "glass",
                "posterization2", "posterization4", "posterization8", "imp", "dot", "pen"};
        for (String effect : effects) {
            // Each effect gets a fresh editor on the same 48x36 gradient, so no effect starts from
            // another's output.
            editor = MenuActivityTest.open(Host.share(Host.gradient("g.png", 48, 36)));
            // A copy, so the comparison is against the pixels from before the effect.
            Bitmap before = shown().copy(Bitmap.Config.ARGB_8888, false);
            Host.click(editor, "ef");
            Host.click(editor, effect);
            Host.settle();
            // sameAs compares size, config and every pixel; the effect's name is the failure
            // message.
            assertFalse(effect, before.sameAs(shown()));
        }

        Host.click(editor, "ef");
        Host.click(editor, "twoval");
        Host.child(editor, BinarizationActivity.class, bina -> {
            // With threshold 128, every pixel of the middle row must be pure black or white.
            bina.WhiteBar.setProgress(128);
            bina.getWindow().getDecorView().findViewWithTag("ok").performClick();
        });
        Bitmap bmp = shown();
        for (int x = 0; x < bmp.getWidth(); x++) {
            int c = bmp.getPixel(x, bmp.getHeight() / 2);
            assertTrue(c == Color.BLACK || c == Color.WHITE);
        }
    }

    /** Undo restores the picture before the last edit, once; restart reopens the original. */
    @Test
    public void undoAndRestart() throws Exception {
        Host.click(editor, "HFlip");
        // Undo after HFlip puts the green corner back at (0,0).
        Host.click(editor, "back");
        Host.settle();
        assertEquals(Color.GREEN, shown().getPixel(0, 0));
        // A second undo in a row is refused with a toast.
        Host.click(editor, "back");
        assertEquals("No more undos are possible.", ShadowToast.getTextOfLatestToast());

        Host.click(editor, "restart");
        // Restart starts a new MenuActivity with the same picture's Uri string and finishes this
        // one.
        Intent again = shadowOf(editor).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(editor.imageUri.toString(), again.getStringExtra("URI"));
        assertTrue(editor.isFinishing());
    }

    /**
     * A failed write is reported and the editor stays; save writes the pic_type format through
     * the media store, names it, shows the ad, closes.
     */
    @Test
    public void saveThroughMediaStore() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("pic_type", "PNG").commit();
        // A plain file where the save folder belongs makes the first save fail.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/shop_image_editing");
        dir.getParentFile().mkdirs();
        dir.createNewFile();
        Host.click(editor, "save");
        Host.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Due to the specifications"));
        assertFalse(editor.isFinishing());

        // Once that file is gone, the save goes through.
        dir.delete();
        Host.click(editor, "save");
        Host.settle();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with Options fills outMimeType, which shows the PNG setting was applied; 40 is
        // the picture's width.
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath(), options).getWidth());
        assertEquals("image/png", options.outMimeType);
        assertEquals("Save Image(Pictures/shop_image_editing/" + saved[0].getName() + ")", ShadowToast.getTextOfLatestToast());
        // The admob log must hold the dismissal message before the editor closes.
        assertTrue(ShadowLog.getLogsForTag("admob").stream().anyMatch(log -> log.msg.equals("The ad was dismissed.")));
        assertTrue(editor.isFinishing());
    }

    /** The back key asks; no stays, yes leaves. */
    @Test
    public void backKeyAsks() {
        // Each back press shows a dialog; the negative button keeps the editor open.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
