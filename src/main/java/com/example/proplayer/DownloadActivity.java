/*
 * Shows the download layout and keeps references to its title text, link field and button.
 * initView runs after setContentView because findViewById searches the content view just set.
 */
package com.example.proplayer;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DownloadActivity extends AppCompatActivity {

    TextView titleIndicator;
    EditText youtubeLink;
    Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_downlaod);
        initView();

    }

    private void initView() {
        titleIndicator = findViewById(R.id.title_indicator);
        youtubeLink = findViewById(R.id.youtube_link);
        downloadButton = findViewById(R.id.download_button);

    }

}
