/*
 * Shows the menu layout and wires its two buttons: one starts the search screen, MainActivity, and
 * the other starts Downloads. The menu is never finished, so it stays beneath whichever screen it
 * opened.
 */
package com.pelravik.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen: leads to the search screen and to the downloads screen.
 */
public class MainMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold views with the ids searchButton and downloadsButton, or
        // findViewById returns null and the calls below throw.
        setContentView(R.layout.activity_main_menu);

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainMenu.this, MainActivity.class));
            }
        });
        findViewById(R.id.downloadsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainMenu.this, Downloads.class));
            }
        });
    }
}
