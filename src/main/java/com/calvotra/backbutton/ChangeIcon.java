/*
 * Lets the user choose the floating button's image from a grid. The grid's list starts with a
 * picker tile named "ic_avtar", then twenty built-in icon names, then the absolute paths of images
 * already copied into a hidden folder on external storage. Choosing an entry stores it under
 * "tempPath" in the shared "pref" preferences and broadcasts "ChangeBackTouched" with it as the
 * "path" extra. Choosing the picker tile opens the system image picker, and onActivityResult
 * copies the chosen image into the folder as a new jpg and selects it. A long press deletes a
 * copied image and falls back to the entry before it.
 */
package com.calvotra.backbutton;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class ChangeIcon extends AppCompatActivity {
    /**
     * Resource names of the built-in icons; they become entries 1 to 20 of iconPaths, right after
     * the picker tile.
     */
    private final String[] iconNames = new String[]{"ic_icon1", "ic_icon2", "ic_icon3", "ic_icon4", "ic_icon5", "ic_icon6", "ic_icon7", "ic_icon8", "ic_icon9", "ic_icon10", "ic_icon11", "ic_icon12", "ic_icon13", "ic_icon14", "ic_icon15", "ic_icon16", "ic_icon17", "ic_icon18", "ic_icon19", "ic_icon20"};
    private GridView gridView;
    private File[] iconFiles;
    private File iconDir;
    private IconAdapter adapter;
    /**
     * Raw list mixing resource names and absolute file paths; entries are cast to String whenever
     * they are read.
     */
    ArrayList iconPaths;
    private String appName;
    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    private static final int IntentRequest  = 3;
    private Uri pickedUri;
    // set after a long-press deletion so that the click which follows it is ignored
    private Boolean skipSelect = false;

    static String getPreference(ChangeIcon icon, String key, String defaultValue) {
        SharedPreferences pref = icon.getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    final void savePreference(String key, String value) {
        SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    final boolean deleteIcon(int i) {
        // Only entries whose path contains "jpg", the copied images, can be deleted; built-in
        // names and the picker tile are left alone.
        if(((String)this.iconPaths.get(i)).contains("jpg")) {
            if((new File((String)this.iconPaths.get(i))).delete()) {
                skipSelect = true;
                // After removal, index i - 1 holds the entry that sat just before the deleted one,
                // and it becomes the current image: deleting the first copied image at index 21
                // selects ic_icon20 at index 20.
                this.iconPaths.remove(i);
                this.savePreference("tempPath", (String)this.iconPaths.get(i - 1));
                this.sendBroadcast((new Intent("ChangeBackTouched")).putExtra("path", (String)this.iconPaths.get(i - 1)));
                this.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "Fail to remove", Toast.LENGTH_SHORT).show();
            }
        }

        // Returns false in every case, whether or not a file was removed.
        return false;
    }

    final void onIconSelected(int position) {
        // Consumes the one click that follows a deletion and clears the flag.
        if(skipSelect) {
            skipSelect = false;
        } else {
            // The picker tile opens the gallery, and the result arrives in onActivityResult with
            // request code 3.
            if(((String)this.iconPaths.get(position)).equalsIgnoreCase("ic_avtar")) {
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("return-data", false);
                startActivityForResult(Intent.createChooser(intent,"Complete action using"), IntentRequest);
            } else {
                this.savePreference("tempPath", (String) iconPaths.get(position));
                this.sendBroadcast((new Intent("ChangeBackTouched")).putExtra("path", (String) iconPaths.get(position)));
                this.savePreference("refresh", "1");
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == IntentRequest && resultCode == RESULT_OK) {
            pickedUri = data.getData();
            String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
            // Asks the media store for the file path behind the picked URI; the cursor may be null
            // or lack the column, leaving picturePath null.
            Cursor cursor = this.getContentResolver().query(pickedUri, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            // This is the same hidden folder as in onCreate, created here if it does not exist.
            this.iconDir = new File(Environment.getExternalStorageDirectory(), "." + this.appName + "_backicon/");
            if(!this.iconDir.exists()) {
                this.iconDir.mkdir();
            }

            String separator = File.separator;
            Calendar now = Calendar.getInstance();
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
            SimpleDateFormat hourFormat = new SimpleDateFormat("h", Locale.getDefault());
            SimpleDateFormat minuteFormat = new SimpleDateFormat("m", Locale.getDefault());
            String year = yearFormat.format(now.getTime());
            String hour = hourFormat.format(now.getTime());
            String day = dayFormat.format(now.getTime());
            int randomNumber = (new Random()).nextInt(100);
            // The name joins a random number from 0 to 99 with the year, day of month, 12-hour
            // hour and minute, none of them zero-padded.
            String fileName = "IMG_" + randomNumber + year + day + hour + minuteFormat.format(now.getTime()) + ".jpg";
            String imgPath = String.valueOf(this.iconDir) + separator + fileName;
            File tempFile = new File(imgPath);

            // Reads from the file path when the media store gave one, otherwise from the content
            // URI; both streams are closed when the block ends, even on error.
            try (InputStream in = picturePath != null ? new FileInputStream(picturePath) : this.getContentResolver().openInputStream(pickedUri);
                 OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buf = new byte[1024];

                int len;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                // Preferences are written only after the whole copy succeeds, so a failed copy
                // leaves the current selection unchanged.
                this.savePreference("image", "1");
                this.savePreference("tempPath", tempFile.getAbsolutePath());
                this.sendBroadcast((new Intent("ChangeBackTouched")).putExtra("path", tempFile.getAbsolutePath()));
                this.iconPaths.add(tempFile.getAbsolutePath());
                this.adapter.notifyDataSetChanged();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                // Removes the partly written file so that it does not appear in the grid next
                // time.
                tempFile.delete();
                Toast.makeText(this, "Fail to save image", Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_icon);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.appName = this.getResources().getString(R.string.app_name);
        this.gridView = this.findViewById(R.id.grid_icon);
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, iconDir stays null and the grid shows only the picker
        // tile and the built-in icons.
        if(state.equals(Environment.MEDIA_MOUNTED)) {
            this.iconDir = new File(Environment.getExternalStorageDirectory(), "." + this.appName + "_backicon/");
            this.iconDir.mkdirs();
        } else {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        this.iconPaths = new ArrayList(Arrays.asList(this.iconNames));
        // the picker tile goes first, so that no image deleteIcon removes has it before itself
        this.iconPaths.add(0, "ic_avtar");
        if(this.iconDir != null && this.iconDir.isDirectory()) {
            try {
                this.iconFiles = this.iconDir.listFiles();
                // Sorted by last-modified time, oldest first, so newer copies come last, where
                // onActivityResult also appends them.
                Arrays.sort(this.iconFiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
                for(File file : this.iconFiles) {
                    this.iconPaths.add(file.getAbsolutePath());
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        this.adapter = new IconAdapter(this, this, 0);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new IconSelectListener(this));
        this.gridView.setOnItemLongClickListener(new IconLongClickListener(this));
        AdView mAdView = this.findViewById(R.id.bottomAdView);
        CardView adCardView = this.findViewById(R.id.changeIconAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new BottomAdVisibilityListener(this, adCardView));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
