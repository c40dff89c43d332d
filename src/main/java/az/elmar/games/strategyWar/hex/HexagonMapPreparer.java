/*
 * Turns a flat array of per-tile team ids into per-team data. verifyTails rewrites the ids in
 * place to -1 or 0..n-1, then parseFields lists each team's tile indices and findRelations uses
 * the map's neighbour lookup to find which teams border each other. Both index arrays by team id,
 * so they need verifyTails' output and its returned count.
 */
package az.elmar.games.strategyWar.hex;

import az.elmar.gameutils.hexagonMap.TiledMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HexagonMapPreparer {
    // Marks ignored tiles as -1 and renumbers the remaining teams to 0..n-1 in order of appearance; returns n.
    public static int verifyTails(int[] tails, int ignore) {
        Map<Integer, Integer> teams = new HashMap<>();

        for (int i = 0; i < tails.length; i++) {
            if (tails[i] == ignore) {
                tails[i] = -1;
            }
        }

        // A tile that already held -1 also counts as having no team. For example, [5,7,5] with
        // ignore 7 becomes [0,-1,0], and the method returns 1.
        int noTeam = -1;
        int teamCount = 0;
        for (int i = 0; i < tails.length; i++) {
            if (tails[i] != noTeam && teams.get(tails[i]) == null) {
                teams.put(tails[i], teamCount++);
            }
        }

        for (int i = 0; i < tails.length; i++) {
            if (tails[i] != noTeam) {
                tails[i] = teams.get(tails[i]);
            }
        }

        return teamCount;
    }

    public static int[][] parseFields(int[] tiles, int teamCount) {
        int[][] res = new int[teamCount][];

        for (int i = 0; i < res.length; i++) {
            res[i] = getField(tiles, i);
        }

        return res;
    }

    /**
     * Two passes: the first counts matches to size the array exactly, the second fills it with
     * tile indices in ascending order.
     */
    private static int[] getField(int[] tiles, int team) {
        int count = 0;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == team) {
                count++;
            }
        }

        int[] res = new int[count];

        int position = 0;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == team) {
                res[position++] = i;
            }
        }

        return res;
    }

    public static int[][] findRelations(TiledMap tiledMap, int[] tiles, int teamCount) {
        HashSet<Integer>[] sets = new HashSet[teamCount];
        for (int i = 0; i < sets.length; i++) {
            sets[i] = new HashSet<>();
        }

        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != -1) {
                int[] next = tiledMap.getNextTiles(i);
                for (int j = 0; j < next.length; j++) {
                    // A neighbour of -1 means no tile there. Skipping same-team neighbours keeps a
                    // team out of its own list, and the set drops repeated borders.
                    if (next[j] != -1 && tiles[next[j]] != -1 && tiles[i] != tiles[next[j]]) {
                        sets[tiles[i]].add(tiles[next[j]]);
                    }
                }
            }
        }

        int[][] res = new int[teamCount][];
        for (int i = 0; i < sets.length; i++) {
            // The order of neighbour teams follows HashSet iteration, not map position.
            res[i] = toPrimitive(sets[i].toArray(new Integer[sets[i].size()]));
        }

        return res;
    }

    public static int[] toPrimitive(Integer[] integers) {
        int[] result = new int[integers.length];
        for (int i=0; i < integers.length; i++) {
            result[i] = integers[i];
        }
        return result;
    }
}
