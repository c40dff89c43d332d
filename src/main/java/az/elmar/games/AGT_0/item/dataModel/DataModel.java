package az.elmar.games.AGT_0.item.dataModel;

import az.elmar.games.AGT_0.item.Item;
import az.elmar.utils.dataNet.ValueAccess;

import java.util.HashMap;
import java.util.Map;

/** An item's named values and sprites. */
public class DataModel {

    private final Item item;
    private final Map<String, Object> vars = new HashMap<>();
    private final Map<String, Sprite> sprites = new HashMap<>();

    public DataModel(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public void setVar(String name, Object value) {
        vars.put(name, value);
    }

    /** A ValueAccess var answers for the drawer name; any other var is returned as it is. */
    public Object getVar(String drawerName, String name) {
        Object value = vars.get(name);
        return value instanceof ValueAccess ? ((ValueAccess<?>) value).getValue(drawerName, name) : value;
    }

    public Sprite getSprite(String name) {
        return sprites.get(name);
    }

    void addSprite(Sprite sprite) {
        sprites.put(sprite.getName(), sprite);
    }

    /** Makes this model's item the cell's item. */
    public void setCell(DefaultCell cell) {
        cell.setItem(item);
    }
}
