/*
 * Mini player showing the last track's title and artist, with play/pause and next buttons. While
 * SHOW_MINI_PLAYER is set, it binds to AudioService in onResume and unbinds in onPause, and it
 * acts on the service only through the binder's instance. Track details travel through the
 * LAST_PLAYED preferences and the static MainActivity fields. The next button writes the service's
 * current track to preferences, copies it into those fields and redraws from them; onResume draws
 * from the same fields.
 */
package com.example.proplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NowPlayingFragment extends Fragment implements ServiceConnection {
    TextView audioName, artist;
    AudioService audioService;
    ImageView nextButton, albumArt;
    FloatingActionButton playPauseButtonMini;
    View view;
    /**
     * Same file name and keys as in AudioService, so this fragment overwrites the values the
     * service saved.
     */
    public static final String LAST_AUDIO_PLAYED = "LAST_PLAYED";
    public static final String AUDIO_FILE = "STORED_AUDIO";
    public static final String ARTIST_NAME = "ARTIST NAME";
    public static final String AUDIO_NAME = "AUDIO NAME";




    /**
     * True only while a bindService call has succeeded and not been undone. undoBindService checks
     * it because unbinding a connection that is not bound throws.
     */
    boolean aIsBound;
    public NowPlayingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_now_playing, container, false);
        artist = view.findViewById(R.id.audio_artist_mini_player);
        audioName = view.findViewById(R.id.audio_name_mini_player);
        nextButton = view.findViewById(R.id.skip_next_botton);
        albumArt = view.findViewById(R.id.bottom_album_art);
        playPauseButtonMini = view.findViewById(R.id.play_pause_mini_player);

        // Nothing changes when no service is bound or no callback took the press. After a
        // successful next, the track at the service's position is saved and read straight back;
        // apply updates the in-memory values at once, so the read sees them. A null path clears
        // the MainActivity fields instead.
        nextButton.setOnClickListener(view -> {
            if (audioService != null){
                if (audioService.nextButtonClicked()){
                    if (getActivity() != null){

                        SharedPreferences.Editor editor = getActivity().getSharedPreferences(LAST_AUDIO_PLAYED, Context.MODE_PRIVATE).edit();
                        editor.putString(AUDIO_FILE, audioService.audioFileArray.get(audioService.position).getPath());
                        editor.putString(ARTIST_NAME, audioService.audioFileArray.get(audioService.position).getArtist());
                        editor.putString(AUDIO_NAME, audioService.audioFileArray.get(audioService.position).getTitle());
                        editor.apply();
                        SharedPreferences preferences = getActivity().getSharedPreferences(LAST_AUDIO_PLAYED, Context.MODE_PRIVATE);
                        String pathToFragment = preferences.getString(AUDIO_FILE, null);
                        String artistToFragment = preferences.getString(ARTIST_NAME, null);
                        String audioToFragment = preferences.getString(AUDIO_NAME, null);

                        if (pathToFragment != null){
                            MainActivity.SHOW_MINI_PLAYER = true;
                            MainActivity.PATH_TO_FRAGMENT = pathToFragment;
                            MainActivity.ARTIST_TO_FRAGMENT = artistToFragment;
                            MainActivity.AUDIO_TO_FRAGMENT = audioToFragment;
                        }
                        else {
                            MainActivity.SHOW_MINI_PLAYER = false;
                            MainActivity.PATH_TO_FRAGMENT = null;
                            MainActivity.ARTIST_TO_FRAGMENT = null;
                            MainActivity.AUDIO_TO_FRAGMENT = null;
                        }


                        // Drawn from the MainActivity fields just set, so the view matches what
                        // onResume would show.
                        if (MainActivity.SHOW_MINI_PLAYER){
                            Glide.with(requireContext())
                                    .load(R.drawable.play)
                                    .into(albumArt);
                            audioName.setText(MainActivity.AUDIO_TO_FRAGMENT);
                            artist.setText(MainActivity.ARTIST_TO_FRAGMENT);
                        }

                    }

                }
            }

        });

        // The service's toggle runs first, then isPlaying picks the icon: pause while playing,
        // play arrow otherwise, including when no player exists.
        playPauseButtonMini.setOnClickListener(view -> {
            if (audioService == null){
                Toast.makeText(getContext(), "Play an audio First", Toast.LENGTH_SHORT).show();
            }else{
                audioService.playPauseButtonClicked();
                if (audioService.isPlaying()){
                    playPauseButtonMini.setImageResource(R.drawable.pause);
                }else {
                    playPauseButtonMini.setImageResource(R.drawable.play_arrow);
                }
            }
        });
        return view;
    }

    public void doBindService(){
        Intent intent = new Intent(getContext(), AudioService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the result is kept so that
        // only a successful bind is undone.
        aIsBound = requireContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void undoBindService(){
        if (aIsBound){
            requireContext().unbindService(this);
            aIsBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a track has been chosen, this skips both drawing and binding, so the buttons find
        // no service unless one was bound earlier.
        if (MainActivity.SHOW_MINI_PLAYER){
            if (MainActivity.PATH_TO_FRAGMENT != null){
                Glide.with(requireContext())
                        .load(R.drawable.play)
                        .into(albumArt);
                audioName.setText(MainActivity.AUDIO_TO_FRAGMENT);
                artist.setText(MainActivity.ARTIST_TO_FRAGMENT);
            }
            doBindService();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding here pairs with binding in onResume, so each resume makes a fresh connection.
        undoBindService();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast works because AudioService returns its own MyBinder and runs in this process.
        AudioService.MyBinder myBinder = (AudioService.MyBinder) iBinder;
        audioService = myBinder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Called when the service's process is lost, not on unbindService, so the reference is
        // cleared only then.
        audioService = null;
    }
}
