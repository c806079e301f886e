/*
 * Holds the game's global state as static fields shared by the screens and stores: the display and
 * MIDlet references, the commands the screens compare against, sound players, animation
 * controllers, race progress and preferences, and fonts created once when the class loads. Nothing
 * here assigns the references, so other code must set game and canvas before a HelpScreen is built
 * or SettingsStore.initKeys runs, because both dereference them.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.World;
import javax.microedition.media.Player;

public class GameConfig{

    public static  int frameCount;
    public static  World world = null;

    public static  float frameTime;
    public static  float frameRate;

    public static  String resourcePath;
    public static  String trackName;

    public static Display display = null;
    /**
     * HelpScreen reads the MIDlet-Version property through this reference in a field initializer,
     * so it must be set before any HelpScreen is constructed.
     */
    public static SiemensRallylet game = null;
    public static 
    Canvas canvas = null;
    
    public static boolean inGame;

    public static int levelIndex = 0;
    public static int[] trackTimes = null;

    public static int selectedItem = 0;
    public static int[] menuItems = null;

    /**
     * Screens identify commands by comparing references with these fields, so the same Command
     * instances must be the ones attached to the displayables.
     */
    public static Command okCommand = null;
    public static Command cancelCommand = null;
    public static Command pauseCommand = null;
    public static Command exitCommand = null;
    public static Command selectCommand = null;
    public static Command confirmCommand = null;
    public static Command lockedCommand = null;
    public static Command resumeCommand = null;
    public static Command retryCommand = null;
    public static Command backCommand = null;
    public static Command helpCommand = null;
    public static Command optionsCommand = null;
    public static Command menuCommand = null;

    public static  Player engineSound = null;
    public static  Player sfxPlayer = null;
    public static  Player musicPlayer = null;

    public static Image logo = null;

    public static  boolean pauseFlag = false;
    public static  boolean gameOver = false;
    /**
     * Together with SettingsStore.musicEnabled, this gates the tone that MessagePanel plays when
     * FIRE is pressed.
     */
    public static boolean toneEnabled = false;
    /**
     * MessagePanel sets this to 1 when it starts a game from state 42, and passes it to
     * continueGame from state 40.
     */
    public static int currentStage = 0;

    /**
     * MessagePanel passes this to startRace, and a value of 1 selects which save state it records.
     */
    public static int difficulty = 1;
    
    /**
     * Persisted by SettingsStore under record key 99 and restored when settings load.
     */
    public static int sensitivity = 0;
    public static float textScale = 1.0f;
    public static float aspectRatio = 1.0f;

    public static AnimationController carAnimation = null;
    public static AnimationController trackAnimation = null;
    public static AnimationController cameraAnimation = null;

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final Font titleSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static final public Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static final public Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	static final public Font hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    static final public Font infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL);
    static final public Font headerFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);	

	public static final int checksumSeeds[] = {
        381697248,
        654613363,
        456559674,
        579750937,
        531422100,
        504888511,
        489216463 };

/**
 * Indexed sprite images; HelpScreen draws entry 18 as a marker when its text is scrollable.
 */
public static Image[] sprites = new Image[28];

}
