/*
 * Builds one emulator and one class loader when the first test class is loaded, and reuses them
 * for every later test class. The static state of the game classes therefore lives as long as that
 * loader and is shared across test classes. The constructor hands JUnit the test class as that
 * loader defines it, so the test's references to game classes resolve to the same loader's copies.
 * notifyDestroyed only counts calls, and StartTest reads that count.
 */
package com.cymevia.m3g.SiemensRally;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.JadProperties;

/**
 * Runs a test class on MicroEmulator without a window: the game and the test are loaded
 * through its MIDlet class loader, which rewrites their resource calls as the phone does,
 * with the default device, an in-memory record store and the properties of the built JAD.
 */
public class PhoneRunner extends BlockJUnit4ClassRunner {
    /**
     * Stays null until the first load; the context's getResourceAsStream also reads it, so
     * resources can be found only after it is set below.
     */
    private static MIDletClassLoader loader;
    // MIDlets that called notifyDestroyed
    public static int destroyed = 0;

    public PhoneRunner(Class test) throws Exception {
        // JUnit runs the copy of the class from the MIDlet loader; the class passed in is dropped.
        super(load(test));
    }

    /**
     * Synchronized so that two runners built at once cannot create two emulators and two loaders.
     */
    private static synchronized Class load(Class test) throws Exception {
        if (loader == null) {
            // Set before the J2SE device classes below are created, since they use AWT.
            System.setProperty("java.awt.headless", "true");
            EmulatorContext context = new EmulatorContext() {
                private DisplayComponent displayComponent = new NoUiDisplayComponent();
                private InputMethod inputMethod = new J2SEInputMethod();
                private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return displayComponent; }
                public InputMethod getDeviceInputMethod() { return inputMethod; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fontManager; }
                public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
                // Any platform request is refused.
                public boolean platformRequest(String url) { return false; }
            };
            Common emulator = new Common(context) {
                {
                    // This runs after Common's constructor; if the build has not written
                    // target/SiemensRally.jad, FileInputStream throws and the test class cannot be
                    // loaded.
                    jad = new JadProperties();
                    jad.read(new FileInputStream("target/SiemensRally.jad"));
                }

                public void notifyDestroyed(MIDletContext midletContext) {
                    // Only counts; nothing else happens when a MIDlet ends.
                    destroyed++;
                }
            };
            // The memory record store is only the start; GameTest puts a new
            // MemoryRecordStoreManager in place before each test.
            List args = new ArrayList();
            args.add("--rms");
            args.add("memory");
            emulator.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            loader = new MIDletClassLoader(PhoneRunner.class.getClassLoader()) {
                // the JDK's reflection, the emulator, JUnit and this runner stay with the test framework's loader
                protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    // These prefixes load from the parent, so JUnit's annotations, MIDletBridge
                    // and PhoneRunner.destroyed are the same classes and fields the framework
                    // sees; the PhoneRunner prefix also covers its inner classes such as
                    // PhoneRunner$1.
                    if (name.startsWith("jdk.") || name.startsWith("org.microemu.") || name.startsWith("org.junit.")
                        || name.startsWith(PhoneRunner.class.getName()))
                        return getParent().loadClass(name);
                    // Everything else, including the game and the tests, is defined by the MIDlet
                    // loader.
                    return super.loadClass(name, resolve);
                }
            };
            MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
            config.setDelegationType("relaxed");
            loader.configure(config, true);
            // The game and the tests must come from one loader: Java treats classes of one package
            // as one runtime package only within one loader, and the tests read package-private
            // fields such as game.screen.
            loader.addURL(new File("target/classes").toURI().toURL());
            loader.addURL(new File("target/test-classes").toURI().toURL());
            // The game's rewritten resource calls resolve through this loader.
            MIDletResourceLoader.classLoader = loader;
        }
        // Later calls skip the setup and only define or return the test class from the shared
        // loader.
        return loader.loadClass(test.getName());
    }
}
