/*
 * A full-screen canvas that owns the main loop. The constructor sets the screen metrics, loads
 * shared settings and resources, enters a splash screen and starts a thread running run. Each pass
 * handles at most one recorded key event through InputDispatcher and runs the current Screen's
 * update and draw calls, sometimes more than once per pass as the sequence table sets. It then
 * repaints from Surface.screen and sleeps out the frame interval. State 1 replaces all this with a
 * scrolling ending that keyPressed ends; hideNotify pauses the loop and the music, and select
 * resumes them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Input goes one way: keyPressed and keyReleased only set Gfx flags, and the run thread reads them
 * and passes them on.
 */
public final class GameCanvas extends Canvas implements Runnable {

    static GameCanvas instance;
    App_Start midlet;
    public static Graphics graphics;
    private long frameStart;
    /**
     * Copied from frameInterval at the end of each pass and used for the sleep and for the
     * play-time count.
     */
    private int frameDelay = 0;
    /**
     * 0 runs screens normally, 1 shows the scrolling ending, and 2 idles for one pass before going
     * back to 0.
     */
    public static int state = 0;
    /**
     * Drops by one per pass while the ending scrolls, stopping at -276.
     */
    public static int scrollY = 0;
    /**
     * Shared image cache with 659 slots, indexed through Util.imageIndex; screens free their
     * images by nulling slots.
     */
    public static Image[] images = new Image[659];
    /**
     * Milliseconds per pass, set by setFrameRate.
     */
    private int frameInterval = 100;
    private Screen currentScreen;

    /* each entry: {frames the entry lasts, extra updates per drawn frame} */
    private int[][][] sequenceTable;

    /**
     * Row of sequenceTable in use, chosen by setSequence.
     */
    private int sequenceIndex;
    private int sequenceStep;
    /**
     * Passes that remain for the current sequence entry.
     */
    private int repeatCounter;

    static int screenLeft;
    static int screenWidth;
    static int screenHeight;

    static int centerX;
    static int centerY;
    static int titleX;
    static int titleY;

    /**
     * When false, the loop makes a platform request and then shuts the MIDlet down; the
     * constructor starts it at true.
     */
    boolean finished;
    /**
     * Extra resource codes whose cache slots clearImages frees as well as its two code ranges.
     */
    private static short[] resourceIds = {
        1003, 1022, 1025, 1030, 1031, 1032, 1033, 1035, 1036, 1037, 1038, 1041, 1042, 1102,
        1103, 1104, 1109, 1111, 1112, 2066, 4008, 4009, 4012, 4040, 4041, 4042, 4043, 4044,
        4045, 4049, 4050, 4067, 4068, 4069, 4070, 4081, 4082, 4083, 4084, 4086, 4087, 4088,
        4089, 4091, 4092, 4093, 4094, 4095, 4096, 4097, 4098, 4100, 4122
    };
    private boolean ready;
    /* 0 draws this pass, more means updates still to run before drawing */
    private int skipFrames;
    private Player musicPlayer;
    int soundVolume;

    public GameCanvas(App_Start midlet) {
        this.sequenceTable = new int[][][]{{{1, 0}}, {{2, 1}}, {{1, 1}}, {{1, 2}}, {{1, 3}}, {{1, 7}}, {{1, 15}}};
        this.finished = true;
        this.soundVolume = 2;
        instance = this;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        Gfx.width = this.getWidth();
        Gfx.height = this.getHeight();
        Gfx.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Gfx.setScreenSize(Gfx.width, Gfx.height);
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
        GameCanvas.screenLeft = 0;
        GameCanvas.screenWidth = Gfx.width;
        GameCanvas.screenHeight = Gfx.height;
        Gfx.height = GameCanvas.screenWidth;
        Gfx.height = GameCanvas.screenHeight;
        GameCanvas.centerX = GameCanvas.screenWidth / 2;
        GameCanvas.centerY = GameCanvas.screenHeight / 2;
        GameCanvas.titleX = GameCanvas.centerX;
        // Height 320 gives titleY 141, centring on the area above a 38-pixel bottom band.
        GameCanvas.titleY = (GameCanvas.screenHeight - 38) / 2;
        Screen.push(new SplashScreen());
        this.sequenceStep = 0;
        // The mask keeps the seed within 31 bits, so it is never negative.
        Util.random.setSeed(0x7FFFFFFFL & Gfx.now());
        TextBank.instance.load();
        Surface.init();
        Gfx.cache = null;
        // Settings and preferences are read before setFrameRate and setSequence, which depend on
        // them.
        Settings.stored = Settings.read();
        Actor.initAll();
        Preferences.instance.load();
        this.setFrameRate(Preferences.speedLevel());
        this.setSequence(Preferences.current.refreshMode);
        // The splash screen is entered here, before the thread starts, so the first pass finds it
        // ready.
        Screen.current.enter();

        // Started last, so run sees every field set up.
        new Thread(this).start();
    }

