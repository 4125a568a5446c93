// Stand-in for the device's media store (authority "media"), which a phone provides and the
// Robolectric host does not. It keeps its rows in memory, each row's file at DATA, or at external
// storage + RELATIVE_PATH + DISPLAY_NAME when DATA is not given. The start and the tests register
// it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(BaseColumns._ID, id);
        if (row.getAsString(MediaColumns.DATA) == null) {
            String relative = row.getAsString(MediaColumns.RELATIVE_PATH);
            File dir = new File(Environment.getExternalStorageDirectory(), relative == null ? "" : relative);
            row.put(MediaColumns.DATA, new File(dir, row.getAsString(MediaColumns.DISPLAY_NAME)).getPath());
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            columns.add(BaseColumns._ID);
            columns.add(MediaColumns.DATA);
            for (ContentValues row : found) columns.addAll(row.keySet());
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) row.putAll(values);
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) rows.remove(row.getAsLong(BaseColumns._ID));
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(idOf(uri));
        return row == null ? null : row.getAsString(MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row;
        synchronized (this) {
            row = rows.get(idOf(uri));
        }
        if (row == null) throw new FileNotFoundException(uri.toString());
        File file = new File(row.getAsString(MediaColumns.DATA));
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The row id an item Uri ends with, or -1 for a collection Uri. */
    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Rows of the item Uri, or of the collection that meet "column=?" terms joined by AND. */
    private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        long id = idOf(uri);
        // Other SQL, such as OR, LIKE or literal values, is not understood here, whereas the real
        // media store takes full SQL selections.
        String[] terms = selection == null ? new String[0] : selection.split("(?i)\\s+AND\\s+");
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows.values()) {
            boolean match = id < 0 || row.getAsLong(BaseColumns._ID) == id;
            for (int i = 0; match && i < terms.length; i++) {
                String column = terms[i].replaceAll("\\s*=\\s*\\?\\s*$", "").trim();
                match = selectionArgs[i].equals(row.getAsString(column));
            }
            if (match) found.add(row);
        }
        return found;
    }
}
