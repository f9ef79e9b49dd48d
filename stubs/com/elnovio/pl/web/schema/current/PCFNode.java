// Stand-in for the platform's node of a parsed PCF file: an element with its attributes and children.
package com.elnovio.pl.web.schema.current;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PCFNode {
  private final String _elementName;
  private final Map<String, String> _attributes;
  private final List<PCFNode> _children = new ArrayList<PCFNode>();

  public PCFNode(String elementName, Map<String, String> attributes) {
    _elementName = elementName;
    _attributes = attributes;
  }

  public String getElementName() {
    return _elementName;
  }

  public String getAttribute(String name) {
    return _attributes.get(name);
  }

  public List<PCFNode> getChildren() {
    return _children;
  }
}
