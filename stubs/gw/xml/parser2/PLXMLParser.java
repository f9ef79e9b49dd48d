// Stand-in for the XML library's parser that builds nodes through a node factory.
package gw.xml.parser2;

import gw.xml.XMLNodeFactory;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PLXMLParser {
  /** Told of every node the parser creates, in document order. */
  public interface CreationCallback {
    void nodeCreated(Object node, String fileName);
  }

  private final XMLNodeFactory _nodeFactory;
  private CreationCallback _callback;

  public PLXMLParser(XMLNodeFactory nodeFactory) {
    _nodeFactory = nodeFactory;
  }

  public void setCreationCallback(CreationCallback callback) {
    _callback = callback;
  }

  /** Parses the document; a malformed one throws with the file name. */
  public void parseInputStream(InputStream in, final String fileName) {
    final Deque<Object> open = new ArrayDeque<Object>();
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
          Map<String, String> attrs = new LinkedHashMap<String, String>();
          for (int i = 0; i < attributes.getLength(); i++) {
            attrs.put(attributes.getQName(i), attributes.getValue(i));
          }
          Object node = _nodeFactory.createNode(qName, attrs, open.peek());
          open.push(node);
          if (_callback != null) {
            _callback.nodeCreated(node, fileName);
          }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
          open.pop();
        }
      });
    } catch (Exception e) {
      throw new RuntimeException("Could not parse " + fileName, e);
    }
  }
}
