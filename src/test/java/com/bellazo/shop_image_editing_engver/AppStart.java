/*
 * Builds activities the way the system would for a launch or a share, then draws each one's decor
 * view into a PNG. launch resolves an intent through the package manager, sets the found class on
 * the intent and drives that class to the visible state with it. screenshot needs the view to be
 * laid out already. The share step runs only after the main screen has been written.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app on its Robolectric host, as the README says. It starts the manifest's
 * launcher activity and writes target/screens/main.png; given -Dpicture=FILE, it shares that
 * picture to whichever activity takes ACTION_SEND of an image, as another app would, and writes
 * target/screens/editor.png. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called before any activity is built, as in the tests.
        Host.registerMediaStore();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertNotNull("no launcher activity in the manifest", launcher);
        Activity main = launch(launcher);
        Host.settle();
        screenshot(main, "main.png");

        String picture = System.getProperty("picture");
        // With no property, or an empty one, the run ends after the main screen.
        if (picture == null || picture.isEmpty()) return;
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Host.share(new File(picture).getAbsoluteFile()));
        Activity editor = launch(share);
        Host.settle();
        screenshot(editor, "editor.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // mkdirs leaves an existing folder as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + new File(dir, name).getAbsolutePath());
    }
}
