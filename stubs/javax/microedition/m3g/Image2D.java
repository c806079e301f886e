/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Image2D: a texture image, never loaded here. */
package javax.microedition.m3g;

public class Image2D extends Object3D {
}
