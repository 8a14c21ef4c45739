/*
 * Shows the about page and dresses its action bar with the launcher logo, the about title and the
 * creator subtitle; from Android 5.0 on it also tints the navigation bar.
 */
package com.melrizo.textsaver;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setSubtitle(this.getString(R.string.creator_info));
        actionBar.setTitle(this.getString(R.string.char_about));

        // Window.setNavigationBarColor exists only from API 21, so older versions keep the
        // system's bar colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.colorMelriZoShadow));
        }
    }
}
