/*
 * Hosts the audio list. When MainActivity.audios holds at least one track, it builds an
 * AudioAdapter over that same list with a vertical layout manager. With an empty list, the
 * RecyclerView gets no adapter and stays blank.
 */
package com.example.proplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AudiosFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Static; each onCreateView that finds tracks replaces it with the new adapter.
     */
    static AudioAdapter audioAdapter;
    public AudiosFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_audios, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        if(MainActivity.audios.size() >= 1){
            audioAdapter = new AudioAdapter(getContext(), MainActivity.audios);
            recyclerView.setAdapter(audioAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }
        return view;
    }

}
