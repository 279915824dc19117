/*
 * Robolectric tests of playback through PlayerActivity, AudioService, the notification and the
 * mini player. setUp resets the static shuffle and repeat flags, starts MainActivity on three
 * three-second files named Blue, Green and Red and lays out the rows. tap clicks a row, builds the
 * PlayerActivity from the intent it recorded and waits until the screen's buttons have listeners.
 * Time moves only through idle, which advances the main looper clock, and the media player plays
 * each file for the length measured from it.
 */
package com.example.proplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept for the whole test, since the mini player and preferences are checked on it after the
     * player screen opens.
     */
    private MainActivity main;
    /**
     * Kept so a test can drive the player screen's lifecycle, as when it is destroyed.
     */
    private ActivityController<PlayerActivity> screen;

    @Before
    public void setUp() throws IOException {
        // These flags are static, so they are reset here to keep one test's toggles from carrying
        // into the next.
        MainActivity.shuffleButtonBoolean = false;
        MainActivity.repeatButtonBoolean = false;
        main = MainScreenTest.start(folder.getRoot(), "Blue", "Green", "Red");
        // Lays the list out so tap finds its row views.
        MainScreenTest.rows(main);
    }

    private static void idle(long millis) {
        // Advances the main looper clock by this many milliseconds and runs every task due by
        // then; zero runs only what is already pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the row at this position and opens the player screen it asks for.
     */
    private PlayerActivity tap(int position) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.getChildAt(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Creates, starts and resumes the screen.
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = screen.get();
        // Runs posted work, such as the service connection being delivered to the screen.
        idle(0);
        // The player screen sets its button listeners from threads of its own.
        for (int i = 0; i < 500 && !(player.playPauseButton.hasOnClickListeners()
                && player.nextButton.hasOnClickListeners() && player.previousButton.hasOnClickListeners()); i++) {
            Thread.sleep(10);
        }
        return player;
    }

    private static int icon(ImageView view) {
        // The drawable resource the image was made from, compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String title(PlayerActivity player) {
        return player.audio_name.getText().toString();
    }

    @Test
    public void tappingARowPlaysThatTrack() throws InterruptedException {
        // Row 1 is Green, since rows follow file-name order.
        PlayerActivity player = tap(1);
        assertEquals("Green", title(player));
        // The library gives every file MediaStore.UNKNOWN_STRING as artist, shown as "<unknown>".
        assertEquals("<unknown>", player.artist_name.getText().toString());
        // 3000 ms is shown as 0:03, and the seek bar's maximum of 3 means it counts seconds.
        assertEquals("0:03", player.duration_total.getText().toString());
        assertEquals(3, player.seekBar.getMax());
        assertTrue(player.audioService.isPlaying());
        // MainActivity.onResume later reads the same preferences for the mini player.
        assertEquals("Green", main.getSharedPreferences(AudioService.LAST_AUDIO_PLAYED, Context.MODE_PRIVATE)
                .getString(AudioService.AUDIO_NAME, null));
    }

    @Test
    public void controlsPlayPauseSeekAndMoveOn() throws InterruptedException {
        PlayerActivity player = tap(0);
        // The first click pauses and shows play_arrow; the second resumes and shows pause.
        player.playPauseButton.performClick();
        assertFalse(player.audioService.isPlaying());
        assertEquals(R.drawable.play_arrow, icon(player.playPauseButton));
        player.playPauseButton.performClick();
        assertTrue(player.audioService.isPlaying());
        assertEquals(R.drawable.pause, icon(player.playPauseButton));

        // Two seconds of clock let the screen's repeated updates of the time played run.
        idle(2000);
        assertEquals("0:01", player.duration_played.getText().toString());
        // Progress 1 from the user seeks the service to 1 × 1000 = 1000 ms.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 1, true);
        idle(0);
        assertEquals(1000, player.audioService.getCurrentPosition());

        // From Blue, next gives Green and previous returns to Blue.
        player.nextButton.performClick();
        assertEquals("Green", title(player));
        player.previousButton.performClick();
        assertEquals("Blue", title(player));

        // 3100 ms passes the end of the 3000 ms track, so playback moves on by itself to Green at
        // position 1 and keeps playing.
        idle(3100);
        assertEquals("Green", title(player));
        assertEquals(1, player.audioService.position);
        assertTrue(player.audioService.isPlaying());

        // A closed screen stops updating the time played.
        screen.pause().stop().destroy();
        String played = player.duration_played.getText().toString();
        idle(2000);
        assertEquals(played, player.duration_played.getText().toString());
    }

    @Test
    public void buttonsDoNothingWhileTheServiceIsDisconnected() throws InterruptedException {
        PlayerActivity player = tap(0);
        AudioService service = player.audioService;
        // Called directly with a null name; afterwards none of the three buttons may change the
        // track or the playback.
        player.onServiceDisconnected(null);
        player.nextButton.performClick();
        player.previousButton.performClick();
        player.playPauseButton.performClick();
        assertEquals("Blue", title(player));
        assertTrue(service.isPlaying());
    }

    @Test
    public void aTrackThatCannotBeOpenedIsSkippedPast() throws InterruptedException {
        // Index 1 is Green; both the player and the metadata reader are made to fail on its file.
        DataSource green = DataSource.toDataSource(MainActivity.audios.get(1).getPath());
        ShadowMediaPlayer.addException(green, new IOException("cannot decode"));
        ShadowMediaMetadataRetriever.addException(green, new IllegalArgumentException("does not exist"));
        PlayerActivity player = tap(1);
        idle(1000);
        assertEquals("Green", title(player));
        // After the failure the title still reads Green but nothing plays.
        assertFalse(player.audioService.isPlaying());
        // Next, then play, moves past the broken track to Red, which plays.
        player.nextButton.performClick();
        player.playPauseButton.performClick();
        assertEquals("Red", title(player));
        assertTrue(player.audioService.isPlaying());
    }

    @Test
    public void restartWithoutAnIntentKeepsTheServiceRunning() {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // A null intent is what a restarted service gets; START_STICKY asks the system to keep
        // restarting it.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void nextAndPreviousWrapAtTheEnds() throws InterruptedException {
        // Red is last: next wraps to Blue at index 0, and previous from there wraps back to Red.
        PlayerActivity player = tap(2);
        player.nextButton.performClick();
        assertEquals("Blue", title(player));
        player.previousButton.performClick();
        assertEquals("Red", title(player));
    }

    @Test
    public void repeatKeepsTheTrackAndShuffleDrawsAnyTrack() throws InterruptedException {
        PlayerActivity player = tap(1);
        // Shuffle and repeat both on; with repeat, next and previous keep Green.
        player.shuffleButton.performClick();
        assertEquals(R.drawable.shuffle_on, icon(player.shuffleButton));
        player.repeatButton.performClick();
        assertEquals(R.drawable.repeat_on, icon(player.repeatButton));
        player.nextButton.performClick();
        player.previousButton.performClick();
        assertEquals("Green", title(player));

        // Repeat off, shuffle still on. If draws are uniform, a given title is missed in 40 draws
        // with chance (2/3)^40, about one in ten million.
        player.repeatButton.performClick();
        assertEquals(R.drawable.repeat_off, icon(player.repeatButton));
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            player.nextButton.performClick();
            drawn.add(title(player));
        }
        assertEquals(new HashSet<>(Arrays.asList("Blue", "Green", "Red")), drawn);

        // Shuffle off, so next is the following index, such as 2 to 0, and the screen and the
        // service agree on it.
        player.shuffleButton.performClick();
        assertEquals(R.drawable.shuffle_off, icon(player.shuffleButton));
        int position = player.position;
        player.nextButton.performClick();
        assertEquals((position + 1) % 3, player.position);
        assertEquals(player.audioService.position, player.position);
    }

    @Test
    public void notificationButtonsReachThePlayer() throws Exception {
        PlayerActivity player = tap(0);
        // The notification the service last passed to startForeground.
        Notification notification = shadowOf(player.audioService).getLastForegroundNotification();
        assertEquals("channel2", notification.getChannelId());
        assertEquals("channel2", main.getSystemService(NotificationManager.class)
                .getNotificationChannel("channel2").getId());
        assertEquals("Blue", notification.extras.getString(Notification.EXTRA_TITLE));

        // Action 2 skips to Green, action 0 goes back to Blue and action 1 pauses, which the
        // player screen's icon also shows.
        notification.actions[2].actionIntent.send();
        idle(0);
        assertEquals("Green", title(player));
        notification.actions[0].actionIntent.send();
        idle(0);
        assertEquals("Blue", title(player));
        notification.actions[1].actionIntent.send();
        idle(0);
        assertFalse(player.audioService.isPlaying());
        assertEquals(R.drawable.play_arrow, icon(player.playPauseButton));
    }

    @Test
    public void miniPlayerShowsTheLastTrackAndControlsIt() throws InterruptedException {
        // A second main screen built before anything has played, so the mini player's button only
        // shows a toast.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        again.get().findViewById(R.id.play_pause_mini_player).performClick();
        assertEquals("Play an audio First", ShadowToast.getTextOfLatestToast());

        PlayerActivity player = tap(0);
        // Pausing and resuming reruns onResume, which loads the just-played track into the mini
        // player's static fields.
        again.pause().resume();
        idle(0);
        TextView audioName = again.get().findViewById(R.id.audio_name_mini_player);
        TextView artist = again.get().findViewById(R.id.audio_artist_mini_player);
        assertEquals("Blue", audioName.getText().toString());
        assertEquals("<unknown>", artist.getText().toString());

        // The mini player's next and play buttons act on the same service the player screen uses.
        again.get().findViewById(R.id.skip_next_botton).performClick();
        assertEquals("Green", audioName.getText().toString());
        again.get().findViewById(R.id.play_pause_mini_player).performClick();
        assertFalse(player.audioService.isPlaying());
        again.get().findViewById(R.id.play_pause_mini_player).performClick();
        assertTrue(player.audioService.isPlaying());
    }
}
