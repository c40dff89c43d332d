/*
 * Checks engine rules against exact traces: hexagon neighbours and pixels, the preparer's field
 * numbering, weighted picks, turn order, and how an item's timed animation sets and clears its
 * busy state.
 */
package az.elmar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import az.elmar.games.AGT_0.events.RoundFinishedEvent;
import az.elmar.games.AGT_0.item.Item;
import az.elmar.games.AGT_0.turnManager.SimpleTurnManager;
import az.elmar.games.events.EventListener;
import az.elmar.games.strategyWar.hex.HexagonMapPreparer;
import az.elmar.gameutils.hexagonMap.HexagonTiledMap;
import az.elmar.utils.FixedControllableRandom;
import az.elmar.xml.XMLHashedParser;
import az.elmar.xml.classBuilder.XmlClassBuilder;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;
import org.xml.sax.InputSource;

public class EngineRulesTest {

    @Test
    public void hexNeighboursOnEvenOddAndEdgeRows() {
        // Odd rows are shifted here. Tile 26 is row 2, column 2, which is unshifted, so its
        // diagonal neighbours are columns 1 and 2 of rows 1 and 3.
        HexagonTiledMap map = HexagonTiledMap.create(true, 12, 12, 64, 64);
        assertArrayEquals(new int[]{25, 27, 13, 14, 37, 38}, map.getNextTiles(26));
        // Tile 15 is row 1, column 3, which is shifted, so its diagonals take columns 3 and 4.
        assertArrayEquals(new int[]{14, 16, 3, 4, 27, 28}, map.getNextTiles(15));
        // At corner tile 0 every neighbour off the map is -1, leaving only 1 and 12.
        assertArrayEquals(new int[]{-1, 1, -1, -1, -1, 12}, map.getNextTiles(0));
        // Tile 23 is the last column of shifted row 1, so every right-hand neighbour falls off the
        // map.
        assertArrayEquals(new int[]{22, -1, 11, -1, 35, -1}, map.getNextTiles(23));
        assertArrayEquals(new int[]{37, 38, 27}, map.getRightDownTiles(26));
        assertArrayEquals(new int[]{35, -1, -1}, map.getRightDownTiles(23));
        // Tile 13 is row 1, column 1: x = 64 + 32 for the shift, and y = 1 * 64 * 3 / 4 = 48.
        assertEquals(64 + 32, map.getTileLeftUpPixel(13).getX());
        assertEquals(48, map.getTileLeftUpPixel(13).getY());
    }

    @Test
    public void preparerNumbersFieldsAndFindsTheirNeighboursOnTheHexMap() {
        // The assertions expect each distinct nonzero value renumbered by first appearance (5 to
        // 0, 7 to 1, 9 to 2), zeros turned to -1, and the count 3 returned.
        int[] tiles = {5, 5, 0, 7, 5, 0, 9, 9, 7};
        assertEquals(3, HexagonMapPreparer.verifyTails(tiles, 0));
        assertArrayEquals(new int[]{0, 0, -1, 1, 0, -1, 2, 2, 1}, tiles);
        int[][] fields = HexagonMapPreparer.parseFields(tiles, 3);
        assertArrayEquals(new int[]{0, 1, 4}, fields[0]);
        assertArrayEquals(new int[]{3, 8}, fields[1]);
        int[][] relations = HexagonMapPreparer.findRelations(HexagonTiledMap.create(true, 3, 3, 64, 64), tiles, 3);
        // The order of neighbours is not part of the expectation, so each list is sorted first.
        for (int[] r : relations) {
            Arrays.sort(r);
        }
        assertArrayEquals(new int[][]{{1, 2}, {0, 2}, {0, 1}}, relations);
    }

    @Test
    public void weightedPickNeverReturnsAZeroWeight() {
        // The weights sum to 4. Draws 0, 1 and 2 end at index 1 and draw 3 ends at index 3, so
        // zero-weight indices never come up and index 1 wins about three times as often.
        FixedControllableRandom random = new FixedControllableRandom(new int[]{0, 3, 0, 1});
        int[] seen = new int[4];
        for (int i = 0; i < 2000; i++) {
            seen[random.getRandomValue()]++;
        }
        assertEquals(0, seen[0] + seen[2]);
        assertTrue(seen[1] > seen[3] && seen[3] > 0);
    }

    @Test
    public void turnsGoInOrderAndEachRoundEndsAtTeamZero() {
        for (int players : new int[]{2, 6}) {
            // The manager ignores the board argument, so null is enough.
            final SimpleTurnManager manager = new SimpleTurnManager(players, null);
            final StringBuilder log = new StringBuilder();
            manager.addListenner(e -> {
                // The id is read after the manager has updated it, because each event fires after
                // the counter changes.
                log.append(e instanceof RoundFinishedEvent ? "R" : "T").append(manager.getActiveCommandId());
                return false;
            });
            manager.start();
            for (int i = 0; i < players; i++) {
                manager.turnEnd();
            }
            // With two players, start gives R0, the first turnEnd gives T1, and the second wraps
            // to 0 and gives R0.
            assertEquals(players == 2 ? "R0T1R0" : "R0T1T2T3T4T5R0", log.toString());
        }
    }

    @Test
    public void aTimedAnimationIsBusyUntilItsFramesRunOutAndCanBeRestartedFromItsListener() throws Exception {
        XmlClassBuilder builder = new XmlClassBuilder(XMLHashedParser.parse(new InputSource(new StringReader(
                "<builder><class name='item' class='az.elmar.games.AGT_0.item.Item'/></builder>"))).getChildByName("builder"));
        // default has no duration and so takes no time, while fight takes 100 ms; the item starts
        // on default because it is listed first.
        final Item item = (Item) builder.build(XMLHashedParser.parse(new InputSource(new StringReader(
                "<item class='item'><animation name='default'/><animation name='fight' duration='100'/></item>")))
                .getChildByName("item"));
        final StringBuilder log = new StringBuilder();
        item.getEventManager().addListenner(Item.BUSY_STATUS_CHANGED, new EventListener() {
            boolean restarted;

            @Override
            public boolean actionPerformed(az.elmar.games.events.Event event) {
                log.append(((Item) event.getSrc()).isBusy() ? "busy " : "done ");
                // The listener restarts fight once, from the not-busy change, which fires a nested
                // busy event right after done.
                if (!item.isBusy() && !restarted) {
                    restarted = true;
                    item.startAnimation("fight", null);
                }
                return false;
            }
        });
        item.startAnimation("fight", null);
        // 60 of 100 ms have passed, so the item stays busy and nothing new fires.
        item.onFrame(60);
        assertEquals("busy ", log.toString());
        // 120 >= 100, so done fires, and the listener's restart makes the item busy again with its
        // animation time reset to 0.
        item.onFrame(60);
        assertEquals("busy done busy ", log.toString());
        assertEquals("fight", item.getAnimationName());
        // Exactly 100 ms finishes the restarted run; the listener has already restarted once, so
        // the item stays done.
        item.onFrame(100);
        // A zero-duration animation leaves busy false, so no event fires and the log stays
        // unchanged.
        item.startAnimation("default", null);
        assertEquals("busy done busy done ", log.toString());
    }
}
