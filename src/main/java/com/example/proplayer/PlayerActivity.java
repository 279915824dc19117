/*
 * Shows and controls the playback screen for one track of a shared list, while a bound
 * AudioService does the playing. onCreate reads the chosen index and list, starts the service, and
 * wires up the seek bar and the shuffle and repeat toggles. onResume binds to the service and
 * registers the play, next and previous click handlers, and onServiceConnected then fills in the
 * title, artist, cover and duration. Next and previous choose a new index from the static shuffle
 * and repeat flags in MainActivity, have the service rebuild its player for that index, and
 * refresh the views. The service field is null until binding completes and again after a
 * disconnect, so every click handler checks it first, and all times on screen are whole seconds
 * converted from the service's milliseconds.
 */
package com.example.proplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements ActionPlaying so that onServiceConnected can hand this activity to the service
 * through setCallBack, and ServiceConnection so that bindService reports back to this same object.
 */
public class PlayerActivity extends AppCompatActivity implements ActionPlaying, ServiceConnection {
    TextView audio_name, artist_name, duration_played, duration_total;
    ImageView cover_art, nextButton, previousButton, backButton, shuffleButton, repeatButton;
    FloatingActionButton playPauseButton;
    SeekBar seekBar;
    /**
     * Index into audioList of the track on screen. It is -1 until getIntentMethod reads the
     * launching intent's extra, and each next or previous step rewrites it.
     */
    int position = -1;

