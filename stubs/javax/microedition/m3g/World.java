/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.World: the scene root; nothing is drawn. */
package javax.microedition.m3g;

public class World extends Group {
    private Background background;
    private Camera activeCamera;

    /**
     * Always null here, as this stub has no setter.
     */
    public Background getBackground() {
        return background;
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }
}
