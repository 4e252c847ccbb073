/*
 * Tests ChangeSize's size bar, size radios, opacity bar and reset button, with a BackButtonService
 * running so chatHead's width and image alpha can be read. Bar progress is the size minus 25, and
 * radios rdr_0, rdr_1 and rdr_2 hold the presets 25, 50 and 75. Each test stores "size" and "op"
 * as strings before opening. It then runs two seconds of looper time so delayed work has finished.
 */
package com.calvotra.backbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangeSizeTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    private final float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    private BackButtonService service;
    private ChangeSize screen;

    /**
     * The values are written before the service and screen start, so both load them.
     */
    private void open(String size, String op) {
        pref.edit().putString("size", size).putString("op", op).commit();
        service = Robolectric.buildService(BackButtonService.class).create().startCommand(0, 1).get();
        screen = Robolectric.setupActivity(ChangeSize.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private SeekBar bar(int id) {
        return screen.findViewById(id);
    }

    private RadioButton radio(int id) {
        return screen.findViewById(id);
    }

    // as a finger moving the bar does
    private void drag(SeekBar bar, int progress) {
        // setProgress from code reports fromUser false, so the listener is called again below with
        // true to take the user path.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int buttonSize() {
        // The width in pixels is the size times density.
        return service.chatHead.getLayoutParams().width;
    }

    @Test
    public void opensWithTheSavedSizeAndOpacity() {
        open("70", "30");
        // Size "70" opens with progress 45 and the large radio checked.
        assertEquals(45, bar(R.id.seekBar_size).getProgress());
        assertTrue(radio(R.id.rdr_2).isChecked());
        assertEquals(0, bar(R.id.seekBar_alpha).getProgress());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void radioFollowsTheSizeBoundsSmallUpTo30AndLargeFrom70() {
        // Progress 5 is size 30, which is small, and 6 is size 31, which is medium. Progress 44 is
        // 69, still medium, and 45 is 70, which is large. Returning to 5 checks that moving down
        // works too.
        int[][] cases = {{5, R.id.rdr_0}, {6, R.id.rdr_1}, {44, R.id.rdr_1}, {45, R.id.rdr_2}, {5, R.id.rdr_0}};
        open("50", "150");
        for (int[] c : cases) {
            drag(bar(R.id.seekBar_size), c[0]);
            assertTrue(radio(c[1]).isChecked());
            assertEquals(c[0], bar(R.id.seekBar_size).getProgress());
        }
    }

    @Test
    public void sizeBarSavesAndSendsWhileTheRadioFollowsWithoutItsPreset() {
        open("50", "150");
        // Progress 47 gives size 72, which is large. The bar stays at 47 instead of jumping to the
        // large preset.
        drag(bar(R.id.seekBar_size), 47);
        assertEquals("72", pref.getString("size", null));
        assertEquals((int) (72 * density), buttonSize());
        assertTrue(radio(R.id.rdr_2).isChecked());
        assertEquals(47, bar(R.id.seekBar_size).getProgress());
        // the change was swallowed once; the next tap on a radio applies its preset
        assertFalse(screen.ignoreChange);
        // Progress 48 keeps the large radio, which is already checked, so the flag is not raised
        // again.
        drag(bar(R.id.seekBar_size), 48);
        assertFalse(screen.ignoreChange);
        // With the flag clear, a tap on the small radio applies its preset 25.
        radio(R.id.rdr_0).performClick();
        assertEquals("25", pref.getString("size", null));
    }

    @Test
    public void radiosSetTheirPresetAtFullAlphaThenTheSavedOpacityReturns() {
        open("50", "100");
        // Each row holds a radio, its preset size, and the expected bar progress, which is the
        // size minus 25.
        int[][] presets = {{R.id.rdr_0, 25, 0}, {R.id.rdr_2, 75, 50}, {R.id.rdr_1, 50, 25}};
        for (int[] preset : presets) {
            radio(preset[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(preset[1]), pref.getString("size", null));
            assertEquals(preset[2], bar(R.id.seekBar_size).getProgress());
            assertEquals((int) (preset[1] * density), buttonSize());
            // Right after a preset the button shows at full alpha 255. One second later the saved
            // opacity 100 returns.
            assertEquals(255, service.chatHead.getImageAlpha());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(100, service.chatHead.getImageAlpha());
        }
    }

    @Test
    public void opacityBarSavesAndSendsTheOpacityNeverBelow30() {
        open("50", "150");
        drag(bar(R.id.seekBar_alpha), 200);
        assertEquals("200", pref.getString("op", null));
        assertEquals(200, service.chatHead.getImageAlpha());
        drag(bar(R.id.seekBar_alpha), 5);
        assertEquals(30, service.chatHead.getImageAlpha());
    }

    @Test
    public void resetGivesMediumSizeAndDefaultOpacity() {
        open("75", "60");
        // Reset runs its immediate work and then a second of delayed work before the checks. The
        // expected defaults are size 50, opacity 150, the medium radio, and progress 25.
        screen.findViewById(R.id.btn_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50", pref.getString("size", null));
        assertEquals("150", pref.getString("op", null));
        assertTrue(radio(R.id.rdr_1).isChecked());
        assertEquals(25, bar(R.id.seekBar_size).getProgress());
        assertEquals((int) (50 * density), buttonSize());
        assertEquals(150, service.chatHead.getImageAlpha());
    }
}
