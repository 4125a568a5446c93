/*
 * Stands in for the device around the app in Robolectric tests. It installs an in-memory media
 * store, writes PNG pictures into public Pictures storage and enters them there so they get
 * content Uris. It also drives views by tag, by class or by a simulated two-finger touch.
 * registerMediaStore has to run before share, because share inserts through the content resolver
 * into that provider. click, child and settle drain the main looper, so dialogs, posted callbacks
 * and results have run before a test asserts; settle also waits in real time for other threads.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import mediastore.MediaStoreProvider;

/** What the device gives the app: its media store, and pictures that other apps put there. */
final class Host {
    private Host() {
    }

    static void registerMediaStore() {
        // Registered under MediaStore.AUTHORITY, so every media Uri resolved afterwards,
        // EXTERNAL_CONTENT_URI included, reaches the in-memory provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Enters a picture file in the media store, as a gallery would, and gives its content Uri. */
    static Uri share(File file) {
        ContentValues values = new ContentValues();
        // DATA holds the real path, so the provider keeps it instead of building one from
        // RELATIVE_PATH and DISPLAY_NAME, and openFile later reads this very file.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A w x h PNG in Pictures: red left half, blue right half, a green pixel at (0, 0). */
    static File picture(String name, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bmp.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
        // Set after the fill, so the corner differs from everything near it, and a test can see
        // that a shown copy is neither flipped nor shifted.
        bmp.setPixel(0, 0, Color.GREEN);
        return save(bmp, name);
    }

    private static File save(Bitmap bmp, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument and is lossless, so the exact colours set above
            // come back on decode.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first view of the given class under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // null when nothing matches; callers that cast or use the result directly then fail with a
        // NullPointerException.
        return null;
    }

    /** Clicks the view with this tag in the activity's screen, or in the dialog it shows last. */
    static void click(Activity activity, String tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        // Falls back to the latest dialog only when the activity's own views lack the tag; if the
        // dialog lacks it too, view stays null and performClick throws.
        if (view == null) view = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
        view.performClick();
        // Idling runs whatever the click posted, such as showing a dialog or recording a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the screen the parent asked for with startActivityForResult, lets the user act on it,
     * and hands its result back to the parent, as the system does.
     */
    static <T extends Activity> T child(Activity parent, Class<T> type, Consumer<T> user) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, asked.intent).setup().get();
        user.accept(child);
        shadowOf(Looper.getMainLooper()).idle();
        // The parent gets the child's own result code and intent, matched to its request by the
        // intent it started.
        shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
        return child;
    }

    /** A two-finger pinch across the middle of the screen, the fingers from span to span apart. */
    static void pinch(Activity activity, float from, float to) {
        // A fixed centre. The fingers sit at cx minus and plus half the span on one row, so span
        // 100 puts them at x 110 and 210.
        float cx = 160, cy = 200;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, cx, cy, from, 1));
        // The second finger goes down with pointer index 1 placed in the action's pointer-index
        // bits.
        activity.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from, 2));
        for (int i = 1; i <= 5; i++)
            activity.dispatchTouchEvent(fingers(t + i * 10, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 5, 2));
        activity.dispatchTouchEvent(fingers(t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to, 2));
        activity.dispatchTouchEvent(fingers(t + 60, MotionEvent.ACTION_UP, cx, cy, to, 1));
    }

    private static MotionEvent fingers(long down, int action, float cx, float cy, float span, int count) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 is left of centre and pointer 1 right of it, so the distance between them
            // equals span.
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, down, action, count, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A w x h PNG in Pictures whose colours change across it in every channel. */
    static File gradient(String name, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bmp.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x * 37 + y * 91) % 256));
        return save(bmp, name);
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms, about a second in all; work that takes longer is not waited for.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
