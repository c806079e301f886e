/*
 * Stand-in for the Siemens device API, com.siemens.mp.game.Light: there is no backlight
 * to switch here, so it keeps the state the game asked for.
 */
package com.siemens.mp.game;

public class Light {
    public static boolean lightOn;

    public static void setLightOn() {
        lightOn = true;
    }

    public static void setLightOff() {
        lightOn = false;
    }
}
