// Stand-in for the XML library's factory of the node objects a parser builds.
package gw.xml;

import java.util.Map;

public interface XMLNodeFactory {
  /** The node for an element; parent is the node of the enclosing element, null for the root. */
  Object createNode(String elementName, Map<String, String> attributes, Object parent);
}
