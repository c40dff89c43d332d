/*
 * Builds an XML_Data tree from SAX callbacks. Each start tag adds a child to the innermost open
 * element and then opens it, each end tag closes it, and character data goes to whichever element
 * is open.
 */
package az.elmar.xml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

/** Reads an XML file into XML_Data elements with the JDK's SAX parser. */
public class XMLHashedParser {

    /** Returns a root whose only child is the file's top element. */
    public static XML_Data parse(InputSource inputSource) throws Exception {
        // A wrapper root gives the top element a parent to attach to, which is why callers take
        // the top element with getChildByName.
        final XML_Data root = new XML_Data("");
        final Deque<XML_Data> open = new ArrayDeque<>();
        // The top of the stack is always the innermost element not yet closed.
        open.push(root);
        SAXParserFactory.newInstance().newSAXParser().parse(inputSource, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                XML_Data element = new XML_Data(qName);
                for (int i = 0; i < attributes.getLength(); i++) {
                    element.setAttribute(attributes.getQName(i), attributes.getValue(i));
                }
                // Attributes are copied before the element is pushed, so it is complete when it
                // becomes the open element.
                open.peek().addChild(element);
                open.push(element);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                open.pop();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // Text is appended, not replaced, because SAX may split one run of text over
                // several calls; text around child elements also lands on the parent.
                open.peek().appendText(ch, start, length);
            }
        });
        return root;
    }
}