    /**
     * Static, so the list and uri outlive this instance. getIntentMethod replaces the list with
     * AudioAdapter.audiosFiles, so both names then refer to the same list object.
     */
    static ArrayList<Audios>  audioList = new ArrayList<>();
    static Uri uri;
    /**
     * Created during construction on the UI thread, so the seek-bar updates posted through it run
     * on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Each of these threads only registers one click listener and then ends; the clicks themselves
     * are still delivered on the UI thread.
     */
    private Thread playThread, prevThread, nextThread;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected.
     */
    AudioService audioService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature fails once content has
        // been set.
        setFullScreen();
        setContentView(R.layout.activity_player);
        getSupportActionBar().hide();
        initView();
        // Needs the views from initView because it sets the play/pause icon, and it starts
        // AudioService before onResume binds to it.
        getIntentMethod();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check stops the once-a-second setProgress calls from seeking the
                // player to where it already is. Progress is in seconds, so 83 becomes
                // seekTo(83000) milliseconds.
                if(audioService != null && fromUser){
                    audioService.seekTo(progress * 1000);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // On the UI thread this runs at once, then reposts itself every second until onDestroy
        // removes it. It checks for null because the service may not be bound yet, or may have
        // disconnected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(audioService != null){
                    // Integer division drops the partial second, so 83999 ms shows as 83.
                    int currentPosition = audioService.getCurrentPosition() / 1000;
                    seekBar.setProgress(currentPosition);
                    duration_played.setText(formattedTime(currentPosition));
                }
                handler.postDelayed(this, 1000);

            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are static in MainActivity, so the choice made here is what next and
                // previous read, and it persists after this screen closes.
                if(MainActivity.shuffleButtonBoolean){
                    MainActivity.shuffleButtonBoolean = false;
                    shuffleButton.setImageResource(R.drawable.shuffle_off);
                }else{
                    MainActivity.shuffleButtonBoolean = true;
                    shuffleButton.setImageResource(R.drawable.shuffle_on);
                }

            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While repeat is on, next and previous leave position unchanged, so the same
                // track is loaded again.
                if(MainActivity.repeatButtonBoolean){
                    MainActivity.repeatButtonBoolean = false;
                    repeatButton.setImageResource(R.drawable.repeat_off);
                }else{
                    MainActivity.repeatButtonBoolean = true;
                    repeatButton.setImageResource(R.drawable.repeat_on);
                }

            }
        });
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        Intent intent = new Intent(this, AudioService.class);
        // Binds on every resume and unbinds on every pause, so onServiceConnected runs each time
        // the screen returns and refreshes the views from the service.
        bindService(intent, this , BIND_AUTO_CREATE);
        // Each call starts fresh threads that set the button listeners again, replacing the ones
        // set on the previous resume.
        playThread();
        nextThread();
        prevThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the bindService in onResume. The service was also started with startService, so
        // unbinding alone does not stop it.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the seek-bar updates, which would otherwise repost themselves forever.
        handler.removeCallbacksAndMessages(null);
    }

    private void nextThread(){
        nextThread = new Thread(){
          @Override
          public void run(){
              super.run();
              nextButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Until the service connects there is no player to act on.
                      if (audioService != null) nextButtonClicked();

                  }
              });
          }
        };
        nextThread.start();
    }
    /**
     * Returns true on both paths. It stops and releases the current player, picks the new index,
     * then asks the service to create a player for it; setMax runs after createMediaPlayer so that
     * getDuration reads the new track.
     */
    @Override
    public boolean nextButtonClicked() {


        if (audioService.isPlaying()){
            audioService.stop();
            audioService.release();
            // Shuffle with repeat off draws any index from 0 to size-1. With repeat on, neither
            // branch runs and position stays, so the current track is reloaded.
            if (MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
               position = getRandom(audioList.size()-1);

            }else if(!MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
               // Wraps to the start: with 5 tracks, position 4 becomes (4+1) % 5 = 0.
               position = ((position +1) % audioList.size());
            }
            uri = Uri.parse(audioList.get(position).getPath());
            audioService.createMediaPlayer(position);
            metaData(uri);
            audio_name.setText(audioList.get(position).getTitle());
            artist_name.setText(audioList.get(position).getArtist());
            seekBar.setMax(audioService.getDuration()/1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(audioService != null){
                        int currentPosition = audioService.getCurrentPosition() / 1000;
                        seekBar.setProgress(currentPosition);
                    }
                    handler.postDelayed(this, 1000);

                }
            });
            audioService.onCompleted();
            // The notification icon is updated only on API level S and above; pause is shown
            // because the new track is about to play.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                audioService.showNotification(R.drawable.pause);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            // Playback is started only in this branch, so a track that was playing keeps playing
            // after the skip.
            audioService.start();
            return true;
        }
        // not playing: switch track but stay paused
        else{
            audioService.stop();
            audioService.release();
            if (MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
                position = getRandom(audioList.size()-1);

            }else if(!MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
                position = ((position +1) % audioList.size());
            }
            uri = Uri.parse(audioList.get(position).getPath());
            audioService.createMediaPlayer(position);
            metaData(uri);
            audio_name.setText(audioList.get(position).getTitle());
            artist_name.setText(audioList.get(position).getArtist());
            seekBar.setMax(audioService.getDuration()/1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(audioService != null){
                        int currentPosition = audioService.getCurrentPosition() / 1000;
                        seekBar.setProgress(currentPosition);
                    }
                    handler.postDelayed(this, 1000);

                }
            });
            audioService.onCompleted();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                audioService.showNotification(R.drawable.play_arrow);
            }
            playPauseButton.setImageResource(R.drawable.play_arrow);

            return true;
        }

    }

    /**
     * Returns a value from 0 to i inclusive, because the bound of nextInt is exclusive; i = 4
     * gives 0 to 4.
     */
    private int getRandom(int i){
        Random random = new Random();

        return random.nextInt(i + 1);
    }

    private void prevThread(){
        prevThread = new Thread(){
            @Override
            public void run(){
                super.run();
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioService != null) prevButtonClicked();

                    }
                });
            }
        };
        prevThread.start();
    }

    @Override
    public void prevButtonClicked() {
        // Follows the same steps as nextButtonClicked, except that the index moves backward and
        // nothing is returned.
        if (audioService.isPlaying()){
            audioService.stop();
            audioService.release();
            if (MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
                position = getRandom(audioList.size()-1);

            }else if(!MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
                // Wraps to the end: with 5 tracks, position 0 becomes 4; any other position drops
                // by one.
                position = ((position -1)  < 0 ? audioList.size()-1 : position-1);
            }
            uri = Uri.parse(audioList.get(position).getPath());
            audioService.createMediaPlayer(position);
            metaData(uri);
            audio_name.setText(audioList.get(position).getTitle());
            artist_name.setText(audioList.get(position).getArtist());
            seekBar.setMax(audioService.getDuration()/1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(audioService != null){
                        int currentPosition = audioService.getCurrentPosition() / 1000;
                        seekBar.setProgress(currentPosition);
                    }
                    handler.postDelayed(this, 1000);

                }
            });
            audioService.onCompleted();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                audioService.showNotification(R.drawable.pause);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            audioService.start();
        }else{
            audioService.stop();
            audioService.release();
            if (MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
                position = getRandom(audioList.size()-1);

            }else if(!MainActivity.shuffleButtonBoolean && !MainActivity.repeatButtonBoolean){
                position = ((position -1)  < 0 ? audioList.size()-1 : position-1);
            }
            uri = Uri.parse(audioList.get(position).getPath());
            audioService.createMediaPlayer(position);
            metaData(uri);
            audio_name.setText(audioList.get(position).getTitle());
            artist_name.setText(audioList.get(position).getArtist());
            seekBar.setMax(audioService.getDuration()/1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(audioService != null){
                        int currentPosition = audioService.getCurrentPosition() / 1000;
                        seekBar.setProgress(currentPosition);
                    }
                    handler.postDelayed(this, 1000);

                }
            });
            audioService.onCompleted();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                audioService.showNotification(R.drawable.play_arrow);
            }
            playPauseButton.setImageResource(R.drawable.play_arrow);
        }
    }

    private void playThread(){
        playThread = new Thread(){
          @Override
          public void run(){
              super.run();
              playPauseButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (audioService != null) playPauseButtonClicked();
                  }
              });
          }
        };
        playThread.start();

    }
    @Override
    public void playPauseButtonClicked() {
        if(audioService.isPlaying()){
            playPauseButton.setImageResource(R.drawable.play_arrow);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                audioService.showNotification(R.drawable.play_arrow);
            }
            audioService.pause();
            seekBar.setMax(audioService.getDuration()/1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(audioService != null){
                        int currentPosition = audioService.getCurrentPosition() / 1000;
                        seekBar.setProgress(currentPosition);
                    }
                    handler.postDelayed(this, 1000);

                }
            });

            }else{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                       audioService.showNotification(R.drawable.pause);
                    }
                    playPauseButton.setImageResource(R.drawable.pause);
                    audioService.start();
                    seekBar.setMax(audioService.getDuration()/1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(audioService != null){
                                int currentPosition = audioService.getCurrentPosition() / 1000;
                                seekBar.setProgress(currentPosition);
                            }
                            handler.postDelayed(this, 1000);

                        }
                    });
            }

        }



    /**
     * Takes whole seconds and builds minutes:seconds, with no cap on minutes; 125 gives 2:05, 600
     * gives 10:00 and 3725 gives 62:05.
     */
    private String formattedTime(int currentPosition){
        String totalOut = "";
        String totalNew = "";
        String seconds = String.valueOf(currentPosition % 60);
        String minutes = String.valueOf(currentPosition / 60);
        totalOut = minutes + ":" + seconds;
        totalNew = minutes + ":0" + seconds;
        // pad single-digit seconds with a leading zero
        if (seconds.length() == 1) return totalNew;
        else return  totalOut;
    }

    private void getIntentMethod() {
        // getIntExtra returns -1 when the intent lacks the extra.
        position = getIntent().getIntExtra("position", -1);
        // Takes AudioAdapter's list object itself, not a copy, so later changes to that list show
        // up here.
        audioList = AudioAdapter.audiosFiles;
        if(audioList != null){
            // Shows pause because the track is expected to start playing as soon as the service
            // starts.
            playPauseButton.setImageResource(R.drawable.pause);
            uri = Uri.parse(audioList.get(position).getPath());
        }

        // start the AudioService and pass it the selected position
        Intent serviceIntent = new Intent(this, AudioService.class);
        // The index goes to the service under a different key from the one this activity read.
        serviceIntent.putExtra("servicePosition", position);

        startService(serviceIntent);
    }



    private void initView(){
        audio_name = findViewById(R.id.audio_name);
        artist_name = findViewById(R.id.song_artist);
        duration_played = findViewById(R.id.durationPlayed);
        duration_total = findViewById(R.id.durationTotal);
        cover_art = findViewById(R.id.cover_art);

        nextButton = findViewById(R.id.skip_next);
        previousButton = findViewById(R.id.skip_previous);
        backButton = findViewById(R.id.back_button);

        shuffleButton = findViewById(R.id.shuffle);
        // The repeat button's view id is repeat_off whatever its current state; the icon is what
        // changes.
        repeatButton = findViewById(R.id.repeat_off);
        playPauseButton = findViewById(R.id.play_pause);
        seekBar = findViewById(R.id.seekBar);
    }


    /**
     * Fills the total-duration label from the list entry rather than from the retriever, and loads
     * the embedded cover if the file has one. It reads the field position, not the uri, for the
     * duration, so both must point at the same track.
     */
    private void metaData(Uri uri){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.toString());
        } catch (RuntimeException e) {
            // A removed or unreadable file has no cover to read, and getEmbeddedPicture gives null.
        }
        // getDuration is a string of milliseconds: "245000" gives 245 seconds, shown as 4:05.
        int durationTotal = Integer.parseInt(audioList.get(position).getDuration()) / 1000;
        duration_total.setText(formattedTime(durationTotal));
        byte[] art = retriever.getEmbeddedPicture();
        // With no embedded picture, the cover view keeps whatever it showed before.
        if(art != null){
            Glide.with(this).asBitmap().load(art).into(cover_art);
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only AudioService is bound here, so the binder is cast to its MyBinder to reach the
        // service object.
        AudioService.MyBinder binder = (AudioService.MyBinder) iBinder;
        audioService = binder.getService();
        // Lets the service call the ActionPlaying methods on this activity.
        audioService.setCallBack(this);
        // Reads the duration from the service's current player, so the seek range matches the
        // track that is actually loaded.
        seekBar.setMax(audioService.getDuration()/1000);
        metaData(uri);
        audio_name.setText(audioList.get(position).getTitle());
        artist_name.setText(audioList.get(position).getArtist());
        audioService.onCompleted();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            audioService.showNotification(R.drawable.pause);
        }


    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Nulling the field lets the periodic seek-bar updates, the seek listener and the button
        // handlers skip the service.
        audioService = null;
    }
}
