/*
 * An immutable pair of integer pixel coordinates, as the hexagon map returns for tile corners.
 */
package az.elmar.gameutils.hexagonMap;

public class PointXY {

    private final int x;
    private final int y;

    public PointXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
