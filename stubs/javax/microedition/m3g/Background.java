/* Stand-in for JSR-184 (M3G), javax.microedition.m3g.Background: keeps its colour, image and crop. */
package javax.microedition.m3g;

public class Background extends Object3D {
    private int color;
    private Image2D image;
    private int cropX, cropY, cropWidth, cropHeight;

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    /**
     * Negative width or height is stored here; M3G's setCrop throws IllegalArgumentException.
     */
    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
