/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Graphics3D: draws nothing. */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
    }

    /**
     * Without a bound target, M3G would throw IllegalStateException here.
     */
    public void render(World world) {
    }

    public void releaseTarget() {
    }
}
