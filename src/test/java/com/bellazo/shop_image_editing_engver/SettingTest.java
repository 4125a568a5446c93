/*
 * Exercises the Setting preference screen by tapping preference rows by key and picking items in
 * the list dialogs they open. It then checks the default SharedPreferences the screen writes, and
 * how MenuActivity and FileListDialogDireOnly act on those values. setUp builds a fresh Setting
 * and keeps its default preferences for the assertions.
 */
package com.bellazo.shop_image_editing_engver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    Setting setting;
    SharedPreferences preferences;

    @Before
    public void setUp() {
        Host.registerMediaStore();
        setting = Robolectric.buildActivity(Setting.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(setting);
    }

    /** Taps the row of the preference with this key. */
    void tap(String key) {
        // Rows are matched by the Preference each position holds, so a key that is not listed ends
        // in an AssertionError naming it.
        ListView list = setting.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey())) {
                // The child at the same index stands for the row; this matches only while the list
                // starts at position 0.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /** Picks the item of the latest list dialog whose text is this. */
    static void pick(String item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by their text, so folder entries are named with a trailing slash.
            if (item.equals(list.getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item);
    }

    /** Settings: torikesi off in the screen hides the undo button, and edits keep no undo step. */
    @Test
    public void undoOffRemovesUndo() throws Exception {
        tap("torikesi");
        // One tap on the checkbox row stored false.
        assertFalse(preferences.getBoolean("torikesi", true));
        MenuActivity editor = MenuActivityTest.open(Host.share(Host.picture("s.png", 40, 30)));
        // With torikesi off, the editor has no view tagged "back".
        assertNull(editor.getWindow().getDecorView().findViewWithTag("back"));
        Host.click(editor, "HFlip");
        // Called directly through the back field, since no view carries the tag; even after a flip
        // there is nothing to undo.
        editor.onClick(editor.back);
        assertEquals("No more undos are possible.", ShadowToast.getTextOfLatestToast());
    }

    /** Settings: the folder dialog opens a folder, its confirm item stores it; ss on saves there. */
    @Test
    public void chosenFolderGetsTheSavedPicture() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "Mine");
        new File(folder, "Inner").mkdirs();
        tap("SaveFileSelect");
        // Each folder pick opens the next level, Mine/ and then Inner/, and "決定" confirms the
        // folder that is open.
        pick("Mine/");
        pick("Inner/");
        pick("決定");
        assertEquals(new File(folder, "Inner").getPath(), preferences.getString("SaveFileSelect", ""));
        // The summary shows the same path that was stored.
        assertEquals(new File(folder, "Inner").getPath(), setting.findPreference("SaveFileSelect").getSummary());
        tap("ss");
        assertTrue(preferences.getBoolean("ss", false));

        MenuActivity editor = MenuActivityTest.open(Host.share(Host.picture("f.png", 40, 30)));
        Host.click(editor, "save");
        Host.settle();
        // Only names ending in .jpg are counted; the saved picture must be the one such file in
        // the folder.
        File[] saved = new File(folder, "Inner").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // Saving also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    /** Settings: a folder that cannot be listed is answered with null. */
    @Test
    public void unlistableFolderAnswersNull() {
        // A non-null sentinel, so finding null afterwards proves the listener ran and passed null.
        File[] answer = {new File("unset")};
        FileListDialogDireOnly dialog = new FileListDialogDireOnly(setting);
        dialog.setOnFileListDialogListener(file -> answer[0] = file);
        // Both arguments name a folder that does not exist, so it cannot be listed.
        dialog.show("/nowhere/none", "/nowhere/none");
        assertNull(answer[0]);
    }
}
