/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Mesh: appearances only, no geometry. */
package javax.microedition.m3g;

public class Mesh extends Node {
    /**
     * No submeshes, unlike M3G, where a mesh has at least one.
     */
    private Appearance[] appearances = new Appearance[0];

    public int getSubmeshCount() {
        return appearances.length;
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }
}
