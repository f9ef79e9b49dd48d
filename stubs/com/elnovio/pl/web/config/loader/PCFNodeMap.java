// Stand-in for the platform's map of parsed PCF nodes, by their id attribute.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.schema.current.PCFNode;

import gw.xml.parser2.PLXMLParser;

import java.util.LinkedHashMap;

/** Collects, as the parser's callback, every node that has an id. */
public class PCFNodeMap extends LinkedHashMap<String, PCFNode> implements PLXMLParser.CreationCallback {
  public void nodeCreated(Object node, String fileName) {
    String id = ((PCFNode) node).getAttribute("id");
    if (id != null) {
      put(id, (PCFNode) node);
    }
  }
}
