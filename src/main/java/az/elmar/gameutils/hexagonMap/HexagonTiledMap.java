package az.elmar.gameutils.hexagonMap;

/**
 * Pointy-top hexagons in rows: tile = row * columns + column, rows 3/4 of a tile apart, every
 * second row shifted half a tile right.
 */
public class HexagonTiledMap implements TiledMap {

    private final boolean oddRowsShifted;
    private final int columns;
    private final int rows;
    private final int tileWidth;
    private final int tileHeight;

    private HexagonTiledMap(boolean oddRowsShifted, int columns, int rows, int tileWidth, int tileHeight) {
        this.oddRowsShifted = oddRowsShifted;
        this.columns = columns;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /** oddRowsShifted: true shifts rows 1, 3, 5...; false shifts rows 0, 2, 4... */
    public static HexagonTiledMap create(boolean oddRowsShifted, int columns, int rows, int tileWidth, int tileHeight) {
        return new HexagonTiledMap(oddRowsShifted, columns, rows, tileWidth, tileHeight);
    }

    private boolean isShifted(int row) {
        return (row % 2 == 1) == oddRowsShifted;
    }

    private int tile(int row, int column) {
        return row < 0 || row >= rows || column < 0 || column >= columns ? -1 : row * columns + column;
    }

    public PointXY getTileLeftUpPixel(int tile) {
        int row = tile / columns;
        int column = tile % columns;
        return new PointXY(column * tileWidth + (isShifted(row) ? tileWidth / 2 : 0), row * tileHeight * 3 / 4);
    }

    /** { left, right, up-left, up-right, down-left, down-right } */
    public int[] getNextTiles(int tile) {
        int row = tile / columns;
        int column = tile % columns;
        // The diagonal neighbours of a shifted row lie in its own column and the one to the right.
        int left = isShifted(row) ? column : column - 1;
        return new int[]{tile(row, column - 1), tile(row, column + 1),
                tile(row - 1, left), tile(row - 1, left + 1),
                tile(row + 1, left), tile(row + 1, left + 1)};
    }

    /** { down-left, down-right, right } */
    public int[] getRightDownTiles(int tile) {
        int[] next = getNextTiles(tile);
        return new int[]{next[4], next[5], next[1]};
    }

    public PointXY getTileGroupLeftUpPixel(int[] tiles) {
        int x = Integer.MAX_VALUE;
        int y = Integer.MAX_VALUE;
        for (int tile : tiles) {
            PointXY p = getTileLeftUpPixel(tile);
            x = Math.min(x, p.getX());
            y = Math.min(y, p.getY());
        }
        return new PointXY(x, y);
    }

    public PointXY getTileGroupRightDownPixel(int[] tiles) {
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;
        for (int tile : tiles) {
            PointXY p = getTileLeftUpPixel(tile);
            x = Math.max(x, p.getX() + tileWidth);
            y = Math.max(y, p.getY() + tileHeight);
        }
        return new PointXY(x, y);
    }
}
