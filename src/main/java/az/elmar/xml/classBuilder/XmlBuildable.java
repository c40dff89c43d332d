package az.elmar.xml.classBuilder;

import az.elmar.xml.XML_Data;

import java.util.Map;

/** An object that XmlClassBuilder makes: it sets itself up from its XML and the builder's defaults. */
public interface XmlBuildable {

    void init(XmlClassBuilder builder, XML_Data xml, Map<?, ?> props, Object parent, boolean force)
            throws Exception;
}
