package az.elmar.gameutils.hexagonMap;

public interface TiledMap {

    /** The tiles that touch this one; -1 where a neighbour would lie off the map. */
    int[] getNextTiles(int tile);
}
