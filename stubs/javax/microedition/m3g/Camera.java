/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Camera: keeps its projection. */
package javax.microedition.m3g;

public class Camera extends Node {
    private float[] projection = new float[4];

    /**
     * Takes any values, unlike M3G, which throws for a non-positive near, far or aspect ratio.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projection[0] = fovy;
        projection[1] = aspectRatio;
        projection[2] = near;
        projection[3] = far;
    }

    public int getProjection(float[] params) {
        System.arraycopy(projection, 0, params, 0, 4);
        // the projection type: perspective
        return 50;
    }
}
