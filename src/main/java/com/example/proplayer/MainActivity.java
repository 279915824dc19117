/*
 * Shows the phone's audio library and lets the user search it. onCreate checks the read-audio
 * permission and either loads the list at once or asks for it, loading when
 * onRequestPermissionsResult reports a grant. showAudios fills the static audios list from
 * MediaStore and then places AudiosFragment and NowPlayingFragment. onResume copies the last
 * played track from AudioService's preferences into static fields for the mini player. Each change
 * of search text filters the full static list by title and hands the result to AudiosFragment's
 * adapter.
 */
package com.example.proplayer;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Chosen once, when the class loads: API 33 (TIRAMISU) and up ask for READ_MEDIA_AUDIO, older
     * releases for READ_EXTERNAL_STORAGE.
     */
    private static final String READ_AUDIO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The whole library. showAudios replaces it and the search never narrows it, so every new
     * query filters from all tracks.
     */
    static ArrayList<Audios> audios = new ArrayList<>();
    /**
     * Static, so the flag outlives any one screen; PlaybackTest resets both flags before each
     * test.
     */
    static boolean shuffleButtonBoolean = false;
    static boolean repeatButtonBoolean = false;
    /**
     * Set in onResume, and true only when a last played path was saved.
     */
    public static boolean SHOW_MINI_PLAYER = false;
    public static String PATH_TO_FRAGMENT = null;
    public static String ARTIST_TO_FRAGMENT = null;
    public static String AUDIO_TO_FRAGMENT = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        createNotificationChannel();
        findViewById(R.id.menu_button).setOnClickListener(v -> startActivity(new Intent(this, DownloadActivity.class)));
        // When permission is already held the list loads now; otherwise loading waits for the
        // permission callback.
        if (ContextCompat.checkSelfPermission(this, READ_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            showAudios();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_AUDIO}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result, as when the dialog is cancelled, loads nothing, so neither
        // fragment is placed.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAudios();
        }
    }

    private void showAudios() {
        // Loaded before AudiosFragment makes its view, which reads this list.
        audios = getAllAudio(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.aContainer, new AudiosFragment())
                .replace(R.id.fragment_bottom_player, new NowPlayingFragment())
                .commit();
    }

    /**
     * Returns a new list each call, and an empty one when the query gives no cursor.
     */
    static ArrayList<Audios> getAllAudio(Context context) {
        ArrayList<Audios> list = new ArrayList<>();
        // This order fixes the column indexes read below: 0 path, 1 title, 2 artist, 3 duration, 4
        // id.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID};
        // No selection and no sort order, so every audio row comes back in the order the provider
        // returns it.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Duration is kept as text, such as "3000" for a three-second file.
                list.add(new Audios(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
            cursor.close();
        }
        return list;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The playing notification is posted on this channel id, as PlaybackTest checks.
            NotificationChannel channel = new NotificationChannel("channel2", "Playing", NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the fragments resume, so NowPlayingFragment shows the last track played.
        SharedPreferences preferences = getSharedPreferences(AudioService.LAST_AUDIO_PLAYED, MODE_PRIVATE);
        // Null until a track has been played, which keeps the mini player hidden.
        PATH_TO_FRAGMENT = preferences.getString(AudioService.AUDIO_FILE, null);
        SHOW_MINI_PLAYER = PATH_TO_FRAGMENT != null;
        ARTIST_TO_FRAGMENT = preferences.getString(AudioService.ARTIST_NAME, null);
        AUDIO_TO_FRAGMENT = preferences.getString(AudioService.AUDIO_NAME, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_option).getActionView();
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False leaves the submit to the SearchView's default handling; filtering already happens
        // on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both sides are lowercased, so "gReE" matches "Green"; empty text is contained in every
        // title and brings back the full list.
        String userInput = newText.toLowerCase();
        ArrayList<Audios> myFiles = new ArrayList<>();
        for (Audios audio : audios) {
            if (audio.getTitle().toLowerCase().contains(userInput)) {
                myFiles.add(audio);
            }
        }
        // The adapter is null until AudiosFragment has made it, as when permission was never
        // granted; then the query changes nothing.
        if (AudiosFragment.audioAdapter != null) {
            AudiosFragment.audioAdapter.updateList(myFiles);
        }
        return true;
    }
}
