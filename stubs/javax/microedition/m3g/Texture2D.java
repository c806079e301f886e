/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Texture2D: keeps its image. */
package javax.microedition.m3g;

/**
 * Can be made without an image, unlike M3G, whose only constructor takes one.
 */
public class Texture2D extends Object3D {
    private Image2D image;

    public void setImage(Image2D image) {
        this.image = image;
    }
}
