/*
 * Builds its whole screen in code: a bare VideoView with playback controls, which starts the
 * chosen file at once.
 */
package com.pelravik.downloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the file at "pos" of the "songlist" extra that PhoneMediaAdapter sends.
 */
public class Video_Player extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a songlist extra this is null and songs.get throws; a missing pos gives 0, the
        // first file.
        ArrayList<File> songs = (ArrayList<File>) getIntent().getSerializableExtra("songlist");
        int position = getIntent().getIntExtra("pos", 0);

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // setVideoPath takes the file's plain path, not a URI.
        videoView.setVideoPath(songs.get(position).getPath());
        videoView.start();
    }
}
