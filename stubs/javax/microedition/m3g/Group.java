/*
 * Stand-in for JSR-184 (M3G), javax.microedition.m3g.Group: holds its children and
 * searches them; it has no geometry, so a pick hits nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        // A child that already has a parent is moved here; M3G's addChild throws
        // IllegalArgumentException instead.
        if (child.parent != null) {
            ((Group)child.parent).removeChild(child);
        }
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node)children.elementAt(index);
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = getChild(i).find(userID);
        }
        return found;
    }

    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        return false;
    }

    public Object3D duplicate() {
        Group copy = (Group)super.duplicate();
        copy.children = new Vector();
        for (int i = 0; i < children.size(); i++) {
            copy.addChild((Node)getChild(i).duplicate());
        }
        return copy;
    }
}
