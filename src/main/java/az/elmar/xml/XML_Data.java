package az.elmar.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One element of a parsed XML file: its tag, attributes, child elements and text. */
public class XML_Data {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<XML_Data> children = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();

    XML_Data(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return text.toString().trim();
    }

    public String getAttributeByName(String attribute) {
        return attributes.get(attribute);
    }

    /** The first child element with this tag, or null. */
    public XML_Data getChildByName(String tag) {
        for (XML_Data child : children) {
            if (child.name.equals(tag)) {
                return child;
            }
        }
        return null;
    }

    /** The first child element with this tag whose attribute has this value, or null. */
    public XML_Data selectFirstChildByAttr(String tag, String attribute, String value) {
        for (XML_Data child : children) {
            if (child.name.equals(tag) && value.equals(child.getAttributeByName(attribute))) {
                return child;
            }
        }
        return null;
    }

    /** The child elements with this tag, in file order. */
    public XML_Data[] getChildsAsArray(String tag) {
        List<XML_Data> res = new ArrayList<>();
        for (XML_Data child : children) {
            if (child.name.equals(tag)) {
                res.add(child);
            }
        }
        return res.toArray(new XML_Data[0]);
    }

    /** All child elements, in file order. */
    public List<XML_Data> getChilds() {
        return children;
    }

    void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    void addChild(XML_Data child) {
        children.add(child);
    }

    void appendText(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
}
