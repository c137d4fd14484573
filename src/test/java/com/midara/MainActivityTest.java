/*
 * Drives MainActivity through Robolectric: touches on the keyboard image, the tone and tuning
 * dialogs, the settings screen, the file player, the sliders and the menu. Each key press is
 * checked two ways: through the list of playback rates that the shadow sound pool recorded for a
 * sample, in call order, and through pixels of the bitmap the activity draws into the keyboard
 * ImageView. start builds a newly created activity before each test.
 */
package com.midara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.preference.SwitchPreference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's jobs, from MainActivity as Android starts it on a 1280x800 screen, where the keys
 * are 85 px wide and 582 px tall and the black keys 360 px tall.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the colours the keyboard bitmap should hold for a key at rest and when pressed.
     */
    private static final int WHITE = 0xFFFFFFFF, WHITE_PRESSED = 0xFF9EC9F0;
    private static final int BLACK = 0xFF111111, BLACK_PRESSED = 0xFF30408C;
    /**
     * A touch at height 500 lies below the 360 px black keys, so it hits only a white key; a touch
     * at height 100 lies within the black keys.
     */
    private static final float LOW = 500, HIGH = 100;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ImageView keys;

    @Before
    public void start() {
        // setup runs create, start and resume, so the keyboard is drawn and its touch listener is
        // set before any test touches it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        keys = activity.findViewById(R.id.imageView1);
    }

    @Test
    public void startDrawsKeyboard() {
        // x 42 falls inside white key 0 (0 to 84). x 85 is the border between keys 0 and 1, which
        // black key 15 covers.
        assertEquals(WHITE, pixel(42, 500));
        assertEquals(BLACK, pixel(85, 100));
        assertTrue(labelled());
    }

    @Test
    public void touchPlaysKeyAtItsRate() {
        // 42 / 85 = 0, so this press is key 0 at rate 0.5.
        touch(MotionEvent.ACTION_DOWN, 42, LOW);
        assertEquals(WHITE_PRESSED, pixel(42, 500));
        touch(MotionEvent.ACTION_UP, 42, LOW);
        assertEquals(WHITE, pixel(42, 500));
        // 637 / 85 = 7.49, so this press is white key 7 at rate 1.0.
        touch(MotionEvent.ACTION_DOWN, 637, LOW);
        touch(MotionEvent.ACTION_UP, 637, LOW);
        // the notch of white key 0 belongs to black key 15
        touch(MotionEvent.ACTION_DOWN, 70, HIGH);
        assertEquals(BLACK_PRESSED, pixel(85, 100));
        // Rates come back in play order: key 0, key 7, then black key 15. Releases add no
        // playbacks.
        assertEquals(Arrays.asList(0.5f, 1.0f, 0.5297316f), rates(R.raw.n_piano_2));
    }

    @Test
    public void fingersPlayTheirOwnKeysAndSlide() {
        touch(MotionEvent.ACTION_DOWN, 42, LOW);
        // The pointer-index bits mark pointer 1 as the one going down; pointer 0 stays on key 0
        // while pointer 1 lands on key 7.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 42, LOW, 637, LOW);
        // Pointer 0 slides to 127 / 85 = key 1. Key 0 turns white again and key 1 sounds at
        // 0.561231 = 0.5 × 2^(2/12).
        touch(MotionEvent.ACTION_MOVE, 127, LOW, 637, LOW);
        assertEquals(WHITE_PRESSED, pixel(127, 500));
        assertEquals(WHITE, pixel(42, 500));
        touch(MotionEvent.ACTION_UP, 127, LOW);
        // down on the uncovered strip at the right edge, then onto key 14: silent
        touch(MotionEvent.ACTION_DOWN, 1277, LOW);
        touch(MotionEvent.ACTION_MOVE, 1232, LOW);
        // Only three plays are recorded, because sliding from the empty strip onto key 14 (1232 /
        // 85 = 14.49) starts no sound.
        assertEquals(Arrays.asList(0.5f, 1.0f, 0.561231f), rates(R.raw.n_piano_2));
    }

    @Test
    public void toneDialogLoadsTheChosenSample() {
        activity.findViewById(R.id.Tones).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // The dialog lists twenty samples; row 1 starts checked with its image shown.
        assertEquals(20, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.itemimage)).getDrawable());
        assertTrue(((CheckedTextView) row.findViewById(R.id.itemtext)).isChecked());

        // Picking a row checks it and swaps the sample. Once the pool reports the guitar sample
        // loaded, it plays once at 0.8408964, which is 0.5 × 2^(9/12).
        list.performItemClick(null, 3, 3);
        CheckedTextView guitar = list.getAdapter().getView(3, null, list).findViewById(R.id.itemtext);
        assertEquals("Guitar", guitar.getText().toString());
        assertTrue(guitar.isChecked());
        pool().notifyResourceLoaded(R.raw.n_guitar, true);
        assertEquals(Arrays.asList(0.8408964f), rates(R.raw.n_guitar));
        // button1 closes the dialog, and the next key press uses the guitar sample: key 7 at 1.0.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());

        touch(MotionEvent.ACTION_DOWN, 637, LOW);
        assertEquals(Arrays.asList(0.8408964f, 1.0f), rates(R.raw.n_guitar));
    }

    @Test
    public void tuningRowsAndApply() {
        activity.findViewById(R.id.tunning).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // The thirteen rows match the flag array tunechecked.
        assertEquals(13, list.getCount());
        list.performItemClick(null, 1, 1);
        // Any of rows 1 to 12 can be checked together.
        list.performItemClick(null, 2, 2);
        assertTrue(((CheckedTextView) list.getAdapter().getView(2, null, list)).isChecked());
        assertArrayEquals(checked(1, 2), activity.tunechecked);
        // Checking row 0 clears every other row.
        list.performItemClick(null, 0, 0);
        assertArrayEquals(checked(0), activity.tunechecked);
        list.performItemClick(null, 1, 1);
        // Turning row 1 on and then off again while row 0 is set leaves only row 0 checked.
        list.performItemClick(null, 1, 1);
        assertArrayEquals(checked(0), activity.tunechecked);

        // Row 1 alone, applied with button1, lowers keys 7 and 14 as FreqMapper does: to 0.971937
        // and twice that, 1.943874.
        list.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.button1).performClick();
        touch(MotionEvent.ACTION_DOWN, 637, LOW);
        touch(MotionEvent.ACTION_UP, 637, LOW);
        touch(MotionEvent.ACTION_DOWN, 1232, LOW);
        assertEquals(Arrays.asList(0.971937f, 1.943874f), rates(R.raw.n_piano_2));
    }

    @Test
    public void settingsApplyOnReturn() {
        activity.findViewById(R.id.setting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());
        // The Setting screen is built from the intent MainActivity sent, so turning its switches
        // off changes the preferences MainActivity reads back.
        Setting setting = Robolectric.buildActivity(Setting.class, started).setup().get();
        for (String key : new String[]{"pressenable", "preflabel", "prefscreen"}) {
            ((SwitchPreference) setting.findPreference(key)).setChecked(false);
        }
        // Pausing and resuming MainActivity is what makes it read the switches again.
        controller.pause().resume();

        touch(MotionEvent.ACTION_DOWN, 42, LOW);
        // With the press switch off, the key still sounds but is not highlighted.
        assertEquals(WHITE, pixel(42, 500));
        assertEquals(Arrays.asList(0.5f), rates(R.raw.n_piano_2));
        assertFalse(labelled());
        assertFalse(keepsScreenOn(activity));
        // A newly created activity also leaves the screen-on flag off, so the stored switch is
        // read at creation as well as on resume.
        assertFalse(keepsScreenOn(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void loadAndPlayFile() {
        PlayButton play = new PlayButton();
        play.click();
        // Pressing play before any file is loaded only shows a toast.
        assertEquals("you must load music file first", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The cancelled result arrives on request code 1 and leaves loaded false.
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.loaded);

        Uri song = Uri.parse("content://media/external/audio/media/7");
        // Registering a 5000 ms duration for the uri lets the shadow player accept it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, song), new ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));
        ShadowMediaPlayer player = shadowOf(activity.mp);
        // as on a device, a call in the wrong state throws or moves the player to its error state
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals(song, player.getSourceUri());

        play.click();
        // Play starts the player looping and switches the button face to the pause image; the next
        // click pauses the player and restores the play face.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(activity.mp.isLooping());
        play.shows(R.drawable.pause);
        play.click();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        play.shows(R.drawable.play);
        play.click();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        ((ViewGroup) activity.findViewById(R.id.bar1)).getChildAt(4).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        play.click();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Pausing the activity stops playback and resets the button face.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        play.shows(R.drawable.play);

        // a second file, picked while the first is paused, takes its place and plays from the start
        controller.resume();
        play.click();
        // The two clicks start and then pause the first file before the second one is picked.
        play.click();
        Uri other = Uri.parse("content://media/external/audio/media/8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, other), new ShadowMediaPlayer.MediaInfo(5000, 0));
        controller.pause();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(other));
        controller.resume();
        // The shadow captured earlier now reports the second uri, so activity.mp is the same
        // player object, loaded again.
        assertEquals(other, player.getSourceUri());
        play.click();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void slidersSetVolumes() {
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar volume = activity.findViewById(R.id.seekBar);
        SeekBar rhythm = activity.findViewById(R.id.rythseekBar);
        volume.setProgress(max / 2);
        // The volume bar writes straight into the music stream volume.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        rhythm.setProgress(60);
        // Player volume is rhythm progress × stream volume / max / 80; with a max of 15, that is
        // 60 × 7 / 15 / 80 = 0.35.
        assertEquals(60f * (max / 2) / max / 80, shadowOf(activity.mp).getLeftVolume(), 1e-6);
        volume.setProgress(max);
        rhythm.setProgress(90);
        // The formula gives 90 × max / max / 80 = 1.125, yet 1 is expected, so the player volume
        // is held at 1.
        assertEquals(1f, shadowOf(activity.mp).getRightVolume(), 0);
    }

    @Test
    public void menuRatesAndOpensSettings() {
        shadowOf(activity).clickMenuItem(R.id.rate);
        // The rate item opens the market page for the package com.midara.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.midara"), market.getData());
        // checkActivities makes a start with no matching activity throw, and the app answers that
        // with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.sett);
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * shows compares the button face by constant state, since each getDrawable call may return a
     * new object.
     */
    private class PlayButton {
        final android.widget.Button view;

        PlayButton() {
            view = activity.findViewById(R.id.play);
        }

        void click() {
            view.performClick();
        }

        void shows(int face) {
            assertEquals(activity.getDrawable(face).getConstantState(), view.getBackground().getConstantState());
        }
    }

    /**
     * The varargs are read as x, y pairs; pair i becomes pointer id i, and the event goes straight
     * to the keyboard ImageView.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private ShadowSoundPool pool() {
        // The soundpool field is private, so it is read by reflection.
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundpool"));
    }

    private List<Float> rates(int sample) {
        List<Float> rates = new ArrayList<>();
        for (ShadowSoundPool.Playback playback : pool().getResourcePlaybacks(sample)) {
            rates.add(playback.rate);
        }
        return rates;
    }

    private int pixel(int x, int y) {
        // Pixels are read from the bitmap the activity set into the ImageView, not from the
        // screen.
        return ((BitmapDrawable) keys.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Whether the label box of white key 0, where "Fa" is written, holds any ink. */
    private boolean labelled() {
        for (int x = 46; x < 80; x++) {
            for (int y = 500; y < 525; y++) {
                if (pixel(x, y) != WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Builds the thirteen-flag array expected in tunechecked, with only the given rows set.
     */
    private static boolean[] checked(int... rows) {
        boolean[] flags = new boolean[13];
        for (int row : rows) {
            flags[row] = true;
        }
        return flags;
    }
}
