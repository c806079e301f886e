/*
 * Stand-in for JSR-184 (M3G), javax.microedition.m3g.Node: keeps its translation,
 * orientation and rendering flag; nothing is drawn.
 */
package javax.microedition.m3g;

public abstract class Node extends Object3D {
    Node parent;
    private float[] translation = new float[3];
    private float[] orientation = {0.0F, 0.0F, 0.0F, 1.0F};
    private boolean renderingEnabled = true;

    public Node getParent() {
        return parent;
    }

    public void setTranslation(float x, float y, float z) {
        translation[0] = x;
        translation[1] = y;
        translation[2] = z;
    }

    public void translate(float x, float y, float z) {
        setTranslation(translation[0] + x, translation[1] + y, translation[2] + z);
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    /**
     * A zero axis with a nonzero angle is stored here; M3G throws ArithmeticException.
     */
    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation[0] = angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }

    public void getOrientation(float[] angleAxis) {
        System.arraycopy(orientation, 0, angleAxis, 0, 4);
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    // The composite of the local transforms from this node up to target, which must be an ancestor.
    public boolean getTransformTo(Node target, Transform transform) {
        transform.setIdentity();
        // Only the parent chain is walked, so a target that is not an ancestor gives false, while
        // M3G also relates nodes through a common ancestor.
        for (Node node = this; node != target; node = node.parent) {
            if (node == null) {
                return false;
            }
            Transform local = new Transform();
            local.postTranslate(node.translation[0], node.translation[1], node.translation[2]);
            local.postRotate(node.orientation[0], node.orientation[1], node.orientation[2], node.orientation[3]);
            local.postMultiply(transform);
            transform.set(local);
        }
        return true;
    }

    public Object3D duplicate() {
        Node copy = (Node)super.duplicate();
        copy.parent = null;
        copy.translation = (float[])translation.clone();
        copy.orientation = (float[])orientation.clone();
        return copy;
    }
}