    public final void run() {

        // When resources are locked the thread ends at once and no pass ever runs.
        if (Resources.isLocked()) {
            return;
        }
        while (true) {
            // The pass is timed from here, so its sleep makes up only the rest of the interval.
            this.frameStart = Gfx.now();
            // While paused, no screen work happens, but the canvas still repaints and sleeps each
            // interval.
            if (!AppState.paused) {
                try {
                    if (GameCanvas.graphics != null) {
                        if (GameCanvas.state == 1) {
                            // scrolling epilogue text
                            Gfx.clear(GameCanvas.graphics, 0, 0, 0);
                            Gfx.setColorRgb(GameCanvas.graphics, 255, 255, 255);
                            Gfx.setClip(GameCanvas.graphics, 0, 100, Gfx.width, 100);
                            // Text is drawn at y 200 + scrollY inside the clip band from 100 to
                            // 200. The last line sits at offset 230, so it stops at y 154, inside
                            // the band; at 100 ms per pass the 276 steps take about 27.6 seconds.
                            if (scrollY > -276) {
                                scrollY--;
                            }

                            Gfx.drawString(GameCanvas.graphics, "经过之前与贵族派的几次", Gfx.width / 2, 200 + scrollY, 17);
                            Gfx.drawString(GameCanvas.graphics, "战役之后，勃蒙特所", Gfx.width / 2, 200 + scrollY + 23, 17);
                            Gfx.drawString(GameCanvas.graphics, "掌握的军事力量空前膨胀。", Gfx.width / 2, 200 + scrollY + 46, 17);
                            Gfx.drawString(GameCanvas.graphics, "他能否收复自己的国家？", Gfx.width / 2, 200 + scrollY + 69, 17);
                            Gfx.drawString(GameCanvas.graphics, "图勒远征能否继续执行？", Gfx.width / 2, 200 + scrollY + 92, 17);
                            Gfx.drawString(GameCanvas.graphics, "勃蒙特与斐欧拉之间究竟", Gfx.width / 2, 200 + scrollY + 115, 17);
                            Gfx.drawString(GameCanvas.graphics, "发生了怎样的故事？", Gfx.width / 2, 200 + scrollY + 138, 17);
                            Gfx.drawString(GameCanvas.graphics, "敬请期待", Gfx.width / 2, 200 + scrollY + 184, 17);
                            Gfx.drawString(GameCanvas.graphics, "西风狂诗曲正传II", Gfx.width / 2, 200 + scrollY + 230, 17);

                            Gfx.setClip(GameCanvas.graphics, 0, 0, Gfx.width, Gfx.height);
                        } else if (GameCanvas.state == 2) {
                            GameCanvas.state = 0;
                        } else {
                            // Only one key event is handled per pass; if a release arrives
                            // together with a press, it waits for a later pass.
                            if (Gfx.pollKeyDown()) {
                                InputDispatcher.instance.keyDown(Gfx.keyCode);
                            } else if (Gfx.pollKeyUp()) {
                                InputDispatcher.instance.keyUp(Gfx.keyCode);
                            }

                            this.ready = InputDispatcher.instance.process();
                            // A screen left by a switch is dropped here and garbage collection is
                            // asked for before new work starts.
                            if (Screen.released != null) {
                                Screen.released = null;
                                System.gc();
                            }

                            // With entry {2,1}: on the first pass repeatCounter becomes 1 and
                            // skipFrames 1, so the loop below runs twice and renders only the
                            // second time. On the next pass the counter is used up, and skipFrames
                            // 0 gives a single rendered iteration. After that, the next entry is
                            // read.
                            if (this.repeatCounter-- > 0) {
                                this.skipFrames = 0;
                            } else {
                                this.repeatCounter = this.sequenceTable[this.sequenceIndex][this.sequenceStep][0] - 1;
                                this.skipFrames = this.sequenceTable[this.sequenceIndex][this.sequenceStep][1];
                                ++this.sequenceStep;
                                if (this.sequenceStep >= this.sequenceTable[this.sequenceIndex].length) {
                                    this.sequenceStep = 0;
                                }
                            }

                            do {
                                AppState.hasSoftkeys = false;
                                this.currentScreen = Screen.current;

                                // When ready is false, checkPhaseAdvance is not called either, so
                                // screen phases do not advance in that pass.
                                boolean canDraw = this.ready && this.currentScreen.checkPhaseAdvance();

                                if (canDraw) {
                                    Gfx.beginFrame(GameCanvas.graphics, 0);
                                    // A full redraw happens only once per request, because the
                                    // flag is cleared straight after it.
                                    if (this.currentScreen.fullRedraw) {
                                        this.currentScreen.draw();
                                        this.currentScreen.fullRedraw = false;
                                    }

                                    if (this.skipFrames == 0) {
                                        this.currentScreen.render();
                                        if (AppState.hasSoftkeys) {
                                            setStrings(AppState.leftSoftkey, AppState.rightSoftkey);
                                        } else {
                                            setStrings(null, null);
                                        }
                                    }
                                    // flush runs on every iteration, including those that skip
                                    // render.
                                    this.currentScreen.flush();
                                }
                            } while(this.skipFrames-- > 0);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends only the current pass; the loop keeps running.
                    e.printStackTrace();
                }
            }

            this.repaint(0, 0, Gfx.width, Gfx.height);

            // Runs once: setting finished back to true stops it from repeating before the MIDlet
            // is destroyed.
            if (!this.finished) {
                try {
                    this.midlet.platformRequest("http://portal.example/cms/go/more");
                } catch (Exception e) {
                }

                this.finished = true;
                this.midlet.destroyApp(true);
                this.midlet.notifyDestroyed();
            }

            this.frameDelay = this.frameInterval;
            long elapsed = Gfx.now() - this.frameStart;
            long spent = elapsed;
            if (!AppState.paused) {
                // Play time grows by the nominal interval, not by the time the pass really took.
                AppState.playTime += this.frameDelay;
            }

            try {
                // With an 80 ms interval and a 30 ms pass the thread sleeps 50 ms; an overrun, or
                // a negative time after a clock jump, sleeps only 6 ms.
                if (spent < this.frameDelay && spent >= 0) {
                    Thread.sleep(this.frameDelay - spent);
                } else {
                    Thread.sleep(6);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (AppState.paused) {
            // While paused, only select (-5) resumes, and music restarts only if a player already
            // exists.
            switch (keyCode) {
                case -5:
                    AppState.paused = false;
                    if (this.musicPlayer != null) {
                        this.playMusic(8013, -1);
                    }
                default:
                    break;
            }
        } else {
            if (state == 1) {
                // The ending can be skipped only after it has scrolled at least 20 pixels; state 2
                // then gives one idle pass while the session ends.
                if (scrollY <= -20 && (keyCode == -7 || keyCode == -5 || keyCode == 53 || keyCode == -6)) {
                    state = 2;
                    Session.instance.end();
                }
                return;
            }
            // Only one press is held at a time; presses that come in before the loop takes the
            // pending one are dropped.
            if (!Gfx.keyDown) {
                // The code is stored before the flag, so the loop never takes the flag with the
                // previous key's code.
                Gfx.keyCode = keyCode;
                Gfx.keyDown = true;
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        // The release code is not stored, so the loop reports the last pressed code in Gfx.keyCode
        // with it.
        if (!Gfx.keyUp) {
            Gfx.keyUp = true;
        }
    }

    public final void keyRepeated(int keyCode) {
    }

    public final void showNotify() {
    }

    /**
     * Stopping the player leaves it open; the next playMusic closes it.
     */
    public final void hideNotify() {
        AppState.paused = true;
        if (this.musicPlayer != null) {
            try {
                this.musicPlayer.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

    }

    public final void paint(Graphics g) {
        // While paused, a black screen with centred text is painted instead of the last frame;
        // anchor 3 is HCENTER|VCENTER.
        if (AppState.paused) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(16777215);
            Gfx.drawString(g, "sunvale", Gfx.width / 2, Gfx.height / 2, 3);
        } else {
            Gfx.drawImage(g, Surface.screen.image, 0, 0);
        }

    }

    /**
     * Frees cache slots for codes 0..856, 1311..1995 and resourceIds; Util.imageIndex returns a
     * negative index for codes without a slot, and those are skipped.
     */
    public static void clearImages() {
        int code;
        int index;
        for (code = 0; code < 857; code++) {
            index = Util.imageIndex(code);
            if (index >= 0) {
                images[index] = null;
            }
        }

        for (code = 1311; code < 1996; code++) {
            index = Util.imageIndex(code);
            if (index >= 0) {
                images[index] = null;
            }
        }

        for (code = 0; code < resourceIds.length; code++) {
            index = Util.imageIndex(resourceIds[code]);
            if (index >= 0) {
                images[index] = null;

            }
        }
    }

    /**
     * A null key text becomes an empty string, and Gfx.softkeyTexts changes only when either text
     * differs.
     */
    private static void setStrings(char[] left, char[] right) {
        String leftText = left != null ? new String(left) : "";
        String rightText = right != null ? new String(right) : "";
        if (!Gfx.softkeyTexts[0].equals(leftText) || !Gfx.softkeyTexts[1].equals(rightText)) {
            Gfx.softkeyTexts[0] = leftText;
            Gfx.softkeyTexts[1] = rightText;
        }

    }

    /**
     * Level 0 or below gives 250 ms; levels 1..4 map to 90, 80, 70 and 60 ms, so level 3 gives 70
     * ms.
     */
    final void setFrameRate(int level) {
        int[] intervals = new int[]{90, 80, 70, 60};

        if (level <= 0) {
            this.frameInterval = 250;
        } else {
            this.frameInterval = intervals[level - 1];
        }

    }

    final void setSequence(int index) {
        // Indexes of 7 or more fall back to row 6, the last row of sequenceTable.
        if (index >= 7) {
            index = 6;
        }

        // Clearing the step and counter makes the next pass start the new row at its first entry.
        this.sequenceStep = 0;
        this.repeatCounter = 0;
        this.sequenceIndex = index;
    }
    
    public static String getString(int index) {
        return Resources.strings[index];
    }

    /* always plays /snd/8013.mid in an endless loop */
    final void playMusic(int soundId, int loopCount) {
        // Volume 0 means muted, so no player is created.
        if (this.soundVolume == 0) {
            return;
        }
        // A player stopped by hideNotify is closed here too, not left behind the new one.
        if (this.musicPlayer != null
                && this.musicPlayer.getState() != Player.CLOSED) {
            this.stopMusic();
        }
        try {
            this.musicPlayer = Manager.createPlayer(
                    Resources.open(this.getClass(), "/snd/" + 8013 + ".mid"), "audio/midi");
            this.musicPlayer.prefetch();
            final VolumeControl volume = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
            // The stored volume is scaled to the 0..100 control range, so level 2 gives 50.
            volume.setLevel(this.soundVolume * 25);
            this.musicPlayer.setLoopCount(-1);
            this.musicPlayer.start();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (MediaException e2) {
            e2.printStackTrace();
        }
    }

    final void stopMusic() {
        try {
            if (this.musicPlayer == null) {
                return;
            }
            // The player is stopped, deallocated and closed in that order; if a step throws, the
            // field keeps the player.
            this.musicPlayer.stop();
            this.musicPlayer.deallocate();
            this.musicPlayer.close();
            this.musicPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
