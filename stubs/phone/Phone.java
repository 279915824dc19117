package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ShadowContentResolver.registerProviderInternal("media", new WavMediaStore(folder));
        for (File file : WavMediaStore.wavFiles(folder)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(WavMediaStore.durationMs(file), 0));
        }
    }
}
