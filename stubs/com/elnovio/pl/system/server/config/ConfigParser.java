// Stand-in for the platform's config file parser.
package com.elnovio.pl.system.server.config;

import com.elnovio.pl.system.server.config.database.DatabaseXMLNode;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ConfigParser {

  /** Parses the XML text of a {@code <database>} element; the description names it in errors. */
  public static DatabaseXMLNode parseDatabase(String xml, String description) {
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot parse " + description + ": " + e.getMessage(), e);
    }
    if (!"database".equals(root.getTagName())) {
      throw new IllegalArgumentException(description + " must be a <database> element, not <" + root.getTagName() + ">");
    }
    return new DatabaseXMLNode(root);
  }
}
