package az.elmar.games.AGT_0.item.dataModel;

import az.elmar.games.AGT_0.item.Item;

/** A place on a screen that holds an item, with a name and a type that the game reads. */
public class DefaultCell {

    private final int width;
    private final int height;
    private String name = "";
    /** 1 unless set: a plain cell. */
    private int type = 1;
    private Item item;

    public DefaultCell(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Item getItem() {
        return item;
    }

    void setItem(Item item) {
        this.item = item;
    }
}
