/*
 * Parsers come from a JDK factory forced namespace-aware; setNamespaceAware and setValidating here
 * never reach it, unlike an ordinary factory.
 */
package meter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * STAND-IN for Android's SAX parser factory on the JVM that hosts the tests. Android's parsers are
 * namespace-aware, and androidsvg relies on that to find the SVG elements; the JDK's are not
 * unless asked. pom.xml names this class in javax.xml.parsers.SAXParserFactory.
 */
public class NamespaceAwareParsers extends SAXParserFactory {

    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareParsers() {
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
