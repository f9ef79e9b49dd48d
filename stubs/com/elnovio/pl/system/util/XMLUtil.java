// Stand-in for the platform's XML utilities.
package com.elnovio.pl.system.util;

import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtil {
  /** Writes the document read from in with the child elements of every element sorted by name. */
  public static void sortXmlDocument(InputStream in, Writer out) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(in);
    sort(doc.getDocumentElement());
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
  }

  private static void sort(Element element) {
    List<Element> children = new ArrayList<Element>();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        children.add((Element) n);
      }
    }
    children.sort(Comparator.comparing(Element::getTagName));
    for (Element child : children) {
      element.appendChild(child);
      sort(child);
    }
  }
}
