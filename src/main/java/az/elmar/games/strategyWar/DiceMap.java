/*
 * Builds and runs the board of a hex map on which teams own fields holding dice. The constructor
 * parses per-tile field ids, and init groups tiles into MapField objects, deals them to teams at
 * random and records each field's tiles, neighbours, border image ids and dice position. initDesc
 * must follow init: it gives each field a drawable Item whose sprites read textures and colours
 * back through value providers, so later team or dice changes show without rebuilding. The other
 * methods work on the shared mapFields array: selection, attack checks, adding dice, counting
 * fields per team and choosing an attack for a team.
 */
package az.elmar.games.strategyWar;

import android.graphics.RectF;
import android.util.Log;

import az.elmar.games.AGT_0.desc.Desc;
import az.elmar.games.AGT_0.desc.EnumerateDesc;
import az.elmar.games.AGT_0.item.Item;
import az.elmar.games.AGT_0.item.dataModel.DefaultCell;
import az.elmar.games.AGT_0.item.dataModel.MultiSprite;
import az.elmar.games.AGT_0.item.dataModel.Sprite;
import az.elmar.games.OGL.core.TextureManager;
import az.elmar.games.multiScreen.ScreenLoyality;
import az.elmar.games.strategyWar.hex.HexagonMapPreparer;
import az.elmar.gameutils.hexagonMap.HexagonTiledMap;
import az.elmar.gameutils.hexagonMap.PointXY;
import az.elmar.utils.dataNet.ValueAccess;
import az.elmar.xml.XML_Data;
import az.elmar.xml.classBuilder.XmlClassBuilder;

import java.util.Vector;

public class DiceMap {


    public static final float[] fightColor = new float[]{1,0,0,1};
    /**
     * Indexed by team id, as are the disabled colours and FieldCountArray; ids run from 0 to
     * playerCount-1, so playerCount must not exceed six.
     */
    public static final float[][] teamColors = new float[][]{
            {0,1,0,1},
            {0,0,1,1},
            {1,0,0.3922f,1},
            {0,1,1,1},
            {1,0,1,1},
            {1,1,1,1}
    };

    /**
     * Same colours as teamColors with the last component 0.3 instead of 1, returned for the
     * "disable" drawer that selectField starts.
     */
    public static final float[][] disableTeamColors = new float[][]{
            {0,1,0,0.3f},
            {0,0,1,0.3f},
            {1,0,0.3922f,0.3f},
            {0,1,1,0.3f},
            {1,0,1,0.3f},
            {1,1,1,0.3f}
    };

    public static final float[][] teamColors1 = new float[][]{
            {0.0509f,0.447f,0.7058f,1},
            {0.8588f,0.3451f,0.0941f,1},
            {0.7098f,0.8078f,0,1},
            {0.6039f,	0.5451f,0.7568f,1},
            {0.7568f,	0.4784f,0.6745f,1},
            {0.9529f,	0.447f,0.8784f,1}
    };

    /**
     * Indexed directly by dice count: entry 0 is null and entries 1 to 12 cover the counts a field
     * can reach, as addTeamOneDice stops at 12.
     */
    public static final TextureManager.Texture[] diceheapImages = new TextureManager.Texture[]{
            null,
            TextureManager.getDefaultInstance().getTexture("dicesheap[1]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[2]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[3]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[4]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[5]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[6]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[7]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[8]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[9]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[10]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[11]"),
            TextureManager.getDefaultInstance().getTexture("dicesheap[12]")
    };
    /**
     * This, hexWar and hexs are indexed by a tile's border image id, which init keeps in 0..7, so
     * HexImage reaches only their first eight entries.
     */
    public static final TextureManager.Texture[] hexSelected = new TextureManager.Texture[]{
            TextureManager.getDefaultInstance().getTexture("hexs[1]"),
            TextureManager.getDefaultInstance().getTexture("hexs[2]"),
            TextureManager.getDefaultInstance().getTexture("hexs[3]"),
            TextureManager.getDefaultInstance().getTexture("hexs[4]"),
            TextureManager.getDefaultInstance().getTexture("hexs[5]"),
            TextureManager.getDefaultInstance().getTexture("hexs[6]"),
            TextureManager.getDefaultInstance().getTexture("hexs[7]"),
            TextureManager.getDefaultInstance().getTexture("hexs[8]"),
            TextureManager.getDefaultInstance().getTexture("hexs[9]"),
            TextureManager.getDefaultInstance().getTexture("hexs[10]")
    };

