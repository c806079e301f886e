/*
 * Keeps the user's settings and key bindings in static fields and in an RMS store with one record
 * per setting. settingValues holds thirteen ints: indices 0 to 7 are general settings, and 8 to 12
 * are the left, right, up, down and fire key codes; unpackSettings copies them into the named
 * fields. Each record starts with an int key: 0 to 12 address settingValues, 13, 15 and 16 hold
 * the music, light and vibration flags as 1 or 0, 14 holds the player name as UTF, and 99 holds
 * the sensitivity. initKeys needs the canvas, and openSettingsStore must succeed before
 * loadSettings, saveSettings or the setters touch the store.
 */
package com.cymevia.m3g.SiemensRally;

import com.siemens.mp.game.Light;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Provides access to an RMS area containing a copy of the user settings.
 */

public class SettingsStore {
    public static int fireKeyCode;
    public static int leftKeyCode;
    public static int rightKeyCode;
    public static int downKeyCode;
    public static int upKeyCode;
	public static int steeringMode;
    public static int cameraMode;
    public static int graphicsQuality;
    public static int soundVolume;
    public static int vibrationLevel;
    public static int difficultyLevel;
    public static int controlLayout;
    public static int languageIndex;

    /**
     * Character codes of the digits, '#' and '*', which isDigitKey compares directly with key
     * codes.
     */
    public static
    int[] digitKeys = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
		'#', '*'
    };

    public static RecordStore settingsStore = null;

	public static boolean musicEnabled = true;
	public static boolean lightEnabled = true;
	public static boolean vibrationEnabled = false;
	public static String playerName = "";
	public static int lastScore = Integer.MIN_VALUE;

    /**
     * Defaults in settingValues order; the last five slots depend on the device and are filled in
     * from the canvas by initKeys.
     */
    private static int[] defaultKeys = {
        Canvas.KEY_NUM4,
        Canvas.KEY_NUM6,
        Canvas.KEY_NUM2,
        Canvas.KEY_NUM8,
        Canvas.KEY_NUM7,
        Canvas.KEY_NUM9,
        Canvas.KEY_NUM5,
        Integer.MIN_VALUE,
        0, // filled in by initKeys()
        0,
        0,
        0,
        0
    };

    public static final boolean isDigitKey(int key) {
		int i = digitKeys.length;
        while(--i >= 0) {
			if (key == digitKeys[i])
			return true;
        }
        return false;
    }

    /**
     * Holds the defaults captured by initKeys; revertSettings and resetSettings restore from here.
     */
    public static int[] keyCodes = 
		new int[defaultKeys.length];

    /**
     * The current values, in the same thirteen slots and order as defaultKeys.
     */
    public static int[] settingValues = 
		new int[defaultKeys.length];
    
    /**
     * Needs GameConfig.canvas to be set, because getKeyCode maps each game action to this device's
     * key code.
     */
    public static final void initKeys() {
        defaultKeys[8] = GameConfig.canvas.getKeyCode(Canvas.LEFT);
        defaultKeys[9] = GameConfig.canvas.getKeyCode(Canvas.RIGHT);
        defaultKeys[10] = GameConfig.canvas.getKeyCode(Canvas.UP);
        defaultKeys[11] = GameConfig.canvas.getKeyCode(Canvas.DOWN);
        defaultKeys[12] = GameConfig.canvas.getKeyCode(Canvas.FIRE);

        copyKeys(defaultKeys);
		// The current settings start from the defaults before anything is read from the store.
		applySettings(keyCodes);
		applyLight();
        refreshSettings();
    }

    private static final void copyKeys(int keys[]) {
        for( int i = keys.length; --i >= 0; ) {
            keyCodes[i] = keys[i];
        }
    }

    private static final void applySettings(int[] newSettings) {
		for( int i = newSettings.length; --i >= 0; ) {
            settingValues[i] = newSettings[i];
        }
        unpackSettings(settingValues);
    }

	private static final void unpackSettings(int values[]) {
		steeringMode = values[0];
        cameraMode = values[1];
        graphicsQuality = values[2];
        soundVolume = values[3];
        vibrationLevel = values[4];
        difficultyLevel = values[5];
        controlLayout = values[6];
        languageIndex = values[7]; 

		// Key slots follow the order in which initKeys fills them: 8 left, 9 right, 10 up, 11
		// down, 12 fire.
		fireKeyCode = values[12];
		leftKeyCode = values[8];
		rightKeyCode = values[9];
		downKeyCode = values[11];
		upKeyCode = values[10];
	}

    /**
     * Checks every slot except index, including the general settings in 0 to 7, so a key equal to
     * one of those values also counts as a duplicate. Example: index 8 with a key equal to
     * settingValues[9] returns true.
     */
    public static final boolean isDuplicateKey(int index, int key) {
        for( int i = settingValues.length; --i >= 0; ) {
            if((key == settingValues[i]) && ( index != i )) {
                return true;
            }
        }
        return false;
    }

    // Reset all settings to their defaults.
    public static final void resetSettings() {
        int i = keyCodes.length;
        while(--i >= 0) {
            // Writes each default under its own key, 0 to 12.
            RecordStoreUtil.saveIntPair(-1, settingsStore, i, keyCodes[i]);
        }
        revertSettings();
        
        // This value is stored below as 0 under key 13, so the record matches the field.
        musicEnabled = false;
        lightEnabled = true;
		vibrationEnabled = false;

		applyLight();
        refreshSettings();

        RecordStoreUtil.saveIntPair(-1, settingsStore, 13, 
            0);
        RecordStoreUtil.saveIntPair(-1, settingsStore, 15, 1);
        RecordStoreUtil.saveIntPair(-1, settingsStore, 16, 0);

        playerName = "";
        RecordStoreUtil.saveIntString(-1, settingsStore, 14,
            playerName);
        // Sensitivity is not reset; its current value is written under key 99.
        RecordStoreUtil.saveIntPair(-1, settingsStore, 99,
			GameConfig.sensitivity);
    }

    public static final void clearStore() {
        RecordStoreUtil.clearStore(settingsStore);
    }

    public static final boolean openSettingsStore(boolean create) {
        try {
           settingsStore = RecordStore.openRecordStore("SiemensrallySettings",create);
            return true;
        } catch (RecordStoreException e) {
            settingsStore = null;
            return false;
        }
    }

    /**
     * Records are read in enumeration order, so a later record with the same key overwrites an
     * earlier one.
     */
    private static final void readRecords(RecordEnumeration settingEnum,int[] values) {
            ByteArrayInputStream bytesIn;
            DataInputStream dataIn;

            try {
				int rid;
				while(settingEnum.hasNextElement()) {
					rid = settingEnum.nextRecordId();
					bytesIn = new ByteArrayInputStream(settingsStore.getRecord(rid));
					dataIn = new DataInputStream(bytesIn);

					// A truncated record raises EOFException, which is logged before the next
					// record is read; a RecordStoreException or any other IOException stops the
					// whole loop.
					try {
						int key = dataIn.readInt();
						// Keys below 13 are setting or binding slots and go straight into values.
						if(key < keyCodes.length) {
							int newKey = dataIn.readInt();
							values[key] = newKey;
						} else {
								switch(key) {
                                case 13:
                                {
                                    int musicEnable = dataIn.readInt();
                                    // Only a stored 1 enables music; any other number disables it.
                                    if( musicEnable == 1 ){
                                        musicEnabled = true;
                                    }else{
                                        musicEnabled = false;
                                    }
                                    break;
                                }

                                case 14:
                                    playerName = dataIn.readUTF();
                                    break;

								case 15:
								{
									int lightEnable = dataIn.readInt();
									if( lightEnable == 1 ){
										lightEnabled = true;
									}else{
										lightEnabled = false;
									}
									break;
								}

								case 16:
								{
									int vibrationEnable = dataIn.readInt();
									if( vibrationEnable == 1 ){
										vibrationEnabled = true;
									}else{
										vibrationEnabled = false;
									}
									break;
								}

                                case 99:
									GameConfig.sensitivity = dataIn.readInt();
									break;

                                default:
                                    break;
                                }
                            }

						dataIn.close();
						bytesIn.close();
						} catch (EOFException eofe) {eofe.printStackTrace();
					}
				}
            } catch (RecordStoreException rse) { rse.printStackTrace(); }
            catch(IOException e) {e.printStackTrace();}

			System.gc();

    }

    public static final void loadSettings() {
		try{
			// A self-updating enumeration with no filter or ordering, destroyed once it has been
			// read.
			RecordEnumeration settingEnum = settingsStore.enumerateRecords(null,null,true);
			readRecords(settingEnum,settingValues);
			settingEnum.destroy();

			// Slots with no record in the store keep their earlier values, such as the defaults
			// set by initKeys.
			unpackSettings(settingValues);

			applyLight();
			refreshSettings();

        } catch (RecordStoreException rse) { rse.printStackTrace();} 
    }

    public static final void saveSettings() {
        int i = settingValues.length;
        while(--i >= 0) {
            // Writes each slot under its own index as the key.
            RecordStoreUtil.saveIntForKey(settingsStore, i, settingValues[i]);
        }
        unpackSettings(settingValues);
    }

    public static final void setMusicEnabled(boolean enable) {
        musicEnabled = enable;

		// Stored as 1 for on and 0 for off, the same encoding that readRecords decodes.
		int a = 0;
        if( musicEnabled == true ) {
            a = 1;
        }

        RecordStoreUtil.saveIntForKey(settingsStore,13,a);
    }

    public static final void setLightEnabled(boolean enable) {
        lightEnabled = enable;

		int a = 0;
        if( lightEnabled == true ) {
            a = 1;
        }
		applyLight();
        RecordStoreUtil.saveIntForKey(settingsStore,15,a);
    }

    public static final void setVibrationEnabled(boolean enable) {
        vibrationEnabled = enable;
		int a = 0;
        if( vibrationEnabled == true ) {
            a = 1;
        }
        refreshSettings();
        RecordStoreUtil.saveIntForKey(settingsStore,16,a);
    }

	public static 
    final void applyLight() {
        // Switches the backlight on or off immediately through the Light API.
        if(lightEnabled)
			Light.setLightOn();
        else
			Light.setLightOff();
    }

    public static final void refreshSettings() {
    }

    public static final void setPlayerName(String name) {
        playerName = name;
        RecordStoreUtil.saveStringForKey(settingsStore, 14,
            playerName);
    }

    /**
     * Copies keyCodes back over settingValues and refreshes the named fields from them.
     */
    public static final void revertSettings() {
        for(int i = settingValues.length; --i >= 0; ) {
            settingValues[i] = keyCodes[i];
        }
        unpackSettings(settingValues);
    }
}
