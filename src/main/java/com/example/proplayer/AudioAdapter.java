/*
 * Shows the audio list in a RecyclerView. Each row displays a title and a fixed play icon, and
 * tapping it opens PlayerActivity with the row's index. Each row also has a popup menu whose
 * delete entry removes the file from storage, from MediaStore and from the list. The list is a
 * static field, so every adapter instance shares it. Until updateList replaces it with a copy, it
 * is the same ArrayList object the caller passed in. The row positions handed to the player and to
 * deletion are indexes into that shared list.
 */
package com.example.proplayer;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyViewHolder> {
    public Context aContext;
    /**
     * Static, so a new adapter or updateList replaces the list for all instances. The constructor
     * keeps the caller's list itself, so removals here also change the caller's list.
     */
    static ArrayList<Audios> audiosFiles;
    AudioAdapter(Context context, ArrayList<Audios> audios){
        this.aContext = context;
        audiosFiles = audios;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(aContext).inflate(R.layout.audio_items, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.file_name.setText(audiosFiles.get(position).getTitle());

        // Every row gets the same play drawable, whatever the track.
        Glide.with(aContext)
                .load(R.drawable.play)
                .into(holder.audio_art);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aContext, PlayerActivity.class);
                // The index sent is the position at bind time. After a delete,
                // notifyItemRangeChanged rebinds the later rows so their listeners get the shifted
                // indexes.
                intent.putExtra("position", position);
                aContext.startActivity(intent);

            }
        });

        holder.delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(aContext, v);
                popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.delete:
                                // deleteAudioFile removes the entry from the list itself
                                deleteAudioFile(position, v);
                                break;

                        }
                        return true;
                    }
                });
            }
        });

    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView file_name;
        ImageView audio_art;
        ImageView delete_button;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            file_name = itemView.findViewById(R.id.audio_file_name);
            audio_art = itemView.findViewById(R.id.audio_img);
            delete_button = itemView.findViewById(R.id.delete_button);
        }
    }

    /**
     * The file is deleted first. The MediaStore row, the list entry and the views change only if
     * that succeeds. getId must hold a decimal number or parseLong throws. Example: deleting index
     * 2 of 5 leaves 4 items; notifyItemRemoved(2) animates the gap, and notifyItemRangeChanged(2,
     * 4) rebinds rows from index 2 onward so their stored positions match.
     */
    private void deleteAudioFile(int position, View v){

        Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Long.parseLong(audiosFiles.get(position).getId()));

        File file = new File(audiosFiles.get(position).getPath());
        boolean deleted = file.delete();
        if (deleted){
            aContext.getApplicationContext().getContentResolver().delete(contentUri, null, null);
            audiosFiles.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, audiosFiles.size());
            Snackbar.make(v, "File Deleted", Snackbar.LENGTH_SHORT).show();
        }else {
            Snackbar.make(v, "Cannot delete file", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return audiosFiles.size();
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list are not seen.
     * Every row is redrawn because no finer change is known.
     */
    void updateList(ArrayList<Audios> audiosArrayList){
        audiosFiles = new ArrayList<>();
        audiosFiles.addAll(audiosArrayList);
        notifyDataSetChanged();
    }

}
