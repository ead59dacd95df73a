/* Stand-in for Universal-Image-Loader's ImageSize under its obfuscated name: a target width and height. */
package d.e.a.c.j;

public class e_2 {

    private final int width;
    private final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
