/*
 * Lets the user set the floating button's size and opacity. The size is stored as a string under
 * "size" in the shared "pref" preferences and sent as the int extra "size" of a
 * "ChangeBackTouchedSize" broadcast. The size seek bar shows it offset by 25, so 50 appears as
 * progress 25. Three radio buttons are presets of 25, 50 and 75, and radioForSize maps a stored
 * size back to one of them. Opacity is stored under "op" and sent as the "op" extra of
 * "HideBackTouched".
 */
package com.calvotra.backbutton;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChangeSize extends AppCompatActivity {
    private Button resetButton;
    private RadioGroup modeGroup;
    private SeekBar sizeSeekBar;
    private SeekBar alphaSeekBar;
    RadioButton smallRadio;
    RadioButton mediumRadio;
    RadioButton largeRadio;
    /**
     * When true, the next radio check event is consumed without applying a preset, and the flag is
     * cleared.
     */
    Boolean ignoreChange = Boolean.FALSE;
    int size;
    int opacity;

    final void savePreference(String key, String value) {
        SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getPreference(String key, String defaultValue) {
        SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    final void onSizeRadioChecked(int rid) {
        if(ignoreChange) {
            ignoreChange = Boolean.FALSE;
        } else {
            switch(rid) {
                // Medium preset: size 50, shown as progress 25; each preset also sends
                // "ShowBackTouched" after the size.
                case R.id.rdr_1:
                    this.sizeSeekBar.setProgress(25);
                    this.savePreference("size", "50");
                    this.getApplicationContext().sendBroadcast((new Intent("ChangeBackTouchedSize")).putExtra("size", 50));
                    this.sendBroadcast(new Intent("ShowBackTouched"));
                    break;
                case R.id.rdr_2:
                    this.sizeSeekBar.setProgress(50);
                    this.savePreference("size", "75");
                    this.getApplicationContext().sendBroadcast((new Intent("ChangeBackTouchedSize")).putExtra("size", 75));
                    this.sendBroadcast(new Intent("ShowBackTouched"));
                    break;
                case R.id.rdr_0:
                    this.sizeSeekBar.setProgress(0);
                    this.savePreference("size", "25");
                    this.sendBroadcast((new Intent("ChangeBackTouchedSize")).putExtra("size", 25));
                    this.sendBroadcast(new Intent("ShowBackTouched"));
            }

        }
    }

    /**
     * Sizes of 70 or more map to large, 30 or less to small, and anything in between to medium: 50
     * gives medium and 75 gives large.
     */
    final RadioButton radioForSize(int size) {
        RadioButton selectRadio = mediumRadio;
        if(size >= 70) {
            selectRadio = this.largeRadio;
        } else if(size <= 30) {
            selectRadio = this.smallRadio;
        }
        return selectRadio;
    }

    /**
     * Restores size 50 and opacity 150, saving and broadcasting both, then checks only the medium
     * radio.
     */
    final void resetDefaults() {
        this.sizeSeekBar.setProgress(25);
        this.savePreference("size", "50");
        this.sendBroadcast((new Intent("ChangeBackTouchedSize")).putExtra("size", 50));
        this.alphaSeekBar.setProgress(150);
        this.savePreference("op", "150");
        this.sendBroadcast((new Intent("HideBackTouched")).putExtra("op", 150));
        this.largeRadio.setChecked(false);
        this.smallRadio.setChecked(false);
        this.mediumRadio.setChecked(true);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_size);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.modeGroup = this.findViewById(R.id.rdrgrp_mode);
        this.sizeSeekBar = this.findViewById(R.id.seekBar_size);
        this.alphaSeekBar = this.findViewById(R.id.seekBar_alpha);
        this.resetButton = this.findViewById(R.id.btn_reset);
        this.smallRadio = this.findViewById(R.id.rdr_0);
        this.mediumRadio = this.findViewById(R.id.rdr_1);
        this.largeRadio = this.findViewById(R.id.rdr_2);
        // The size defaults to 50 when nothing is saved, and the seek bar position is the size
        // minus 25.
        this.size = Integer.parseInt(this.getPreference("size", "50"));
        this.sizeSeekBar.setProgress(this.size - 25);
        RadioButton selectRadio = radioForSize(this.size);

        selectRadio.setChecked(true);
        this.opacity = Integer.parseInt(this.getPreference("op", "150"));
        // A stored opacity of 30 is shown at the left end of the seek bar; any other value is used
        // directly as the progress.
        if(this.opacity == 30) {
            this.alphaSeekBar.setProgress(0);
        } else {
            this.alphaSeekBar.setProgress(this.opacity);
        }

        // Listeners are attached only after the saved values are shown, so restoring them does not
        // trigger saving or broadcasting.
        this.sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        this.alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));
        this.modeGroup.setOnCheckedChangeListener(new ModeCheckListener(this));
        this.resetButton.setOnClickListener(new ResetClickListener(this));
        CardView cardAd =findViewById(R.id.cardAd);
        AdView mAdView = this.findViewById(R.id.bottomAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new BottomAdVisibilityListener(this, cardAd));
        mAdView.loadAd(adRequest);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
