/*
 * Tests ChangeIcon's grid while a BackButtonService runs, so the effect of each choice on chatHead
 * can be checked. Position 0 is the "ic_avtar" tile that opens the image picker, and positions 1
 * to 20 are ic_icon1 to ic_icon20. From position 21 come saved .jpg files in a hidden folder on
 * external storage, oldest first. The selection lives in "tempPath" and image mode in "image".
 * Each test sets the storage state before opening the screen.
 */
package com.calvotra.backbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    private BackButtonService service;
    private ChangeIcon screen;
    private GridView grid;

    private static File image(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time, not the name, is what orders saved images in the grid.
        file.setLastModified(modified);
        return file;
    }

    private static File folder() {
        // The folder is a dot followed by the app name and "_backicon", directly under the
        // external storage root.
        return new File(Environment.getExternalStorageDirectory(), "." + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "_backicon");
    }

    private void open() {
        // The service starts before the screen, so the screen's broadcasts reach a live chatHead.
        service = Robolectric.buildService(BackButtonService.class).create().startCommand(0, 1).get();
        screen = Robolectric.setupActivity(ChangeIcon.class);
        grid = screen.findViewById(R.id.grid_icon);
        // Runs the posted main-looper work, including delivery of any broadcast the screen sent
        // while opening.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        // No view is passed, and the position doubles as the id, matching the adapter's getItemId.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        tap(position);
    }

    private static BaseCursor pathRow(String path) {
        // A one-row cursor that answers any column name with index 0 and any string read with the
        // given path. The content resolver returns it for the picked uri.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public String getString(int columnIndex) {
                return path;
            }

            @Override
            public void close() {
            }
        };
    }

    private boolean marked(int position) {
        // Passing null builds a fresh cell, so no recycled background can mix in.
        // setBackgroundColor makes the background a ColorDrawable.
        return ((ColorDrawable) grid.getAdapter().getView(position, null, grid).getBackground()).getColor() == Color.DKGRAY;
    }

    @Test
    public void gridShowsTheTileTheIconsAndTheSavedImagesOldestFirstWithTheSelectedMarked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file created first gets the later time, so the expected order follows modification
        // time and not creation order or name.
        File newer = image(folder(), "IMG_1.jpg", 2_000_000L);
        File older = image(folder(), "IMG_2.jpg", 1_000_000L);
        pref.edit().putString("tempPath", "ic_icon4").commit();
        open();
        // One picker tile, 20 icons and 2 saved images make 23.
        assertEquals(23, grid.getAdapter().getCount());
        assertEquals("ic_avtar", grid.getAdapter().getItem(0));
        assertEquals("ic_icon1", grid.getAdapter().getItem(1));
        assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(21));
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(22));
        // Only the entry equal to the saved "ic_icon4" is marked.
        assertTrue(marked(4));
        assertFalse(marked(5));
        // The home arrow finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutExternalStorageOnlyTheBuiltInIconsShowWithAToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        open();
        // Without mounted storage a toast appears and only the tile and the 20 icons remain, 21
        // entries.
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(21, grid.getAdapter().getCount());
    }

    @Test
    public void tapSavesAndSendsTheIconAndMovesTheMark() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        tap(7);
        // A tap saves the entry's name and broadcasts it, so the running service shows that
        // drawable and the mark moves.
        assertEquals("ic_icon7", pref.getString("tempPath", null));
        assertEquals(R.drawable.ic_icon7, shadowOf(service.chatHead.getDrawable()).getCreatedFromResId());
        assertTrue(marked(7));
    }

    @Test
    public void theTileOpensThePickerAndThePickedImageIsCopiedSavedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picked file sits in the cache directory, outside the saved-images folder.
        File picked = image(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg", 1_000_000L);
        open();
        tap(0);
        // The tile starts, for a result, a chooser that wraps an ACTION_PICK intent.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri uri = Uri.parse("content://gallery/images/1");
        // The resolver answers a query on the picked uri with a cursor that gives the file's path.
        shadowOf(screen.getContentResolver()).setCursor(uri, pathRow(picked.getPath()));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        String copy = pref.getString("tempPath", "");
        // The copy is an IMG_ file ending in .jpg inside the folder. Its equal length shows the
        // whole file was copied, and as the only saved image it lands at position 21.
        assertTrue(copy.startsWith(folder().getAbsolutePath() + File.separator + "IMG_") && copy.endsWith(".jpg"));
        assertEquals(picked.length(), new File(copy).length());
        assertEquals("1", pref.getString("image", null));
        assertEquals(copy, grid.getAdapter().getItem(21));
        assertTrue(service.chatHead.getDrawable() instanceof CircleDrawable);
    }

    @Test
    public void aPickedImageWithoutAFilePathIsCopiedFromItsUri() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        tap(0);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://gallery/images/2");
        // With no cursor set for this uri, the 3000 bytes can only come from the uri's input
        // stream.
        byte[] bytes = new byte[3000];
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(bytes.length, new File(pref.getString("tempPath", "")).length());

        // On the second pick the cursor gives a null path, so the 10 bytes again come from the
        // stream. Both copies stay in the grid, 21 plus 2 entries.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes, 0, 10));
        shadowOf(screen.getContentResolver()).setCursor(uri, pathRow(null));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(10, new File(pref.getString("tempPath", "")).length());
        assertEquals(23, grid.getAdapter().getCount());
    }

    @Test
    public void longPressDeletesASavedImageAndSelectsTheEntryBeforeIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File first = image(folder(), "IMG_1.jpg", 1_000_000L);
        File second = image(folder(), "IMG_2.jpg", 2_000_000L);
        open();
        // Deleting the newest image at 22 removes its file and selects the older image at 21,
        // which shows as a CircleDrawable.
        longPress(22);
        assertFalse(second.exists());
        assertEquals(22, grid.getAdapter().getCount());
        assertEquals(first.getAbsolutePath(), pref.getString("tempPath", null));
        assertTrue(service.chatHead.getDrawable() instanceof CircleDrawable);

        // Deleting the last saved image selects the entry before it, the built-in ic_icon20.
        longPress(21);
        assertEquals("ic_icon20", pref.getString("tempPath", null));
        assertEquals(R.drawable.ic_icon20, shadowOf(service.chatHead.getDrawable()).getCreatedFromResId());
        assertEquals(21, grid.getAdapter().getCount());
    }

    @Test
    public void aBuiltInIconIsNotDeletedAndAFailedDeleteToasts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File gone = image(folder(), "IMG_1.jpg", 1_000_000L);
        open();
        // A long press on a built-in icon removes nothing, so 21 built-ins plus one image stay 22.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
        assertEquals(22, grid.getAdapter().getCount());
        // The file vanishes behind the screen's back, so deleting it fails with a toast and the
        // entry stays.
        gone.delete();
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 21, 21);
        assertEquals("Fail to remove", ShadowToast.getTextOfLatestToast());
        assertEquals(22, grid.getAdapter().getCount());
    }
}
