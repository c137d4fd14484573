/*
 * Runs a touch piano of 15 white and 10 black keys: each key's touch area is built once as a
 * Region sized from the screen, all keys are drawn into one bitmap shown in an ImageView, and
 * every touch is hit-tested against the Regions. A hit plays the single loaded SoundPool sample at
 * a rate looked up per key in freqMap, so each pitch comes from resampling the same note.
 * activePointers ties each finger's pointer id to its key, which lets a finger slide from key to
 * key and lets one lift redraw only its key. Dialogs switch the instrument sample and the tuning
 * map, a MediaPlayer loops a picked audio file under two seek bars, and shared preferences, reread
 * on each resume, switch press marks, labels and keep-screen-on.
 */
package com.midara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements View.OnTouchListener {

    /**
     * 25 is numWk plus numBk; keyregarray and the drawing loops rely on white keys taking indices
     * 0 to 14 and black keys 15 to 24.
     */
    private static final int numKeys = 25;
    private static final int numWk = 15;
    private static final int numBk = 10;
    /**
     * Touch area per key, filled by makeRegions: white keys left to right at 0 to 14, then black
     * keys left to right at 15 to 24.
     */
    private Region[] keyregarray = new Region[numKeys];
    /**
     * Holds the key index for each pointer id, or -1 when that pointer holds no key.
     */
    private int[] activePointers = new int[numKeys];
    /**
     * Full white key height, 75% of the usable height; it is also the clip height for every key
     * Region.
     */
    private int KeyH;
    /**
     * Width of one white key, the display width divided by 15, with the remainder left blank at
     * the right edge; onTouch divides x by it to find the first key worth testing.
     */
    private int KeyW;
    /**
     * Row last clicked in the tuning dialog; row 0 makes the close button pass true as the second
     * argument of fmap.getmap, any other row passes false.
     */
    private int lasttune=0;
    /**
     * Labels of the 15 white keys, left to right, drawn only while settlabel is on.
     */
    private final String labst[] = {"Fa", "Sol", "La", "Si", "Do", "Re", "Mi",
            "Fa", "Sol", "La", "Si", "Do", "Re", "Mi", "Fa"};
    /**
     * Display width in pixels; dish below is the display height less the status bar, and every bar
     * and key size is a fraction of these two.
     */
    private int disw;
    private int dish;
    private int statesize;
    /**
     * Side of the square tones, tuning and setting buttons, 75% of the bar height.
     */
    private int buttonhight;
    /**
     * Control bar height, 25% of dish, so the bar and the 75% of key height together fill the
     * usable height.
     */
    private int barsize;
    private LinearLayout bar;
    private Drawable drawable_white;
    private Drawable drawable_black;
    private Drawable drawable_white_press;
    private Drawable drawable_black_press;
    private ImageView iv;
    /**
     * Label box taken from white key 0; the label of key i is drawn at its left plus i key widths,
     * with its top as the text baseline.
     */
    Rect lab;
    private Paint paintlab;
    /**
     * Screen-sized bitmap that mycanvas draws every key into; bitmap_keyboard refers to this same
     * bitmap and is what the ImageView is given.
     */
    private Bitmap btmp;
    private Bitmap bitmap_keyboard;
    /**
     * Black key width, 58% of KeyW; BKeyH below is 62% of KeyH and is also the depth of the
     * notches cut into white keys.
     */
    private int BKeyW;
    private int BKeyH;
    private int addh;
    private Canvas mycanvas;
    private Button buttontones;
    private Button buttontune;
    private Button buttonsetting;
    private Button buttonplay;
    private Button buttonload;
    private Button buttonsett;
    private Dialog dialog;
    MediaPlayer mp;
    Uri uri;
    /**
     * Player state read by playfile: loaded means a data source is set, playing means started,
     * paused means paused and resumable without prepare.
     */
    boolean playing = false;
    boolean loaded = false;
    boolean paused = false;
    public static Handler localhandler;
    private SoundPool soundpool;
    /**
     * Names listed in the tones and tuning dialogs, both taken from FreqMapper.
     */
    private List<String> tonename;
    private List<String> tunename;
    private List<Integer> saving;
    /**
     * Playback rate per key index, passed to SoundPool as the rate so one sample yields every
     * pitch; the tuning dialog rebuilds it.
     */
    private HashMap<Integer, Float> freqMap;
    /**
     * Instrument index, as chosen in the tones dialog, to its raw sample resource.
     */
    private HashMap<Integer, Integer> soundsMap;
    /**
     * Instrument index into soundsMap; oldtone stays -1 until the first sample has been loaded.
     */
    public int mytone;
    public int oldtone;
    /**
     * SoundPool sample id of the current instrument, the only sample playSound plays.
     */
    public int loadedsound;
    AudioManager mgr;
    private FreqMapper fmap;
    /**
     * Key index of the most recent note started by a touch or a slide.
     */
    public int lstpress;
    private plytrackthread thr;
    public int basictones;
    /**
     * Preference mirrors: settpress enables press marks, settlabel draws key labels, settscreen
     * keeps the screen on; backupsett and updatesett set them from shared preferences.
     */
    static boolean settpress = true;
    static boolean settscreen = false;
    static boolean settlabel = true;
    static boolean settecho = true;
    static boolean recOn = false;
    static boolean isrec = false;
    /**
     * Checked state of the 13 tuning rows; row 0 excludes the others, and after every click in the
     * tuning dialog at least one row stays checked.
     */
    public boolean[] tunechecked = {true, false, false, false, false, false, false, false, false, false, false, false, false};
    private SeekBar volumeSeekbar = null;
    private SeekBar rythmSeekbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: backupsett sets settlabel before the first draw, LoadLayoutParams
        // sets the sizes makeRegions reads, makeRegions fills keyregarray and lab before resetdraw
        // draws them, and disw and dish must be known before btmp is created.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // required step to use preferances from main activity
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        backupsett();  //load preferences into variables

        mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        mp = new MediaPlayer();
        setVolumeControlStream(AudioManager.STREAM_MUSIC); // makes volum windows always control MUSIC STREAM


        fmap = new FreqMapper();
        tonename = fmap.getTonename();
        tunename = fmap.getTunename();
        saving = new ArrayList<Integer>();
        // Up to four notes can sound at once.
        soundpool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundsMap = new HashMap<Integer, Integer>();
        soundsMap.put(0, R.raw.n_piano_1);
        soundsMap.put(1, R.raw.n_piano_2);
        soundsMap.put(2, R.raw.n_piano_3);
        soundsMap.put(3, R.raw.n_guitar);
        soundsMap.put(4, R.raw.n_epiano);
        soundsMap.put(5, R.raw.n_vibra);
        soundsMap.put(6, R.raw.n_pizzicato);
        soundsMap.put(7, R.raw.n_rhodes);
        soundsMap.put(8, R.raw.n_sax);
        soundsMap.put(9, R.raw.n_synth);
        soundsMap.put(10, R.raw.n_accordion);
        soundsMap.put(11, R.raw.n_bass);
        soundsMap.put(12, R.raw.n_flute);
        soundsMap.put(13, R.raw.n_harmonica);
        soundsMap.put(14, R.raw.n_harp);
        soundsMap.put(15, R.raw.n_macaras);
        soundsMap.put(16, R.raw.n_organ);
        soundsMap.put(17, R.raw.n_trumpet);
        soundsMap.put(18, R.raw.n_vibraphone);
        soundsMap.put(19, R.raw.n_violin);
        // Instrument 1 is the starting sound, and oldtone -1 tells loadsound there is no earlier
        // sample to unload.
        mytone = 1;
        oldtone = -1;
        loadsound();
        // The starting tunechecked has only row 0 checked, which matches the true flag passed
        // here.
        freqMap = fmap.getmap(tunechecked, true);

        paintlab = new Paint();
        paintlab.setColor(Color.BLACK);
        paintlab.setStyle(Paint.Style.FILL);
        paintlab.setTextSize(26);


        // load the key drawables once so they can be reused for every redraw
        Resources res = getResources();
        drawable_white = res.getDrawable(R.drawable.white);
        drawable_black = res.getDrawable(R.drawable.black);
        drawable_white_press = res.getDrawable(R.drawable.white_pressed);
        drawable_black_press = res.getDrawable(R.drawable.black_pressed);

        // calling views (widgts) ids once, in same time couple widgets in program symbols ex:buttontones
        bar = (LinearLayout) findViewById(R.id.bar1);
        buttontones = (Button) findViewById(R.id.Tones);
        buttontune = (Button) findViewById(R.id.tunning);
        buttonsetting = (Button) findViewById(R.id.setting);
        buttonplay = (Button) findViewById(R.id.play);
        buttonload = (Button) findViewById(R.id.file);
        buttonsett = (Button) findViewById(R.id.setting);

        // size the control bar and its buttons to the screen
        LoadLayoutParams();
        // build the touch areas of the keys as Regions
        makeRegions();

        //making the array of active touches will used in onTouch
        for (int i = 0; i < numKeys; i++) {
            activePointers[i] = -1;
        }
        iv = (ImageView) findViewById(R.id.imageView1);
        iv.setOnTouchListener(this);
        // The bitmap covers the whole usable display, though the keys fill only its top KeyH rows.
        btmp = Bitmap.createBitmap(disw, dish, Bitmap.Config.ARGB_8888);
        mycanvas = new Canvas(btmp);
        resetdraw(); // call draw of all keys without pressing

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        initseekbars();

    }

    /**
     * Must run after the bar and buttons are found and before makeRegions, which reads the key
     * sizes set here. Example: a 1280 by 800 display with a 50 px status bar gives dish 750,
     * barsize 187, buttonhight 140, small buttons 93, KeyW 85, KeyH 562, BKeyW 49, BKeyH 348 and
     * addh 243.
     */
    public void LoadLayoutParams() {
        // this method responsible for giving layout parameters for program which will show identical on all devices
        statesize = getStatusBarHeight();                                           //height of the status bar
        Display mydisp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        disw = mydisp.getWidth();
        dish = mydisp.getHeight() - statesize;   //makes dish free from statbar



        barsize = (int) (dish * 0.25);

        // setting control bar params

        buttonhight = (int) (barsize * 0.75); // left for tone & tuning buttons to knew the button height
        int sbuttonhight = (int) (barsize * 0.5); // for samall buttons (play, load, setting)


        KeyW = disw / numWk;
        KeyH = (int) (dish * 0.75);


        BKeyW = (int) (KeyW * 0.58);
        BKeyH = (int) (KeyH * 0.62);
        addh = (int) (BKeyH * 0.7);


        ViewGroup.LayoutParams barparams = bar.getLayoutParams();
        ViewGroup.LayoutParams tonesparams = buttontones.getLayoutParams();
        ViewGroup.LayoutParams tuneparams = buttontune.getLayoutParams();
        ViewGroup.LayoutParams settingparams = buttonsetting.getLayoutParams();
        ViewGroup.LayoutParams playparams = buttonplay.getLayoutParams();
        ViewGroup.LayoutParams loadparams = buttonload.getLayoutParams();
        // buttonsetting and buttonsett both come from R.id.setting, so they share these params and
        // the small size, set last, is the one that applies.
        ViewGroup.LayoutParams settparams = buttonsett.getLayoutParams();

        barparams.height = barsize;
        tonesparams.height = buttonhight;
        tonesparams.width = buttonhight;
        tuneparams.height = buttonhight;
        tuneparams.width = buttonhight;
        settingparams.height = buttonhight;
        settingparams.width = buttonhight;

        playparams.height = sbuttonhight;
        playparams.width = sbuttonhight;
        loadparams.height = sbuttonhight;
        loadparams.width = sbuttonhight;
        settparams.height = sbuttonhight;
        settparams.width = sbuttonhight;

    }

    /**
     * Looks up the platform dimen status_bar_height by name; when no id comes back it returns 0,
     * and the full display height is then used for the keyboard.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Wires two seek bars: rythmSeekbar scales only the MediaPlayer track, volumeSeekbar sets the
     * system music stream that both the track and the piano notes play on. Each has its own try,
     * so a failure in one still leaves the other set up.
     */
    private void initseekbars () {
        try{
            // music player volume controller
            rythmSeekbar= (SeekBar) findViewById(R.id.rythseekBar);
            rythmSeekbar.setMax(100);
            rythmSeekbar.setProgress(100);

            rythmSeekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            float volumemain = streamVolumeCurrent / streamVolumeMax;
                            // Scales the track by the current stream level: progress 100 with the
                            // stream at half gives 100 × 0.5 / 80 = 0.625; with the stream at
                            // full, progress 80 already reaches 1 and higher values are capped,
                            // since MediaPlayer volume runs from 0 to 1.
                            float  vol=(progress*volumemain/80);
                            if (vol>1){vol=1;}
                            Log.d("notes",volumemain+"/ "+progress+"/ "+vol);
                            mp.setVolume(vol, vol);
                        }
                    });



        }
        catch(Exception e){
            e.printStackTrace();
        }


        try {

            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar);
            // The bar's range is the stream's own step count and it starts at the current level,
            // so progress maps straight to a volume index; flag 0 sets it without showing the
            // system volume panel.
            volumeSeekbar.setMax(mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                                                      }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        }

        catch(Exception e){
            e.printStackTrace();
        }




    }



        /**
         * Copies the preferences into the static flags without redrawing, since during onCreate
         * the keyboard is not built yet; the true defaults apply only to keys that are still
         * missing.
         */
        public void backupsett() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        settpress = sharedPref.getBoolean("pressenable", true);
        settlabel = sharedPref.getBoolean("preflabel", true);
        settscreen = sharedPref.getBoolean("prefscreen", true);
        if (settscreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Same reads as backupsett plus a full redraw, so a label change made in the settings screen
     * shows on return; onResume calls it, which also covers the first start.
     */
    public void updatesett() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        settpress = sharedPref.getBoolean("pressenable", true);
        settlabel = sharedPref.getBoolean("preflabel", true);
        resetdraw();
        settscreen = sharedPref.getBoolean("prefscreen", true);

        if (settscreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Plays the current sample at the key's rate from freqMap, both channels at the music stream's
     * fraction of its maximum, e.g. level 7 of 15 gives about 0.47. The key needs an entry in
     * freqMap, since unboxing a missing value throws.
     */
    public void playSound(int key) {
        float fSpeed = freqMap.get(key);
        final float streamVolumeCurrent = mgr
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        final float streamVolumeMax = mgr
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final float volume = streamVolumeCurrent / streamVolumeMax;
        soundpool.play(loadedsound, volume, volume, 1, 0, fSpeed);
    }

    /**
     * Swaps the single loaded sample: unloads the previous one once anything has been loaded, then
     * starts an asynchronous load of mytone's resource. loadedsound gets the new id at once, but
     * the sample plays only after loading ends, which the tones dialog waits for through its
     * listener.
     */
    private void loadsound() {
        if (oldtone != -1) {
            soundpool.unload(loadedsound);
        }
        oldtone = mytone;
        loadedsound = soundpool.load(this, soundsMap.get(mytone), 1);
    }

    /**
     * Builds four outlines at the origin and copies them along the keyboard: path 0 is a white key
     * notched top right for a black key on its right, path 1 is notched on both sides, path 2 only
     * top left, path 3 is the black key rectangle. Each notch is half a black key wide and BKeyH
     * deep, so a white key's Region leaves out the black keys beside it.
     */
    private void makeRegions() {
        int bkw = BKeyW;
        int bkh = BKeyH;
        int keyw = KeyW;
        int keyh = KeyH;
        int startx = 0;
        int starty = 0;

        Path[] path = {new Path(), new Path(), new Path(), new Path()};
        // A new Path starts at the origin, so this first lineTo runs down the left edge.
        path[0].lineTo(startx, keyh);
        path[0].lineTo(keyw, keyh);
        path[0].lineTo(keyw, bkh);
        path[0].lineTo(keyw - bkw / 2, bkh);
        path[0].lineTo(keyw - bkw / 2, starty);
        path[0].close();
        path[1].moveTo(bkw / 2, starty);
        path[1].lineTo(bkw / 2, bkh);
        path[1].lineTo(startx, bkh);
        path[1].lineTo(startx, keyh);
        path[1].lineTo(keyw, keyh);
        path[1].lineTo(keyw, bkh);
        path[1].lineTo(keyw - bkw / 2, bkh);
        path[1].lineTo(keyw - bkw / 2, starty);
        path[1].close();
        path[2].moveTo(bkw / 2, 0);
        path[2].lineTo(bkw / 2, bkh);
        path[2].lineTo(startx, bkh);
        path[2].lineTo(startx, keyh);
        path[2].lineTo(keyw, keyh);
        path[2].lineTo(keyw, starty);
        path[2].close();
        path[3].addRect(startx, starty, bkw, bkh, Path.Direction.CCW);

        // Clip area for setPath: the keyboard rows across the whole width.
        Region region = new Region(0, 0, disw, keyh);
        // The first 15 entries pick the outline of each white key; the next 14 stand for the
        // boundaries after white keys 0 to 13, with 3 for a black key and -1 for none, giving
        // groups of three and two black keys.
        int[] kt = {0, 1, 1, 2, 0, 1, 2, 0, 1, 1, 2, 0, 1, 2, 0, 3, 3, 3, -1, 3, 3, -1, 3, 3, 3, -1, 3, 3, -1};

        //regions of the white keys
        for (int i = 0; i < numWk; i++) {
            keyregarray[i] = new Region();
            Path pathtmp = new Path();
            // White key i is shifted right by i key widths; with KeyW 85, key 3 starts at x 255.
            pathtmp.addPath(path[kt[i]], i * keyw, starty);
            keyregarray[i].setPath(pathtmp, region);
        }
        // The last white key has no black key on its right, so it takes its whole rectangle.
        keyregarray[14].set(keyregarray[14].getBounds());

        // regions of the black keys, -1 marks a gap without a black key
        for (int i = numWk, j = numWk; i < kt.length; i++) {
            if (kt[i] != -1) {
                keyregarray[j] = new Region();
                Path pathtmp = new Path();
                // Centres the black key on the boundary after white key i - numWk. With KeyW 85 and
                // BKeyW 49, the first one spans x 61 to 110.
                pathtmp.addPath(path[kt[i]], (i - numWk + 1) * keyw - bkw / 2, 0);
                keyregarray[j].setPath(pathtmp, region);
                j++;
            }

        }

        // Label box from key 0: the top moves down to 90% of the key height and the left moves in
        // by 8% of keyh, so with KeyH 562 the text baseline sits at y 505 and key 0's label starts
        // at x 44.
        lab = keyregarray[0].getBounds();
        lab.top = (int) (lab.top + (keyh) * 0.9);
        lab.bottom = (int) (lab.bottom - (keyh) * 0.05);
        lab.right = (int) (lab.right - (keyw) * 0.1);
        lab.left = (int) (lab.left + (keyh) * 0.08);


    }

    /**
     * Repaints the whole keyboard unpressed: all white keys first, with labels when enabled, then
     * all black keys over them, because a white drawable fills its full bounding box, notches
     * included. The bitmap is handed to the view through runOnUiThread.
     */
    private void resetdraw() {

        for (int i = 0; i < numWk; i++) {
            drawable_white.setBounds(keyregarray[i].getBounds());
            drawable_white.draw(mycanvas);
            if (settlabel)
                mycanvas.drawText(labst[i], lab.left + KeyW * i, lab.top, paintlab);
        }
        for (int i = numWk; i < numKeys; i++) {
            drawable_black.setBounds(keyregarray[i].getBounds());
            drawable_black.draw(mycanvas);
        }

        bitmap_keyboard = btmp;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv.setImageBitmap(bitmap_keyboard);
            }
        });

    }

    /**
     * Marks key k pressed on the shared canvas. A white key's pressed drawable fills its whole
     * bounding box and paints over the parts of nearby black keys inside it, so the black keys of
     * the same half are redrawn unpressed: 15 to 19 lie over white keys 0 to 6, 20 to 24 over
     * white keys 7 to 13. A pressed white key gets no label. Setting the bitmap on the view again
     * makes it show the new pixels.
     */
    private void drawpress(int k) {

        if (k < numWk) {
            drawable_white_press.setBounds(keyregarray[k].getBounds());
            drawable_white_press.draw(mycanvas);
            if (k < 7) {
                drawable_black.setBounds(keyregarray[15].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[16].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[17].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[18].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[19].getBounds());
                drawable_black.draw(mycanvas);
            } else {
                drawable_black.setBounds(keyregarray[20].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[21].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[22].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[23].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[24].getBounds());
                drawable_black.draw(mycanvas);
            }

            iv.setImageBitmap(bitmap_keyboard);
        }
        if (k >= numWk) {
            drawable_black_press.setBounds(keyregarray[k].getBounds());
            drawable_black_press.draw(mycanvas);
            iv.setImageBitmap(bitmap_keyboard);
        }

    }

    /**
     * Reverse of drawpress: repaints key k unpressed, puts back a white key's label when labels
     * are on, and again redraws the black keys of the same half that the white drawable covered.
     */
    private void drawup(int k) {
        if (k < numWk) {
            drawable_white.setBounds(keyregarray[k].getBounds());
            drawable_white.draw(mycanvas);
            if (settlabel)
                mycanvas.drawText(labst[k], lab.left + KeyW * k, lab.top, paintlab);
            if (k < 7) {
                drawable_black.setBounds(keyregarray[15].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[16].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[17].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[18].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[19].getBounds());
                drawable_black.draw(mycanvas);
            } else {
                drawable_black.setBounds(keyregarray[20].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[21].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[22].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[23].getBounds());
                drawable_black.draw(mycanvas);
                drawable_black.setBounds(keyregarray[24].getBounds());
                drawable_black.draw(mycanvas);
            }
            iv.setImageBitmap(bitmap_keyboard);
        }
        if (k >= numWk) {
            drawable_black.setBounds(keyregarray[k].getBounds());
            drawable_black.draw(mycanvas);
            iv.setImageBitmap(bitmap_keyboard);
        }

    }


    /**
     * Hit-tests the pointer the event is about: down events play and record the key, pointer-up
     * events redraw and free it, and moves go through respons for every pointer. It returns true
     * so the view keeps sending the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        int action = MotionEventCompat.getActionMasked(event);

        int pointerIndex = MotionEventCompat.getActionIndex(event);
        // A finger keeps its id while other fingers come and go, and its index may change, so
        // its key is kept under the id.
        int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        // White key j spans x from j*KeyW to (j+1)*KeyW and black keys sit at 15 and above, so
        // starting at pos skips only white keys to the left: with KeyW 85, x 200 gives pos 2 and
        // skips keys 0 and 1.
        int pos = (int) x / KeyW;
        for (int j = pos; j < numKeys; j++) {

            // Lifting the last finger redraws the whole keyboard unpressed and skips hit testing,
            // which clears every press mark at once, and frees every pointer for the next gesture.
            if (action == MotionEvent.ACTION_UP) {
                resetdraw();
                Arrays.fill(activePointers, -1);
                break;
            }


            if (keyregarray[j].contains((int) x, (int) y)) {



                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:

                        playSound(j);
                        lstpress = j;
                        if (settpress) {
                            drawpress(j);
                        }


                        // Remembers the key under this finger, so a later slide or lift knows what
                        // it held.
                        activePointers[pointerId] = j;

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // The key redrawn is the one found under the finger now by this hit test.
                        if (settpress) {
                            drawup(j);
                        }


                        // Frees this id, which a later finger may reuse.
                        activePointers[pointerId] = -1;
                        break;
                    // A move event carries action index 0, so this case runs when the first
                    // pointer lies on a key; it then hit-tests every pointer and lets respons
                    // decide whether one has slid onto a new key.
                    case MotionEvent.ACTION_MOVE:
                        int pointerCount = event.getPointerCount();
                        for (int i = 0; i < pointerCount; i++) {
                            float mx = event.getX(i);
                            float my = event.getY(i);
                            // Same left-side skip as pos, done for each pointer.
                            int mpos = (int) mx / KeyW;
                            for (int n = mpos; n < numKeys; n++) {
                                if (keyregarray[n].contains((int) mx, (int) my)) {
                                    respons(MotionEventCompat.getPointerId(event, i), n);
                                    break;
                                }
                            }

                        }
                }


            }




        }
        return true;
    }


    /**
     * Sounds a new note when the pointer with id p slides onto key n, but only if it already held
     * a key and n differs from it. A pointer that went down off the keys stays silent while it
     * slides.
     */
    public void respons(int p, int n) {
        int old = activePointers[p];
        boolean held = old == -1 ? false : true; //if true ; not first touch
        boolean changed = old != n ? true : false; //if true ; as it not the same touch
        if (held & changed) { //activate sound


            playSound(n);
            lstpress = n;
            if (settpress) {
                // The old key is drawn up first, because a white key redraws its black
                // neighbours unpressed.
                drawup(old);

                drawpress(n);
            }


            // Recording the new key makes further moves within the same key produce no sound.
            activePointers[p] = n;
        }


    }


    /**
     * Opens a list of instrument names with the current one checked. A click switches mytone,
     * reloads the sample and previews it; the new Dialog replaces the dialog field, which the
     * close button dismisses.
     */
    public void tones(View v) {

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog1);
        dialog.setCancelable(true);

        final ListView tonelist = (ListView) dialog.findViewById(R.id.listview);
        final MyListAdapter adapter = new MyListAdapter(this, tonename, mytone, false);
        tonelist.setAdapter(adapter);
        tonelist.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        mytone = position;
                        adapter.setcheck(mytone);
                        adapter.notifyDataSetChanged();
                        // Plays one key as a preview of the chosen sound, once it has loaded.
                        soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                                // Key 5 is the white key labelled Re. The listener stays on the
                                // pool until the next click replaces it, so every later load also
                                // previews.
                                playSound(5);
                            }
                        });
                        // The listener is set before the load starts, so even a quick load reaches
                        // it.
                        loadsound();
                    }
                });

        Button dialogButton = (Button) dialog.findViewById(R.id.button1);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Lets the user pick tuning rows. tuneAdapter is given the tunechecked array, each click
     * changes that array in place, hands it to the adapter again and refreshes the list. freqMap
     * is rebuilt only when the dialog's button is pressed.
     */
    public void tunning(View v) {
        dialog = new Dialog(this);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tune_dialog);
         dialog.setCancelable(true);

        final ListView tunelist = (ListView) dialog.findViewById(R.id.listview);
        final tuneAdapter tuneadapter = new tuneAdapter(this,tunename,tunechecked, true);
        tunelist.setAdapter(tuneadapter);
        tunelist.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        lasttune=position;
                        // Row 0 clears every other row.
                        if (lasttune==0){

                            resettunebox();
                            tuneadapter.setcheck(tunechecked);
                            tuneadapter.notifyDataSetChanged();

                        }
                        else{
                            // Any other row unchecks row 0 and toggles itself; if that leaves
                            // nothing checked, checktunebox checks row 0 again. Example: with only
                            // row 3 checked, clicking row 3 leaves none, so row 0 comes back.
                            tunechecked[0] =false ;

                            tunechecked[lasttune] = !tunechecked[lasttune] ? true:false ;
                            checktunebox();
                                tuneadapter.setcheck(tunechecked);
                            tuneadapter.notifyDataSetChanged();

                        }

                    }
                });


        Button dialogButton = (Button) dialog.findViewById(R.id.button1);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag passed to getmap is true only when the last click was row 0; lasttune
                // is a field, so if this dialog got no click it keeps the row from an earlier one.
                if (lasttune==0){

                    freqMap = fmap.getmap(tunechecked, true);

                }
                else{
                  freqMap = fmap.getmap(tunechecked, false);

                }

                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Checks row 0 and unchecks rows 1 to 12.
     */
    public void resettunebox (){
        tunechecked[0]=true;
        for(int i=1;i<tunechecked.length;i++){
            tunechecked[i]=false;

        }
    }

    /**
     * Checks row 0 again when no row at all is checked, so the array never ends up with nothing
     * selected.
     */
    public void checktunebox (){
       boolean nocheck=true;
        for(int i=0;i<tunechecked.length;i++){
            if (tunechecked[i]){ nocheck=false;}


        }

        if(nocheck){
            tunechecked[0]=true;
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onResume() {
        // Returning from the settings screen passes through here, so preference changes take
        // effect and the keyboard is redrawn.
        super.onResume();
        updatesett();

    }

    @Override
    protected void onPause() {
        // Stops rather than pauses: with playing false, paused left as it was and loaded still
        // true, the next play click takes the prepare branch, which MediaPlayer needs after stop.
        if (loaded && playing) {
            mp.stop();
            playing = false;
            buttonplay.setBackgroundResource(R.drawable.play);
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // onCreate makes a new player and sound pool, so these are released with the screen.
        mp.release();
        soundpool.release();
        super.onDestroy();
    }

    public void loadfile(View v) {


        // Opens the system picker for audio on external storage; the choice comes back in
        // onActivityResult under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {


        // Only request 1 is handled, and a null intent leaves the current file in place.
        switch (reqCode) {
            case (1):
                if (data != null) {
                    uri = data.getData();
                    try {
                        // A player that already holds a file takes a new one only after reset.
                        // Reset empties it and ends a pause, so the next play prepares the new file.
                        mp.reset();
                        paused = false;
                        // loaded is cleared before setDataSource, so a failing call leaves the
                        // player marked as not loaded.
                        loaded = false;
                        mp.setDataSource(getBaseContext(), uri);
                        loaded = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;



        }


    }


    /**
     * Each click moves the track on one step: a paused track resumes without prepare, a loaded
     * idle track is prepared, set to loop and started, a playing track is paused, and with nothing
     * loaded a toast asks for a file. The single-pass loop exists so each branch can leave with
     * break and skip the later checks.
     */
    public void playfile(View v) {


        for (int i = 0; i < 1; i++) {
            if (paused) {
                mp.start();
                paused = false;
                playing = true;
                buttonplay.setBackgroundResource(R.drawable.pause);
                break;
            }
            if (loaded && !playing) {
                try {
                    // prepare is synchronous; if it throws, playing stays false and the button
                    // keeps its play image.
                    mp.prepare();
                    mp.setLooping(true);
                    mp.start();
                    playing = true;
                    buttonplay.setBackgroundResource(R.drawable.pause);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            } else {
                if (loaded && playing) {
                    mp.pause();
                    paused = true;
                    playing = false;
                    buttonplay.setBackgroundResource(R.drawable.play);
                    break;
                }

            }
            if (!loaded) {
                Toast.makeText(getApplicationContext(), "you must load music file first", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * After stop the track needs prepare again; paused is left unchanged, and since it is false
     * while playing, the next play click takes the prepare branch.
     */
    public void stopfile(View v) {
        if (loaded && playing) {
            mp.stop();
            playing = false;
            buttonplay.setBackgroundResource(R.drawable.play);
        }

    }



    //utility method
    private void rateApp() {
        // Opens the store page for this package through a market URI; when nothing on the device
        // can open it, startActivity throws and a toast reports it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    public void settingbut(View v) {
        // Opens the settings screen; its changes are read back in onResume through updatesett.
        Intent intent = new Intent(this, Setting.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // Rate and settings are the two items handled; the method returns true for any item,
            // handled or not.
            case R.id.rate:
                rateApp();
                break;
            case R.id.sett:
                Intent intent = new Intent(this, Setting.class);
                startActivity(intent);
                break;
        }


        return true;
    }
}
