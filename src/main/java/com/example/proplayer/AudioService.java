/*
 * Plays tracks from PlayerActivity.audioList with a MediaPlayer, both as a bound service for the
 * screens and as a started service that receives notification button actions. playMedia and
 * createMediaPlayer pick a track by index, save its path, artist and title to the LAST_PLAYED
 * preferences, and build a new player; the wrappers below guard against a missing player.
 * Play/pause, next and previous, whether they arrive through onStartCommand or from bound callers,
 * go to the ActionPlaying callback registered with setCallBack. showNotification posts the
 * media-style foreground notification whose buttons reach NotificationReceiver and come back here
 * through onStartCommand.
 */
package com.example.proplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media.app.NotificationCompat;

import java.util.ArrayList;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Index of the current track in audioFileArray. createMediaPlayer sets it; the notification
     * and NowPlayingFragment read it.
     */
    int position = 0;
    MediaPlayer mediaPlayer;
    Uri uri;
    /**
     * One binder instance is returned to every client, and it hands out this service object
     * directly.
     */
    IBinder aBinder = new MyBinder();
    ActionPlaying actionPlaying;
    /**
     * Created in onCreate and released in onDestroy; its token ties the notification's media style
     * to this session.
     */
    MediaSessionCompat mediaSessionCompat;
    /**
     * This file name and these keys match those in NowPlayingFragment, so both classes read and
     * write the same stored last track.
     */
    public static final String LAST_AUDIO_PLAYED = "LAST_PLAYED";
    public static final String AUDIO_FILE = "STORED_AUDIO";
    public static final String ARTIST_NAME = "ARTIST NAME";
    public static final String AUDIO_NAME = "AUDIO NAME";
    /**
     * Replaced by the PlayerActivity.audioList reference on each playMedia call rather than
     * copied.
     */
    ArrayList<Audios> audioFileArray = new ArrayList<>();
    public AudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "My Audio");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the session; release does nothing when no player was
        // created.
        release();
        mediaSessionCompat.release();
    }

    public class MyBinder extends Binder {
        /**
         * Works only for clients in the same process, which can cast the IBinder back to MyBinder
         * as NowPlayingFragment does.
         */
        AudioService getService(){

            return AudioService.this;
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Bind", "Method");
        return aBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start intent may carry a track to play, a button action, or both; the track is handled
        // first. A restart after the process was killed brings no intent and nothing to do.
        if (intent == null){
            return START_STICKY;
        }
        // -1 marks an intent with no track. NotificationReceiver sends only an ActionName, so for
        // its intents only the button action runs.
        int myPosition = intent.getIntExtra("servicePosition", -1);
        String actionName = intent.getStringExtra("ActionName");
        if (myPosition != -1){
            playMedia(myPosition);
        }
        if (actionName != null){
            switch (actionName){
                case "playPause":
                    playPauseButtonClicked();
                    break;
                case "next":
                    nextButtonClicked();
                    break;
                case "previous":
                    previousButtonClicked();
                    break;
            }
        }

        // START_STICKY lets the system restart the service with a null intent, handled above.
        return START_STICKY;
    }

    /**
     * An existing player is stopped and released before the new one is made, so the previous track
     * stops before the next starts; a first call just creates and starts. Example: playMedia(3)
     * sets position to 3 and plays audioFileArray.get(3).
     */
    private void playMedia(int startPosition) {
        audioFileArray = PlayerActivity.audioList;
        position = startPosition;

        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();

            if (audioFileArray != null){
                createMediaPlayer(position);
                start();
            }
        }else{
            createMediaPlayer(position);
            start();
        }
    }

    /**
     * These wrappers do nothing, or give 0, while there is no player: before the first playMedia, or
     * when the chosen file could not be opened. pause is only called while playing.
     */
    void start(){
        if (mediaPlayer != null) mediaPlayer.start();
    }

    boolean isPlaying(){
        if (mediaPlayer != null){
            return  mediaPlayer.isPlaying();
        }
        // With no player yet, the user is told to pick a track and false is returned, so callers
        // show the play icon.
        Toast.makeText(this, "Please, select an audio first",  Toast.LENGTH_SHORT).show();
        return false;
    }
    void stop(){
        if (mediaPlayer != null) mediaPlayer.stop();
    }
    void release(){
        if (mediaPlayer != null) mediaPlayer.release();
    }
    int getDuration(){
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }
    /**
     * Here position is a playback offset in milliseconds, shadowing the track index field.
     */
    void seekTo(int position){
        if (mediaPlayer != null) mediaPlayer.seekTo(position);
    }

    int getCurrentPosition(){
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    void pause(){
        mediaPlayer.pause();
    }
    /**
     * Artist and title come from PlayerActivity.audioList at the same index as the path from
     * audioFileArray; playMedia makes these the same list. Preferences are written before the
     * player is created, so they name the chosen track even when it cannot be opened.
     */
    void createMediaPlayer(int positionInner){
        position = positionInner;
        uri = Uri.parse(audioFileArray.get(position).getPath());
        SharedPreferences.Editor pref = getSharedPreferences(LAST_AUDIO_PLAYED, MODE_PRIVATE).edit();
        pref.putString(AUDIO_FILE, uri.toString());
        pref.putString(ARTIST_NAME, PlayerActivity.audioList.get(position).getArtist());
        pref.putString(AUDIO_NAME, PlayerActivity.audioList.get(position).getTitle());
        pref.apply();
        // MediaPlayer.create returns null if the file cannot be opened; the wrappers then do nothing.
        mediaPlayer = MediaPlayer.create(getBaseContext(), uri);
    }
    /**
     * A player built by createMediaPlayer starts with no completion listener, so this must be
     * called again after each new player to keep catching track ends.
     */
    void onCompleted() {
        if (mediaPlayer != null) mediaPlayer.setOnCompletionListener(this);
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (actionPlaying != null) {
            actionPlaying.nextButtonClicked();
            if (mediaPlayer != null){
                createMediaPlayer(position);
                start();
                onCompleted();
            }
        }
    }
    void setCallBack(ActionPlaying actionPlaying){
        this.actionPlaying = actionPlaying;
    }
    /**
     * Needs API 31 because it passes FLAG_MUTABLE. The three broadcast intents share request code
     * 0 but differ in action, so each gets its own PendingIntent.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    void showNotification(int playPauseButton){
        Intent getYourAudioIntent = new Intent(this, PlayerActivity.class);

        PendingIntent.getActivity(this, 0, getYourAudioIntent, PendingIntent.FLAG_MUTABLE);

        //Broadcast Receiver Intent
        Intent previousIntent = new Intent(this, NotificationReceiver.class)
                .setAction("action_previous");

        PendingIntent previousPending = PendingIntent.getBroadcast(this, 0,
                previousIntent, PendingIntent.FLAG_MUTABLE);

        Intent pauseIntent = new Intent(this, NotificationReceiver.class)
                .setAction("action_play");

        PendingIntent pausePending = PendingIntent.getBroadcast(this, 0,
                pauseIntent, PendingIntent.FLAG_MUTABLE);

        Intent nextIntent = new Intent(this, NotificationReceiver.class)
                .setAction("action_next");

        PendingIntent nextPending = PendingIntent.getBroadcast(this, 0,
                nextIntent, PendingIntent.FLAG_MUTABLE);

        Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

        // The same drawable id serves as both the small icon and the play/pause action icon. Title
        // and artist come from audioFileArray at position.
        Notification notification = new androidx.core.app.NotificationCompat.Builder(this, "channel2")
                .setSmallIcon(playPauseButton)
                .setLargeIcon(thumbnail)
                .setContentTitle(audioFileArray.get(position).getTitle())
                .setContentText(audioFileArray.get(position).getArtist())
                .addAction(R.drawable.skip_previous, "Previous", previousPending)
                .addAction(playPauseButton, "Pause", pausePending)
                .addAction(R.drawable.skip_next, "Next", nextPending)
                .setStyle(new NotificationCompat.MediaStyle().setMediaSession(mediaSessionCompat.getSessionToken()))
                .setPriority(Notification.PRIORITY_HIGH)
                .setOnlyAlertOnce(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();

        // Promotes the service to the foreground with notification id 2; posting again with the
        // same id replaces the shown notification.
        startForeground(2, notification);
    }
    void playPauseButtonClicked(){
        if (actionPlaying != null){
            actionPlaying.playPauseButtonClicked();
        }
    }
    /**
     * Returns whether the press reached a callback. NowPlayingFragment refreshes its stored track
     * only on true.
     */
    boolean nextButtonClicked(){
        if (actionPlaying != null){
            actionPlaying.nextButtonClicked();
            return true;
        }else {
            Toast.makeText(this, "Please, select an audio first",  Toast.LENGTH_SHORT).show();
            return false;
        }

    }
    void previousButtonClicked(){
        if (actionPlaying != null){
            actionPlaying.prevButtonClicked();
        }
    }
}
