/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Transform: a 4x4 matrix, row major. */
package javax.microedition.m3g;

public class Transform {
    private float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1.0F : 0.0F;
        }
    }

    void set(Transform transform) {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    void postMultiply(Transform transform) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * transform.m[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        m = r;
    }

    void postTranslate(float tx, float ty, float tz) {
        Transform t = new Transform();
        t.m[3] = tx;
        t.m[7] = ty;
        t.m[11] = tz;
        postMultiply(t);
    }

    void postRotate(float angle, float ax, float ay, float az) {
        float length = (float)Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis with a nonzero angle returns here unchanged in this stub, unlike M3G, which
        // throws IllegalArgumentException.
        if (angle == 0.0F || length == 0.0F) {
            return;
        }
        ax /= length;
        ay /= length;
        az /= length;
        double radians = Math.toRadians(angle);
        float c = (float)Math.cos(radians), s = (float)Math.sin(radians), t = 1.0F - c;
        Transform r = new Transform();
        r.m[0] = t * ax * ax + c;      r.m[1] = t * ax * ay - s * az; r.m[2] = t * ax * az + s * ay;
        r.m[4] = t * ax * ay + s * az; r.m[5] = t * ay * ay + c;      r.m[6] = t * ay * az - s * ax;
        r.m[8] = t * ax * az - s * ay; r.m[9] = t * ay * az + s * ax; r.m[10] = t * az * az + c;
        postMultiply(r);
    }

    // Multiplies each 4-component vector of the array by this matrix.
    public void transform(float[] vectors) {
        float[] v = new float[4];
        // A length that is not a multiple of four leaves the trailing components untouched, where
        // M3G throws IllegalArgumentException.
        for (int base = 0; base + 3 < vectors.length; base += 4) {
            for (int row = 0; row < 4; row++) {
                v[row] = m[row * 4] * vectors[base] + m[row * 4 + 1] * vectors[base + 1]
                    + m[row * 4 + 2] * vectors[base + 2] + m[row * 4 + 3] * vectors[base + 3];
            }
            System.arraycopy(v, 0, vectors, base, 4);
        }
    }
}