    public static final TextureManager.Texture[] hexWar = new TextureManager.Texture[]{
            TextureManager.getDefaultInstance().getTexture("hexw[1]"),
            TextureManager.getDefaultInstance().getTexture("hexw[2]"),
            TextureManager.getDefaultInstance().getTexture("hexw[3]"),
            TextureManager.getDefaultInstance().getTexture("hexw[4]"),
            TextureManager.getDefaultInstance().getTexture("hexw[5]"),
            TextureManager.getDefaultInstance().getTexture("hexw[6]"),
            TextureManager.getDefaultInstance().getTexture("hexw[7]"),
            TextureManager.getDefaultInstance().getTexture("hexw[8]"),
            TextureManager.getDefaultInstance().getTexture("hexw[9]"),
            TextureManager.getDefaultInstance().getTexture("hexw[10]")
    };

    TextureManager.Texture[] hexs = new TextureManager.Texture[]{
            TextureManager.getDefaultInstance().getTexture("hex[1]"),
            TextureManager.getDefaultInstance().getTexture("hex[2]"),
            TextureManager.getDefaultInstance().getTexture("hex[3]"),
            TextureManager.getDefaultInstance().getTexture("hex[4]"),
            TextureManager.getDefaultInstance().getTexture("hex[5]"),
            TextureManager.getDefaultInstance().getTexture("hex[6]"),
            TextureManager.getDefaultInstance().getTexture("hex[7]"),
            TextureManager.getDefaultInstance().getTexture("hex[8]"),
            TextureManager.getDefaultInstance().getTexture("hex[9]"),
            TextureManager.getDefaultInstance().getTexture("hex[10]")
    };
    /**
     * Pixel size of one tile, 64 scaled by ScreenLoyality, used for the grid and each hex sprite's
     * base rectangle.
     */
    public static final int tileSize = ScreenLoyality.getInstance().getX(64);
    /**
     * A field's index here is its id in nextFields, getFieldId and the arrays getUserAttack
     * returns.
     */
    private MapField[] mapFields;
    private int playerCount;
    private MapField selectedField;
    private FieldCountArray fieldCountArray = new FieldCountArray();

    /**
     * tails lists one integer per map tile, comma-separated with optional blanks; a non-numeric
     * entry makes parseInt throw before init runs.
     */
    public DiceMap(int playerCount, String tails) {
        this.playerCount = playerCount;
        String[] tArr = tails.split(",");
        int[] tails1 = new int[tArr.length];
        for (int i = 0; i < tails1.length; i++) {
            tails1[i] = Integer.parseInt(tArr[i].trim());
        }
        init(tails1);
    }

    public void init(int[] tails) {
        HexagonTiledMap tiledMap = HexagonTiledMap.create(true, 12, 12, tileSize, tileSize);
        int fldCount = HexagonMapPreparer.verifyTails(tails, 0);
        int[][] flds = HexagonMapPreparer.parseFields(tails, fldCount);
        int[][] relations = HexagonMapPreparer.findRelations(tiledMap, tails, fldCount);
        // Pool of team ids: each team gets flds.length / playerCount entries, the loop below tops
        // it up; e.g. 10 fields and 3 teams give three entries each plus one random one.
        Vector<Integer> playerFields = new Vector<Integer>();
        int plrFldCount = flds.length / playerCount;
        int extra = flds.length % playerCount;
        for (int f = 0; f < playerCount; f++) {
            for (int j = 0; j < plrFldCount; j++) {
                playerFields.add(f);
            }
        }
        // remaining fields go to random players
        while (playerFields.size() < flds.length)
            playerFields.add((int) (Math.random() * playerCount));

        mapFields = new MapField[flds.length];
        for (int f = 0; f < mapFields.length; f++) {
            int[] x = new int[flds[f].length];
            int[] y = new int[flds[f].length];
            int[] imageid = new int[flds[f].length];
            for (int j = 0; j < x.length; j++) {
                PointXY p = tiledMap.getTileLeftUpPixel(flds[f][j]);
                x[j] = p.getX();
                y[j] = p.getY();
                // A neighbour in rd counts as a border when it exists (not -1), belongs to a field
                // (tails entry not -1) and that field differs from this tile's.
                int[] rd = tiledMap.getRightDownTiles(flds[f][j]);
                boolean r = rd[2] != -1 && tails[rd[2]] != -1 && tails[rd[2]] != tails[flds[f][j]];
                boolean dr = rd[1] != -1 && tails[rd[1]] != -1 && tails[rd[1]] != tails[flds[f][j]];
                boolean dl = rd[0] != -1 && tails[rd[0]] != -1 && tails[rd[0]] != tails[flds[f][j]];
                // The three flags pack into a 3-bit id; e.g. borders on the rd[2] and rd[0] sides
                // give 4 + 1 = 5.
                imageid[j] = (r ? 4 : 0) + (dr ? 2 : 0) + (dl ? 1 : 0);
            }
            // The dice heap sits at the centre of the box spanning all the field's tiles; setItem
            // later moves the dice sprite there.
            PointXY dpxL = tiledMap.getTileGroupLeftUpPixel(flds[f]);
            PointXY dpxR = tiledMap.getTileGroupRightDownPixel(flds[f]);

            mapFields[f] = new MapField(this);
            // Each field removes a random pool entry, so every entry is used exactly once and the
            // per-team counts hold.
            int plPos = (int) (Math.random() * playerFields.size());
            Integer team = playerFields.remove(plPos);
            mapFields[f].setTeamId(team);
            mapFields[f].setX(x);
            mapFields[f].setY(y);
            mapFields[f].setDiceX(0);
            mapFields[f].setDiceY(0);
            mapFields[f].setDiceX((dpxL.getX() + dpxR.getX()) / 2);
            mapFields[f].setDiceY((dpxL.getY() + dpxR.getY()) / 2);
            mapFields[f].setNextFields(relations[f]);
            mapFields[f].setImageId(imageid);
            mapFields[f].diceCount = 1;
        }
        System.out.println();
    }

