/*
 * Stand-in for the Siemens device API, com.siemens.mp.game.Light: there is no backlight
 * to switch here, so lightOn keeps the backlight state the game asked for (true: on).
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
