package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Stand-in for the phone that runs the app: its media library is a folder of .wav files
 * (WavMediaStore), its audio decoder knows each file's measured length (ShadowMediaPlayer plays it
 * for that long), and the user has granted the audio read permission.
 */
public final class Phone {
    private Phone() {
    }

    public static void install(File folder) {
        // Grants READ_MEDIA_AUDIO up front, where a phone would ask the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        WavMediaStore store = new WavMediaStore(folder);
        ShadowContentResolver.registerProviderInternal("media", store);
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        try (Cursor rows = store.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (rows.moveToNext()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows.getString(0)),
                        new ShadowMediaPlayer.MediaInfo(rows.getInt(1), 0));
            }
        }
    }
}