    /**
     * Must run after init, since everything is sized from mapFields; desc must also be an Item, as
     * the last step casts it.
     */
    public void initDesc(Desc desc, XmlClassBuilder xmlClassBuilder) throws Exception {
        DefaultCell[] cArr = new DefaultCell[mapFields.length];
        desc.setCellList(0, new EnumerateDesc.EnumerateCellList(cArr));

        for (int i = 0; i < cArr.length; i++) {
            cArr[i] = new DefaultCell(ScreenLoyality.getInstance().getX(80), ScreenLoyality.getInstance().getY(120));
            cArr[i].setType(0);
        }
        // Counts across all fields so every "hexSprite" name on the map is unique.
        int hexid = 0;
        for (int i = 0; i < cArr.length; i++) {
            // A new Item is built per field from the cached item element with id "field", so each
            // field has its own data model.
            Item field = (Item) xmlClassBuilder.build(xmlClassBuilder.getXmlCache().selectFirstChildByAttr("item", "id", "field"));
            Sprite[] sprites = new Sprite[mapFields[i].getX().length];
            for (int j = 0; j < mapFields[i].getX().length; j++) {
                sprites[j] = new Sprite();
                XML_Data xml = field.getConfXml().getChildByName("additionalSprite");
                sprites[j].init("hexSprite" + hexid++, field.getDataModel(), xml.getAttributeByName("diffuseColor"), xml.getAttributeByName("location"), null, 0);
                // Texture and colour come from providers, so each sprite follows the field's
                // current animation, team and dice count.
                sprites[j].setImg(new HexImage(hexs, hexSelected, hexWar, mapFields[i].getImageId()[j]));
                sprites[j].setDiffuseColor(mapFields[i].fieldValueProvider);
                sprites[j].setBase(new RectF(mapFields[i].getX()[j], mapFields[i].getY()[j], mapFields[i].getX()[j] + tileSize, mapFields[i].getY()[j] + tileSize));
            }
            ((MultiSprite) field.getDataModel().getSprite("main")).setSprites(sprites);
            field.getDataModel().getSprite("dices").setImg(mapFields[i].fieldValueProvider);
            // setItem shifts the dice sprite by the field's dice position, so init must already
            // have set it.
            mapFields[i].setItem(field);
            field.getDataModel().setVar("mapField", mapFields[i]);
            field.getDataModel().setCell(cArr[i]);
        }

        // Counts are computed once all items exist and published on desc through the same
        // FieldCountArray, so later recalculations show there.
        reCalculateFieldCounts();

        ((Item) desc).getDataModel().setVar("teamFieldCount", fieldCountArray);

    }

    public MapField[] getMapFields() {
        return mapFields;
    }

    public MapField getSelectedField() {
        return selectedField;
    }

