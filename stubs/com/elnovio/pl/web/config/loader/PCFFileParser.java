// Stand-in for the platform's parser setup for PCF files.
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.web.schema.current.PCFNode;

import gw.xml.XMLNodeFactory;

import java.util.Map;

public class PCFFileParser {
  public static PCFNodeMap createCallback() {
    return new PCFNodeMap();
  }

  /**
   * Nodes are of the PCFNode subclass named after the element in the first of the packages that
   * has one, else plain PCFNodes; each is added to its parent's children.
   */
  public static XMLNodeFactory createNodeFactory(final String[] nodePackages) {
    return new XMLNodeFactory() {
      public Object createNode(String elementName, Map<String, String> attributes, Object parent) {
        PCFNode node = null;
        for (String pkg : nodePackages) {
          try {
            Class<?> cls = Class.forName(pkg + "." + elementName);
            if (PCFNode.class.isAssignableFrom(cls)) {
              node = (PCFNode) cls.getConstructor(String.class, Map.class).newInstance(elementName, attributes);
              break;
            }
          } catch (ClassNotFoundException e) {
            // not in this package
          } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
          }
        }
        if (node == null) {
          node = new PCFNode(elementName, attributes);
        }
        if (parent != null) {
          ((PCFNode) parent).getChildren().add(node);
        }
        return node;
      }
    };
  }
}
