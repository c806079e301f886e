/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.AnimationController. */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
}
