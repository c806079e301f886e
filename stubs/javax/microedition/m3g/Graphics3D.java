/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Graphics3D: binds a target and draws nothing. */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = target;
    }

    public void render(World world) {
    }

    public void releaseTarget() {
        target = null;
    }
}
