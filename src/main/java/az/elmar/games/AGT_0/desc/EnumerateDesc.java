package az.elmar.games.AGT_0.desc;

import android.graphics.RectF;

import az.elmar.games.AGT_0.item.Item;
import az.elmar.games.AGT_0.item.dataModel.DefaultCell;
import az.elmar.games.AGT_0.item.dataModel.Sprite;
import az.elmar.xml.XML_Data;
import az.elmar.xml.classBuilder.XmlClassBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An item whose cells come in lists, one per &lt;cells&gt; child of its XML. Each
 * &lt;cell name type class&gt; is built as an item of its own. A cell is found where its item's
 * sprite "main" covers the point, searching the lists in order.
 */
public class EnumerateDesc extends Item implements Desc {

    private final List<EnumerateCellList> cellLists = new ArrayList<>();

    @Override
    public void init(XmlClassBuilder builder, XML_Data xml, Map<?, ?> props, Object parent, boolean force)
            throws Exception {
        super.init(builder, xml, props, parent, force);
        for (XML_Data cellsXml : xml.getChildsAsArray("cells")) {
            XML_Data[] cellXml = cellsXml.getChildsAsArray("cell");
            DefaultCell[] cells = new DefaultCell[cellXml.length];
            for (int i = 0; i < cells.length; i++) {
                Item item = (Item) builder.build(cellXml[i]);
                Sprite main = item.getDataModel().getSprite("main");
                RectF base = main == null || main.getBase() == null ? new RectF() : main.getBase();
                cells[i] = new DefaultCell((int) base.width(), (int) base.height());
                cells[i].setName(cellXml[i].getAttributeByName("name"));
                String type = cellXml[i].getAttributeByName("type");
                if (type != null) {
                    cells[i].setType(Integer.parseInt(type));
                }
                item.getDataModel().setCell(cells[i]);
            }
            cellLists.add(new EnumerateCellList(cells));
        }
    }

    @Override
    public void setCellList(int index, EnumerateCellList cellList) {
        if (index < cellLists.size()) {
            cellLists.set(index, cellList);
        } else {
            cellLists.add(cellList);
        }
    }

    /** The cells of all lists, in order; a copy, so the lists may change while it is walked. */
    private List<DefaultCell> cells() {
        List<DefaultCell> cells = new ArrayList<>();
        for (EnumerateCellList list : cellLists) {
            Collections.addAll(cells, list.cells);
        }
        return cells;
    }

    /** The first cell whose item's sprite "main" covers the point, or null. */
    public DefaultCell getCellOnCoordinate(int x, int y) {
        for (DefaultCell cell : cells()) {
            Sprite main = cell.getItem().getDataModel().getSprite("main");
            if (main != null && main.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    public DefaultCell getCellByName(String name) {
        for (DefaultCell cell : cells()) {
            if (cell.getName().equals(name)) {
                return cell;
            }
        }
        return null;
    }

    /** Busy while this item or the item of any cell is busy. */
    @Override
    public boolean isBusy() {
        if (super.isBusy()) {
            return true;
        }
        for (DefaultCell cell : cells()) {
            if (cell.getItem().isBusy()) {
                return true;
            }
        }
        return false;
    }

    /** The frame reaches this item, then the items of its cells. */
    @Override
    public void onFrame(long elapsedMillis) {
        super.onFrame(elapsedMillis);
        for (DefaultCell cell : cells()) {
            cell.getItem().onFrame(elapsedMillis);
        }
    }

    /** Keeps the array it is given, not a copy: its cells may be filled in later. */
    public static class EnumerateCellList {

        private final DefaultCell[] cells;

        public EnumerateCellList(DefaultCell[] cells) {
            this.cells = cells;
        }
    }
}
