/*
 * Stand-in for JSR-184 (M3G), javax.microedition.m3g.Loader: it has no M3G parser, so every
 * load fails as it does for content that cannot be read.
 */
package javax.microedition.m3g;

import java.io.IOException;

public class Loader {
    public static Object3D[] load(String name) throws IOException {
        throw new IOException(name + ": no M3G parser in this stand-in");
    }
}
