/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.RayIntersection: the result of a pick. */
package javax.microedition.m3g;

public class RayIntersection {
    private Node intersected;

    public Node getIntersected() {
        return intersected;
    }
}
