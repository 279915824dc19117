package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for the phone's media library (MediaStore, authority "media"), which Robolectric lacks:
 * one audio row per .wav file of a folder, with the file's path, its name as title,
 * MediaStore.UNKNOWN_STRING as artist, the length measured from the file and a numeric _id.
 * Deleting .../audio/media/&lt;id&gt; removes that row.
 */
public class WavMediaStore extends ContentProvider {
    /**
     * Path, title and length of each file, measured once as a media scan does.
     */
    private final Map<Long, Object[]> rows = new TreeMap<>();

    public WavMediaStore(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".wav"));
        if (files == null) {
            throw new IllegalArgumentException(folder + " is not a folder");
        }
        Arrays.sort(files);
        for (File file : files) {
            rows.put(rows.size() + 1L,
                    new Object[]{file.getPath(), file.getName().replaceFirst("\\.wav$", ""), durationMs(file)});
        }
    }

    /**
     * The file's length in milliseconds.
     */
    private static int durationMs(File file) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
            return (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException | IOException e) {
            throw new IllegalArgumentException(file + " can't be read as audio", e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
            cursor.newRow()
                    .add(MediaStore.Audio.Media.DATA, row.getValue()[0])
                    .add(MediaStore.Audio.Media.TITLE, row.getValue()[1])
                    .add(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING)
                    .add(MediaStore.Audio.Media.DURATION, row.getValue()[2])
                    .add(MediaStore.Audio.Media._ID, row.getKey());
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        // MediaStore gives a MIME type; this gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // MediaStore accepts inserts; this throws.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
