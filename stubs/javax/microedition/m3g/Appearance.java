/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Appearance: holds the textures of a submesh. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private Texture2D[] textures = new Texture2D[2];

    /**
     * No texture can be set in this stub, so both slots give null.
     */
    public Texture2D getTexture(int index) {
        return textures[index];
    }
}
