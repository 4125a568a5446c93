/*
 * Drives MainActivity in Robolectric through its buttons, the gallery and document pickers,
 * conversion to jpeg and png, Suffix's file writing, the how-to-use dialog and the rating prompt
 * counted across resumes. Each test registers the in-memory media store first. Most grant storage
 * and network permissions before building the activity; the first test grants nothing and goes
 * through the permission dialog. Picker requests are answered by replaying the recorded started
 * intent with a result, and the next started activity or the files in storage then show what the
 * app did.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Registered before anything inserts or queries media Uris, including Host.share.
        Host.registerMediaStore();
    }

    /** The main screen, its five buttons and the banner; the permission dialog's two ways. */
    @Test
    public void startShowsButtonsBannerAndAsksForPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String tag : new String[]{"select", "selectFolder", "jp", "setting", "use"})
            assertNotNull(tag, activity.getWindow().getDecorView().findViewWithTag(tag));
        AdView ad = Host.find(activity.getWindow().getDecorView(), AdView.class);
        // The AdView stub measures to the ad size it was given, so a positive height shows that a
        // size was set before layout.
        assertTrue(ad.getHeight() > 0);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The positive button led to a permission request whose first entry is write storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Request code 1 with a denial makes the app open its own system details page, whose data
        // Uri is "package:" plus the package name.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    static void grant() {
        // Granted on the application, so every activity built afterwards holds these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    MainActivity granted() {
        grant();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Hands the picker's answer back to the main screen for the request it started. */
    static void answer(MainActivity main, String action, int result, Uri picked) {
        // getNextStartedActivity removes the intent it returns, so later calls only see activities
        // started after this one.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(action, asked.getAction());
        // A null picked Uri sends no data intent, as a cancelled picker does.
        shadowOf(main).receiveResult(asked, result, picked == null ? null : new Intent().setData(picked));
    }

    /** A picture picked from the gallery or the document picker opens the editor. */
    @Test
    public void pickedPictureOpensEditor() throws Exception {
        MainActivity main = granted();
        Uri picture = Host.share(Host.picture("m.png", 40, 30));
        Host.click(main, "select");
        answer(main, Intent.ACTION_PICK, Activity.RESULT_OK, picture);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), editor.getComponent().getClassName());
        // The "40x30" label shows the editor opened the shared picture at its full size.
        assertEquals("40x30", Robolectric.buildActivity(MenuActivity.class, editor).setup().get().infoView.getText().toString());

        Host.click(main, "selectFolder");
        answer(main, Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, picture);
        // The document-picker path hands the picked Uri to the editor as the "URI" string extra.
        assertEquals(picture.toString(), shadowOf(main).getNextStartedActivity().getStringExtra("URI"));

        Host.click(main, "select");
        answer(main, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
        assertEquals("Image could not be selected.", ShadowToast.getTextOfLatestToast());
        // A cancel shows the toast and starts nothing, so no started activity is waiting in the
        // queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Jpeg and png conversion through the media store, and into the chosen folder with ss on. */
    @Test
    public void conversionWritesBothFormats() throws Exception {
        MainActivity main = granted();
        Uri picture = Host.share(Host.picture("j.png", 40, 30));
        // Each round opens the conversion choice, picks the format and answers the picker, then
        // settles so background writing finishes before the next round.
        for (String format : new String[]{"jpeg", "png"}) {
            Host.click(main, "jp");
            Host.click(main, format);
            answer(main, Intent.ACTION_PICK, Activity.RESULT_OK, picture);
            Host.settle();
        }
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/shop_image_editing").listFiles();
        // One file per format, both in Pictures/shop_image_editing.
        assertEquals(2, saved.length);
        for (File file : saved) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            assertEquals(40, BitmapFactory.decodeFile(file.getPath(), options).getWidth());
            // outMimeType gives the encoded format, so a name ending in .png must hold PNG data
            // and any other name JPEG data.
            assertEquals(file.getName().endsWith(".png") ? "image/png" : "image/jpeg", options.outMimeType);
        }

        File folder = new File(Environment.getExternalStorageDirectory(), "Chosen");
        folder.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("ss", true).putString("SaveFileSelect", folder.getPath()).commit();
        Host.click(main, "jp");
        Host.click(main, "png");
        answer(main, Intent.ACTION_PICK, Activity.RESULT_OK, picture);
        Host.settle();
        // With ss on and SaveFileSelect set, the png goes to the chosen folder instead, and
        // exactly one file lands there.
        assertEquals(1, folder.listFiles().length);
        // Height 30 shows the saved picture kept the source size.
        assertEquals(30, BitmapFactory.decodeFile(folder.listFiles()[0].getPath()).getHeight());
    }

    /** Suffix writes jpg, jpeg and png names in any case; any other name throws and leaves no file. */
    @Test
    public void suffixWritesEveryJpegAndPngName() throws Exception {
        Bitmap bmp = BitmapFactory.decodeFile(Host.picture("u.png", 40, 30).getPath());
        File dir = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"a.JPG", "b.jpeg", "c.PNG"}) {
            // Each name must give a decodable file 40 pixels wide: extensions match in any case,
            // and jpg and jpeg both count.
            Suffix.outputImage(new File(dir, name).getPath(), bmp);
            assertEquals(name, 40, BitmapFactory.decodeFile(new File(dir, name).getPath()).getWidth());
        }
        assertThrows(IOException.class, () -> Suffix.outputImage(new File(dir, "d.gif").getPath(), bmp));
        // The gif name throws before any file is created, so nothing is left behind.
        assertFalse(new File(dir, "d.gif").exists());
    }

    /** The how-to-use dialog. */
    @Test
    public void howToUseShows() {
        MainActivity main = granted();
        Host.click(main, "use");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title text identifies which dialog the "use" button opened.
        assertEquals("How to use", shadowOf(dialog).getTitle().toString());
    }

    /** The rating prompt comes on the tenth resume only, and its buttons store what they say. */
    @Test
    public void ratingPromptOnTenthResume() {
        grant();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences sp = controller.get().getSharedPreferences("MovieEditor_eng", Context.MODE_PRIVATE);
        // setup is the first resume; this loop makes resumes two through nine, and no dialog may
        // have appeared by then.
        for (int i = 2; i < 10; i++) controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestDialog());
        controller.pause().resume();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button resets bootcount to 0, so counting starts over.
        assertEquals(0, sp.getInt("bootcount", -1));

        // Setting bootcount to 9 makes the next resume the tenth again without repeating the loop.
        sp.edit().putInt("bootcount", 9).commit();
        controller.pause().resume();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("assessment", false));

        // Both keys are reset, so the positive button is tried under the same stored state as the
        // negative one.
        sp.edit().putBoolean("assessment", false).putInt("bootcount", 9).commit();
        controller.pause().resume();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("assessment", false));
        // The positive button also starts an ACTION_VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }
}
