package az.elmar.games.multiScreen;

/**
 * Fits the 1024 x 600 design screen to the real one with one scale factor for both axes, so
 * shapes keep their proportions, and centres it.
 */
public class ScreenLoyality {

    public static final int DESIGN_WIDTH = 1024;
    public static final int DESIGN_HEIGHT = 600;

    private static final ScreenLoyality instance = new ScreenLoyality();

    private float scale = 1;
    private int tx;
    private int ty;

    public static ScreenLoyality getInstance() {
        return instance;
    }

    public void setCurrent(int width, int height) {
        scale = Math.min(width / (float) DESIGN_WIDTH, height / (float) DESIGN_HEIGHT);
        tx = Math.round((width - DESIGN_WIDTH * scale) / 2);
        ty = Math.round((height - DESIGN_HEIGHT * scale) / 2);
    }

    public int getX(int x) {
        return Math.round(x * scale);
    }

    public int getY(int y) {
        return Math.round(y * scale);
    }

    public int getTxForCenter() {
        return tx;
    }

    public int getTyForCenter() {
        return ty;
    }
}
