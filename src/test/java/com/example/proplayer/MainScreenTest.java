/*
 * Robolectric tests of the main screen. start writes silent three-second .wav files to a temporary
 * folder, has Phone.install expose them as the media library with the audio permission granted,
 * and builds MainActivity. rows lets the main looper run and reads the titles of the rows shown by
 * the RecyclerView. The tests cover listing, the permission request, title search, deleting a file
 * through its row's popup menu, and the menu button. Results are also checked through the static
 * MainActivity.audios and a fresh getAllAudio query.
 */
package com.example.proplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new empty folder for each test, so libraries never mix between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Puts three-second .wav files with these titles on the phone and starts the app.
     */
    static MainActivity start(File folder, String... titles) throws IOException {
        // 8000 Hz, 8-bit, mono, signed, little-endian: one byte per frame, so 24000 bytes are
        // 24000 frames, 24000 / 8000 = 3 seconds.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        byte[] silence = new byte[24000];
        for (String title : titles) {
            // The stream length is given in frames, which equals the byte count here because each
            // frame is one byte.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
                    AudioFileFormat.Type.WAVE, new File(folder, title + ".wav"));
        }
        // Must run before the activity is built, since onCreate queries the library at once when
        // the permission is held.
        Phone.install(folder);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static List<String> rows(MainActivity activity) {
        // One second of looper time lets the fragment transaction commit and the list lay out
        // before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // Counts the child views laid out, so this is the rows currently shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.audio_file_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheAudioFilesOfThePhone() throws IOException {
        MainActivity activity = start(folder.getRoot(), "Blue", "Green");
        // Rows come back in file-name order: Blue before Green.
        assertEquals(Arrays.asList("Blue", "Green"), rows(activity));
        assertEquals(MainActivity.audios.get(0).getPath(), new File(folder.getRoot(), "Blue.wav").getPath());
        // 24000 frames at 8000 Hz give 3000 ms, stored as text.
        assertEquals("3000", MainActivity.audios.get(0).getDuration());
    }

    @Test
    public void asksForThePermissionAndListsNothingUntilItIsGranted() throws IOException {
        // Installs the library and grants the permission; this first activity is only used for
        // that, then the permission is taken away before a second activity is built.
        start(folder.getRoot(), "Blue");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null because showAudios never ran, so AudiosFragment was never placed.
        assertNull(activity.findViewById(R.id.recyclerView));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // READ_AUDIO picks READ_MEDIA_AUDIO only on API 33 and up, so this assertion needs the
        // tests to run on such a level.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Calls the callback directly, as the system would after the user grants.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Blue"), rows(activity));
    }

    @Test
    public void searchFiltersByTitle() throws IOException {
        MainActivity activity = start(folder.getRoot(), "Blue", "Green", "Red");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search_option).getActionView();
        // With submit false, setQuery only fires onQueryTextChange; the mixed-case "gReE" still
        // matches just Green.
        searchView.setQuery("gReE", false);
        assertEquals(Arrays.asList("Green"), rows(activity));
        searchView.setQuery("yellow", false);
        assertEquals(Arrays.asList(), rows(activity));
        searchView.setQuery("", false);
        // An empty query is contained in every title, so all three rows return in their first
        // order.
        assertEquals(Arrays.asList("Blue", "Green", "Red"), rows(activity));
    }

    /**
     * Taps the row's delete button, fires the Delete item of the popup it opened and returns the
     * snackbar text the screen shows afterwards.
     */
    private static String deleteRow(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(position).findViewById(R.id.delete_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly instead of opening and tapping the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        // Runs the posted work so the list update and the snackbar appear before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return snackbar.getText().toString();
    }

    @Test
    public void deletesTheFileItsEntryAndItsRow() throws IOException {
        MainActivity activity = start(folder.getRoot(), "Blue", "Green");
        // Lays the list out first so the row's child view exists to click.
        rows(activity);
        assertEquals("File Deleted", deleteRow(activity, 0));
        assertFalse(new File(folder.getRoot(), "Blue.wav").exists());
        assertEquals(Arrays.asList("Green"), rows(activity));
        // The entry is gone from the media library as well, not only from the screen.
        assertEquals(1, MainActivity.getAllAudio(activity).size());
    }

    @Test
    public void keepsTheRowOfAFileThatCannotBeDeleted() throws IOException {
        MainActivity activity = start(folder.getRoot(), "Blue", "Green");
        rows(activity);
        // The file vanishes beforehand, so the app's delete must fail; the row and both library
        // entries then stay.
        new File(folder.getRoot(), "Blue.wav").delete();
        assertEquals("Cannot delete file", deleteRow(activity, 0));
        assertEquals(Arrays.asList("Blue", "Green"), rows(activity));
        assertEquals(2, MainActivity.getAllAudio(activity).size());
    }

    @Test
    public void menuButtonOpensTheDownloadScreen() throws IOException {
        // No titles, so the library is empty; the button still works.
        MainActivity activity = start(folder.getRoot());
        activity.findViewById(R.id.menu_button).performClick();
        // Robolectric only records the intent, so the download screen is built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        assertEquals("Download", download.titleIndicator.getText().toString());
        assertEquals(View.VISIBLE, download.youtubeLink.getVisibility());
        assertEquals("Download", download.downloadButton.getText().toString());
    }
}
