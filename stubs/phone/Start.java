package phone;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.proplayer.MainActivity;
import com.example.proplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start (see README): runs MainActivity in Robolectric on the .wav files of the folder named by
 * the property "wavs" (stubs/music by default) and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Phone.install(new File(System.getProperty("wavs", "stubs/music")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        System.out.println("ProPlayer: " + list.getChildCount() + " audio files");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.audio_file_name)).getText());
        }
        TextView audioName = activity.findViewById(R.id.audio_name_mini_player);
        TextView artist = activity.findViewById(R.id.audio_artist_mini_player);
        System.out.println("Mini player: " + audioName.getText() + " " + artist.getText());
    }
}
