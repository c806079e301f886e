/*
 * Stand-in for JSR-184 (M3G), javax.microedition.m3g.Object3D: the scene graph keeps
 * what is set on it; nothing is drawn. Not part of the game; it sits on MicroEmulator's classpath.
 */
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {
    private int userID;
    private Object userObject;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Object getUserObject() {
        return userObject;
    }

    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }

    public Object3D duplicate() {
        try {
            return (Object3D)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