    /**
     * The selected field plays "selected"; fields of team 0 and the selected field's neighbours
     * play "default"; every other field plays "disable".
     */
    public void selectField(MapField selectedField) {
        this.selectedField = selectedField;
        int fieldId = getFieldId(selectedField);
        int[] nextFields = selectedField.getNextFields();
        outer:
        for (int i = 0; i < mapFields.length; i++) {
            if (i == fieldId)
                mapFields[i].getItem().startAnimation("selected", null);
            else {
                if (mapFields[i].getTeamId() != 0) {
                    for (int j = 0; j < nextFields.length; j++)
                        if (nextFields[j] == i) {
                            mapFields[i].getItem().startAnimation("default", null);
                            continue outer;
                        }
                    mapFields[i].getItem().startAnimation("disable", null);

                } else
                    mapFields[i].getItem().startAnimation("default", null);
            }
        }
    }

    public void deselectField() {
        selectedField = null;
        for (int i = 0; i < mapFields.length; i++) {
            mapFields[i].getItem().startAnimation("default", null);
        }
    }

    /**
     * True only if a field is selected and mapField's index is among its neighbours; the two teams
     * are not compared.
     */
    public boolean isFieldAttackable(MapField mapField) {
        if (selectedField != null) {
            int fieldId = getFieldId(mapField);
            int[] nextFields = selectedField.getNextFields();
            for (int i = 0; i < nextFields.length; i++) {
                if (nextFields[i] == fieldId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Identity search; an unknown field is logged with a stack trace and reported as index 0.
     */
    private int getFieldId(MapField mapField) {
        for (int i = 0; i < mapFields.length; i++)
            if (mapField == mapFields[i])
                return i;
        try {
            throw new Exception("Mapfield not found");
        } catch (Exception e) {
            Log.e("logic", "", e);
        }
        return 0;
    }

    /**
     * n is a random rank below the team's field count, counted down over that team's fields; two
     * passes let the search wrap. A field at 12 sets n to 1, which the decrement makes 0, so the
     * next team field is tried: with three fields and n = 2 the third gets the dice, or, if full,
     * the first on the second pass. Returns false if no field took it, including when the team
     * owns none. Relies on reCalculateFieldCounts being current.
     */
    public boolean addTeamOneDice(int roundEndTeam) {
        int n = (int) (getTeamFieldCounts()[roundEndTeam] * Math.random());
        for (int k = 0; k < 2; k++)
            for (int i = 0; i < mapFields.length; i++) {
                if (mapFields[i].getTeamId() == roundEndTeam) {
                    if (n == 0) {
                        if (mapFields[i].getDiceCount() < 12) {
                            mapFields[i].setDiceCount(mapFields[i].getDiceCount() + 1);
                            return true;
                        } else
                            n = 1;
                    }
                    n--;
                }
            }
        return false;
    }

    public void reCalculateFieldCounts() {
        // A new array replaces the old one, so an array taken earlier from getTeamFieldCounts
        // keeps stale counts.
        fieldCountArray.intVal = new int[6];
        for (int i = 0; i < mapFields.length; i++) {
            fieldCountArray.intVal[mapFields[i].getTeamId()]++;
        }
        fieldCountArray.procStrings();
    }

    public int[] getTeamFieldCounts() {
        return fieldCountArray.intVal;
    }

    /**
     * Ranks target dice minus attacker dice by position: two fewer ranks 0, three fewer 1, one
     * fewer 2, and equal counts rank last at 14.
     */
    private static final int[] attackPreferedDifferency = new int[]{-2, -3, -1, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, 0};

    /**
     * Every field of team n with more than one dice is paired with each neighbour of another team;
     * the pair whose difference ranks earliest wins. Returns {attacker, target, rank}, or null if
     * no pair qualifies; targets with more dice are never chosen. E.g. 5 dice against 3 gives -2,
     * rank 0; the strict comparison keeps the first pair among ties.
     */
    public int[] getUserAttack(int n) {
        int[] res = null;
        for (int i = 0; i < mapFields.length; i++) {
            if (mapFields[i].getTeamId() == n && mapFields[i].getDiceCount() > 1) {
                for (int j = 0; j < mapFields[i].getNextFields().length; j++) {

                    if (mapFields[mapFields[i].getNextFields()[j]].getTeamId() == n)
                        continue;

                    int dif = mapFields[mapFields[i].getNextFields()[j]].getDiceCount() - mapFields[i].getDiceCount();
                    int difId = -1;
                    boolean isFound = false;
                    for (int k = 0; k < attackPreferedDifferency.length; k++)
                        if (attackPreferedDifferency[k] == dif) {
                            difId = k;
                            isFound = true;
                            break;
                        }
                    if (isFound && (res == null || res[2] > difId)) {
                        res = new int[]{i, mapFields[i].getNextFields()[j], difId};
                    }
                }
            }
        }
        return res;
    }

    /**
     * The drawer name picks the selected, war or plain set, and tileId, the border image id from
     * init, picks the entry.
     */
    public class HexImage implements ValueAccess {

        private TextureManager.Texture[] tiles;
        private TextureManager.Texture[] tilesSelect;
        private TextureManager.Texture[] tilesWar;
        private int tileId;

        public HexImage(TextureManager.Texture[] tiles, TextureManager.Texture[] tilesSelect, TextureManager.Texture[] tilesWar, int tileId) {
            this.tiles = tiles;
            this.tilesSelect = tilesSelect;
            this.tilesWar = tilesWar;
            this.tileId = tileId;
        }

        public Object getValue(String drawerName, String... id) {
            return drawerName.equals("selected") ? tilesSelect[tileId] : drawerName.equals("fight") ? tilesWar[tileId] : tiles[tileId];
        }

        public void setValue(Object value, String... id) {

        }
    }

    /**
     * Counts for six teams, as numbers for logic and strings for display; the strings read "-"
     * until procStrings runs.
     */
    private class FieldCountArray implements ValueAccess<String[]> {
        private int[] intVal = new int[6];
        private String[] strVal = new String[]{"-", "-", "-", "-", "-", "-"};

        public String[] getValue(String drawerName, String... id) {
            return strVal;
        }

        public void setValue(String[] value, String... id) {

        }

        public void procStrings() {
            for (int i = 0; i < intVal.length; i++)
                strVal[i] = Integer.toString(intVal[i]);
        }
    }


    public static class MapField {

        private int teamId;
        private int diceCount = 0;
        private int[] nextFields;
        private int[] x;
        private int[] y;
        private int diceX;

        /**
         * Shared by all of this field's hex sprites and its dice sprite, so they all read its live
         * team and dice count.
         */
        private FieldValueProvider fieldValueProvider = new FieldValueProvider();

        public void setImageId(int[] imageId) {
            this.imageId = imageId;
        }

        public int[] getImageId() {

            return imageId;
        }

        private int[] imageId;

        public FieldValueProvider getFieldValueProvider() {
            return fieldValueProvider;
        }

        public DiceMap getDiceMap() {
            return diceMap;
        }

        private int diceY;
        private DiceMap diceMap;
        private Item item;

        public MapField(DiceMap diceMap) {
            this.diceMap = diceMap;
        }

        public void setItem(Item item) {
            this.item = item;
            // offset is relative, so calling setItem again for the same item shifts the dice
            // sprite again.
            item.getDataModel().getSprite("dices").getBase().offset(diceX - 40, diceY);
            item.getDataModel().getSprite("dices").doRecalculation();
        }

        public Item getItem() {
            return item;
        }

        public int getTeamId() {
            return teamId;
        }

        public int getDiceCount() {
            return diceCount;
        }

        public int[] getNextFields() {
            return nextFields;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public void setDiceCount(int diceCount) {
            this.diceCount = diceCount;
        }

        public void setNextFields(int[] nextFields) {
            this.nextFields = nextFields;
        }

        public void setDiceMap(DiceMap diceMap) {
            this.diceMap = diceMap;
        }

        public int[] getX() {
            return x;
        }

        public void setX(int[] x) {
            this.x = x;
        }

        public int[] getY() {
            return y;
        }

        public void setY(int[] y) {
            this.y = y;
        }

        public void setDiceX(int diceX) {
            this.diceX = diceX;
        }

        public void setDiceY(int diceY) {
            this.diceY = diceY;
        }

        public class FieldValueProvider implements ValueAccess {
            public Object getValue(String drawerName, String... id) {
                // A first id of "img" returns the dice heap for the current count; otherwise the
                // drawer name picks "fight", "disable" or the team colour. At least one id is
                // required, or id[0] throws.
                return id[0].equals("img") ? diceheapImages[diceCount] : drawerName.equals("fight") ? fightColor : drawerName.equals("disable")?disableTeamColors[getTeamId()]:teamColors[getTeamId()];
            }

            public void setValue(Object value, String... id) {

            }
        }
    }
}
