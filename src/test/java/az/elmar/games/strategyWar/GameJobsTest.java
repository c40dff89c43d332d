/*
 * Plays the dice strategy game end to end under Robolectric, starting MyActivity and driving the
 * GlSurface it shows through taps and main-looper time. Taps are ACTION_UP events at a cell
 * sprite's centre or at a field's first hex tile. The surface moves each tap by its own offset
 * before firing it to the screen on show. Time passes by idling the main looper, which runs the
 * surface's 16 ms frame callback; settle repeats this until the board is no longer busy. Tests set
 * ownership and dice directly on DiceMap fields between taps, then call reCalculateFieldCounts so
 * the team totals match.
 */
package az.elmar.games.strategyWar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import az.elmar.games.AGT_0.desc.EnumerateDesc;
import az.elmar.games.OGL.core.GlSurface;
import az.elmar.games.multiScreen.ScreenLoyality;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** Each job played from MyActivity as Robolectric starts it: taps on the surface, frames by the clock. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private MyActivity activity;
    private GlSurface surface;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the surface is attached
        // and its frame callback is already posted; the first child of the content view must be
        // the GlSurface, and the assertion message names whatever view was found instead.
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("shown: " + content, content instanceof GlSurface);
        surface = (GlSurface) content;
    }

    private EnumerateDesc screen() {
        // The screen on show is whatever item the renderer holds at the moment of the call, so
        // after a screen change this returns the new screen; the cast expects it to be an
        // EnumerateDesc.
        return (EnumerateDesc) surface.getRenderer().getVisualizator();
    }

    private String screenId() {
        // Screens are told apart only by the id attribute of their XML configuration, such as
        // menu, choosePlayerCount, help or main.
        return screen().getConfXml().getAttributeByName("id");
    }

    private String animation(String cell) {
        return screen().getCellByName(cell).getItem().getAnimationName();
    }

    private void tapAt(float x, float y) {
        ScreenLoyality s = ScreenLoyality.getInstance();
        // Down time and event time are both 0 and only ACTION_UP is sent, so every tap here acts
        // on release. The centring offsets are added to x and y before the surface subtracts its
        // own tx and ty.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                x + s.getTxForCenter(), y + s.getTyForCenter(), 0));
    }

    private void tap(String cell) {
        // A cell is hit at the centre of the base rectangle of its item's "main" sprite.
        RectF base = screen().getCellByName(cell).getItem().getDataModel().getSprite("main").getBase();
        tapAt(base.centerX(), base.centerY());
    }

    private void tap(DiceMap.MapField field) {
        // A field is hit half a tile to the right of and below getX()[0], getY()[0], which treats
        // that point as the corner of the field's first hex tile.
        tapAt(field.getX()[0] + DiceMap.tileSize / 2f, field.getY()[0] + DiceMap.tileSize / 2f);
    }

    private void run(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // so 100 ms runs about six frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs frames until the board rests, at most a minute of game time. */
    private void settle(EnumerateDesc board) {
        // The cap is 600 steps of 100 ms, which is one minute of game time; a board still busy
        // after that fails the assertion below.
        for (int i = 0; i < 600 && board.isBusy(); i++) {
            run(100);
        }
        assertFalse(board.isBusy());
    }

    /** Starts a game of this many players from the menu and lets the first hand-out run. */
    private DiceMap newGame(int players) {
        // The order matters: startGame opens the player count, the count selects, start opens
        // help, and close begins the game.
        tap("startGame");
        tap(Integer.toString(players));
        tap("start");
        tap("close");
        settle(screen());
        return diceMap();
    }

    /** The game's map, reached as the game reaches it: through a field cell's item. */
    private DiceMap diceMap() {
        // The item's data model keeps a MapField under the "game" and "mapField" variables, and
        // that field leads back to the whole map.
        return ((DiceMap.MapField) screen().getCellByName("").getItem().getDataModel().getVar("game", "mapField"))
                .getDiceMap();
    }

    /** Gives every field to team 0 but one neighbour of field 0, which goes to team 1; one die each. */
    private DiceMap.MapField[] ownAndEnemyNeighbour(DiceMap map) {
        DiceMap.MapField[] fields = map.getMapFields();
        ownAll(map, 0, 1);
        // The enemy is the first neighbour listed for field 0, so field 0 must have at least one
        // neighbour.
        own(fields[fields[0].getNextFields()[0]], 1, 1);
        // Without this recount the team field totals would still show the split made before the
        // fields were edited directly.
        map.reCalculateFieldCounts();
        return new DiceMap.MapField[]{fields[0], fields[fields[0].getNextFields()[0]]};
    }

    private static void own(DiceMap.MapField field, int team, int dice) {
        field.setTeamId(team);
        field.setDiceCount(dice);
    }

    private static void ownAll(DiceMap map, int team, int dice) {
        for (DiceMap.MapField f : map.getMapFields()) {
            own(f, team, dice);
        }
    }

    /** The dice on the board, summed by team. */
    private static int[] diceByTeam(DiceMap map) {
        // There are six slots, one per possible team id from 0 to 5; a team id outside that range
        // would throw.
        int[] dice = new int[6];
        for (DiceMap.MapField f : map.getMapFields()) {
            dice[f.getTeamId()] += f.getDiceCount();
        }
        return dice;
    }

    @Test
    public void startShowsTheMenu() {
        assertEquals("menu", screenId());
    }

    @Test
    public void theScreenStaysOnOnlyWhileTheGameIsInView() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        // The wake lock is held after setup, released on pause and stop, taken again on resume,
        // and released once more at destroy.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.restart().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void menuOpensPlayerCountExitsAndIgnoresOtherTaps() {
        // A win message is started, and a tap at (2, 2) touches no cell, so the message stays.
        // Tapping the message resets it. Exit finishes the activity, but the screen still reacts
        // to startGame afterwards.
        screen().getCellByName("message").getItem().startAnimation("showYourWin", null);
        run(1000);
        tapAt(2, 2);
        assertEquals("menu", screenId());
        assertEquals("showYourWin", animation("message"));
        tap("message");
        assertEquals("default", animation("message"));
        tap("exit");
        assertTrue(activity.isFinishing());
        tap("startGame");
        assertEquals("choosePlayerCount", screenId());
    }

    @Test
    public void playerCountMovesTheSelectionAndStartOpensHelp() {
        tap("startGame");
        // The "4" cell is already selected when the player count screen opens.
        assertEquals("selected", animation("4"));
        tap("6");
        assertEquals("selected", animation("6"));
        assertEquals("default", animation("4"));
        tap("start");
        assertEquals("help", screenId());
    }

    @Test
    public void helpTurnsPagesWithinOneToSixAndCloseStartsTheSelectedGame() {
        tap("startGame");
        tap("2");
        tap("start");
        EnumerateDesc help = screen();
        assertEquals("help1", help.getAnimationName());
        tap("prev");
        assertEquals("help1", help.getAnimationName());
        // Seven next taps from help1 would go past help6, so the page stops at 6; the prev tap
        // before this loop showed that it also stops at 1.
        for (int i = 0; i < 7; i++) {
            tap("next");
        }
        assertEquals("help6", help.getAnimationName());
        tap("prev");
        assertEquals("help5", help.getAnimationName());
        tap("close");
        assertEquals("main", screenId());
        int[] counts = diceMap().getTeamFieldCounts();
        // Both teams together hold all 21 fields, and team 2 holds none in a two-player game.
        assertEquals(21, counts[0] + counts[1]);
        assertEquals(0, counts[2]);
    }

    @Test
    public void newGameSplitsTheFieldsAndHandsOutTheFirstRound() {
        tap("startGame");
        tap("3");
        tap("start");
        tap("close");
        DiceMap map = diceMap();
        // With three players, the 21 fields split 7 each, and every field holds one die before the
        // first hand-out runs.
        assertArrayEquals(new int[]{7, 7, 7, 0, 0, 0}, map.getTeamFieldCounts());
        for (DiceMap.MapField f : map.getMapFields()) {
            assertEquals(1, f.getDiceCount());
        }
        settle(screen());
        assertEquals("showYourTurn", animation("message"));
        int[] dice = diceByTeam(map);
        // 7 fields with one die each, then 60 / 3 plus the bonus of 5, 4, 3.
        assertArrayEquals(new int[]{7 + 25, 7 + 24, 7 + 23, 0, 0, 0}, dice);
    }

    @Test
    public void playerSelectsOwnFieldAndTakesANeighbour() {
        DiceMap map = newGame(2);
        DiceMap.MapField[] pair = ownAndEnemyNeighbour(map);
        tap(pair[0]);
        // A field with a single die cannot be selected, so the first tap leaves no selection.
        assertNull("one die is not enough", map.getSelectedField());
        pair[0].setDiceCount(12);
        tap(pair[0]);
        assertSame(pair[0], map.getSelectedField());
        // Texture names are only their names here, so the selected hex sprite is recognised by the
        // "hexs[" prefix.
        assertTrue(pair[0].getItem().getDataModel().getSprite("hexSprite0").getImg().toString().startsWith("hexs["));
        DiceMap.MapField far = null;
        for (DiceMap.MapField f : map.getMapFields()) {
            // This keeps the last field, other than the selected one, that the map does not count
            // as attackable.
            if (f != pair[0] && !map.isFieldAttackable(f)) {
                far = f;
            }
        }
        own(far, 1, 1);
        tap(far);
        assertFalse("a far field is not attacked", screen().isBusy());
        // The message is reset so that, after the turn end tap, "default" shows that no round
        // ended.
        screen().getCellByName("message").getItem().startAnimation("default", null);
        tap(pair[1]);
        // Tapping the enemy neighbour starts an attack, and the board stays busy while it plays.
        assertTrue(screen().isBusy());
        tap("turnEnd");
        settle(screen());
        // 12 dice always beat 1: all but one move over, the attacker keeps one.
        assertEquals(0, pair[1].getTeamId());
        // With 12 attacking 1, 11 dice move over and 1 stays on the attacking field.
        assertEquals(11, pair[1].getDiceCount());
        // The dice heap texture is named by its count, so 11 dice show "dicesheap[11]".
        assertEquals("dicesheap[11]", pair[1].getItem().getDataModel().getSprite("dices").getImg().toString());
        assertEquals(1, pair[0].getDiceCount());
        assertEquals("the busy board ignored end turn: no round ended", "default", animation("message"));
    }

    @Test
    public void endTurnLetsTheTeamsAttackThenHandsOutAndReturnsToThePlayer() {
        DiceMap map = newGame(2);
        DiceMap.MapField[] pair = ownAndEnemyNeighbour(map);
        // Every field gets 12 dice, then pair[0] is cut to 1 and pair[1] is given to team 1 with
        // 12, so team 1 has exactly one weak target.
        ownAll(map, 0, 12);
        own(pair[0], 0, 1);
        own(pair[1], 1, 12);
        map.reCalculateFieldCounts();
        screen().getCellByName("message").getItem().startAnimation("default", null);
        tap("turnEnd");
        settle(screen());
        // Team 1 takes the one weak field and then has no attack: 11 against 12 is never made.
        assertEquals(1, pair[0].getTeamId());
        assertEquals("showYourTurn", animation("message"));
        int[] dice = diceByTeam(map);
        // Team 0's 19 full fields take no more dice; team 1 gets its 2 fields plus 4.
        assertArrayEquals(new int[]{19 * 12, 1 + 11 + 6, 0, 0, 0, 0}, dice);
        // This picks a neighbour of the lost field that team 0 still holds, taking the second
        // listed neighbour or else the third.
        DiceMap.MapField own = map.getMapFields()[pair[0].getNextFields()[1]];
        tap(own.getTeamId() == 0 ? own : map.getMapFields()[pair[0].getNextFields()[2]]);
        assertTrue("the player moves again", map.getSelectedField() != null);
    }

    @Test
    public void helpDuringAGameReturnsToTheSameBoard() {
        newGame(4);
        EnumerateDesc board = screen();
        tap("help");
        assertEquals("help", screenId());
        tap("close");
        // The same board object comes back, so help keeps the game state rather than rebuilding
        // it.
        assertSame(board, screen());
    }

    @Test
    public void takingTheLastEnemyFieldWinsAndANewGameStartsAfresh() {
        DiceMap map = newGame(2);
        DiceMap.MapField[] pair = ownAndEnemyNeighbour(map);
        pair[0].setDiceCount(12);
        tap(pair[0]);
        // Taking the only enemy field ends the game at once and returns to the menu with the win
        // message.
        tap(pair[1]);
        assertEquals("menu", screenId());
        assertEquals("showYourWin", animation("message"));
        run(1000);
        map = newGame(2);
        int[] dice = diceByTeam(map);
        int[] fields = map.getTeamFieldCounts();
        // The check is made against the new game's own field counts, so it holds for any field
        // split.
        assertArrayEquals(new int[]{fields[0] + 35, fields[1] + 34, 0, 0, 0, 0}, dice);
    }

    @Test
    public void losingTheLastOwnFieldLosesAndTheOldBoardStops() {
        DiceMap map = newGame(2);
        ownAll(map, 1, 1);
        DiceMap.MapField[] fields = map.getMapFields();
        own(fields[0], 0, 1);
        // Team 1's 12 dice next to team 0's single one-die field mean the first enemy attack takes
        // team 0's last field.
        own(fields[fields[0].getNextFields()[0]], 1, 12);
        map.reCalculateFieldCounts();
        EnumerateDesc board = screen();
        tap("turnEnd");
        run(2000);
        assertEquals("menu", screenId());
        assertEquals("showYourLose", animation("message"));
        run(5000);
        // After the screen changed, no frames reach the old board, so its busy flag never clears.
        assertTrue("no frames reach the old board", board.isBusy());
        assertEquals("menu", screenId());
    }

    @Test
    public void lastGamesStatDefaultsThenKeepsWhatIsStored() throws Exception {
        DiceGame game = new DiceGame();
        // The activity is only built, not set up, and no stat has been stored yet, so the getter
        // returns its default.
        game.prepareIt(Robolectric.buildActivity(MyActivity.class).get());
        assertArrayEquals(new int[]{0, 0, 1, 1, 1}, game.getLastGamesStat());
        game.setLastGamesStat(new int[]{1, 0, 1, 0, 1});
        assertArrayEquals(new int[]{1, 0, 1, 0, 1}, game.getLastGamesStat());
    }

    @Test
    public void aTapFindsTheFieldByItsHexTilesNotByADiceHeapOverIt() {
        DiceMap map = newGame(2);
        int checked = 0;
        for (DiceMap.MapField heapOwner : map.getMapFields()) {
            for (DiceMap.MapField other : map.getMapFields()) {
                float x = other.getX()[0] + DiceMap.tileSize / 2f;
                float y = other.getY()[0] + DiceMap.tileSize / 2f;
                // Each case is a field whose dice heap sprite covers the centre of another field's
                // first tile; the lookup must still return the tile's own field.
                if (other != heapOwner && heapOwner.getItem().getDataModel().getSprite("dices").contains(x, y)) {
                    assertSame(other.getItem(), screen().getCellOnCoordinate((int) x, (int) y).getItem());
                    checked++;
                }
            }
        }
        assertTrue(checked > 0);
        // A point outside every cell finds no cell at all.
        assertNull(screen().getCellOnCoordinate(-5, -5));
    }

    @Test
    public void teamsAttackByThePreferredDifferenceAndGetDiceUpToTwelveAField() {
        DiceMap map = newGame(2);
        DiceMap.MapField[] fields = map.getMapFields();
        DiceMap.MapField attacker = fields[0];
        for (DiceMap.MapField f : fields) {
            // The field with the most neighbours is used as the attacker, and the test needs at
            // least three neighbours.
            if (f.getNextFields().length > attacker.getNextFields().length) {
                attacker = f;
            }
        }
        ownAll(map, 1, 1);
        own(attacker, 2, 5);
        int[] next = attacker.getNextFields();
        fields[next[0]].setDiceCount(4);
        fields[next[1]].setDiceCount(2);
        fields[next[2]].setDiceCount(3);
        int id = java.util.Arrays.asList(fields).indexOf(attacker);
        // 2 ahead is preferred to 3 ahead, which is preferred to 1 ahead.
        assertArrayEquals(new int[]{id, next[2], 0}, map.getUserAttack(2));
        fields[next[2]].setDiceCount(6);
        // After next[2] is raised to 6 and is stronger than the attacker's 5, the best target is
        // next[1], 3 ahead, and the third value becomes 1.
        assertArrayEquals(new int[]{id, next[1], 1}, map.getUserAttack(2));
        fields[next[1]].setDiceCount(5);
        // After next[1] is raised to 5, only next[0], 1 ahead, is left, and the third value
        // becomes 2.
        assertArrayEquals(new int[]{id, next[0], 2}, map.getUserAttack(2));
        for (int n : next) {
            fields[n].setDiceCount(6);
        }
        assertNull("a stronger defender is never attacked", map.getUserAttack(2));

        own(fields[next[0]], 2, 12);
        map.reCalculateFieldCounts();
        for (int i = 0; i < 7; i++) {
            // Team 2 now holds the attacker with 5 dice and next[0] with 12, so seven single dice
            // bring the attacker from 5 to 12.
            assertTrue(map.addTeamOneDice(2));
        }
        assertEquals(12, attacker.getDiceCount());
        assertFalse("both fields are full", map.addTeamOneDice(2));
    }
}
