/*
 * Maps short class names from builder.xml to Java class names, then builds each XML element by
 * reflection. The element's class attribute picks the Java class, and a new instance is made with
 * its no-argument constructor. The instance is then initialised with the builder's current default
 * props, parent and force flag. Setters change those defaults for all later builds.
 */
package az.elmar.xml.classBuilder;

import az.elmar.xml.XML_Data;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes objects from XML elements: the element's "class" attribute names a class in builder.xml
 * (&lt;class name="..." class="java.class.Name"/&gt;), and every build makes a new object.
 */
public class XmlClassBuilder {

    private final Map<String, String> classes = new HashMap<>();
    private Map<?, ?> defaultProps = new HashMap<>();
    private Object defaultParent;
    private boolean defaultForce;
    private XML_Data xmlCache;

    public XmlClassBuilder(XML_Data builder) {
        for (XML_Data c : builder.getChildsAsArray("class")) {
            classes.put(c.getAttributeByName("name"), c.getAttributeByName("class"));
        }
    }

    public void setDefaultProps(Map<?, ?> defaultProps) {
        this.defaultProps = defaultProps;
    }

    public void setDefaultForce(boolean defaultForce) {
        this.defaultForce = defaultForce;
    }

    public void setDefaultParent(Object defaultParent) {
        this.defaultParent = defaultParent;
    }

    public void setXmlCache(XML_Data xmlCache) {
        this.xmlCache = xmlCache;
    }

    public XML_Data getXmlCache() {
        return xmlCache;
    }

    public Object build(XML_Data item) throws Exception {
        // A class attribute that builder.xml does not list fails here, before any reflection.
        String className = classes.get(item.getAttributeByName("class"));
        if (className == null) {
            throw new IllegalArgumentException("builder.xml has no class " + item.getAttributeByName("class"));
        }
        // The class needs a no-argument constructor, and one that is not XmlBuildable fails this
        // cast.
        XmlBuildable res = (XmlBuildable) Class.forName(className).getDeclaredConstructor().newInstance();
        // init runs before the object is returned, so nested builds, such as EnumerateDesc's
        // cells, happen inside it.
        res.init(this, item, defaultProps, defaultParent, defaultForce);
        return res;
    }
}
