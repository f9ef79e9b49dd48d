// Stand-in for the platform's parsed <database> config element.
package com.elnovio.pl.system.server.config.database;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The {@code <database>} element: its dbtype, autoupgrade and collation attributes, the jdbc-url
 * of a {@code <dbcp-connection-pool>} child, and {@code <upgrade><ora-db-ddl><tablespace usage name/>}.
 */
public class DatabaseXMLNode {
  private final Element _element;

  public DatabaseXMLNode(Element element) {
    _element = element;
  }

  public DbConfigType getDbtype() {
    return DbConfigType.fromCode(_element.getAttribute("dbtype"));
  }

  public boolean isAutoupgrade() {
    return !"false".equalsIgnoreCase(_element.getAttribute("autoupgrade"));
  }

  public String getCollation() {
    return _element.getAttribute("collation");
  }

  public boolean isDBCPConnectionPool() {
    return child(_element, "dbcp-connection-pool") != null;
  }

  /** The jdbc-url of the dbcp connection pool, or null without one. */
  public String getJdbcUrl() {
    Element pool = child(_element, "dbcp-connection-pool");
    return pool == null ? null : pool.getAttribute("jdbc-url");
  }

  public UpgradeXMLNode getUpgradeXMLNode() {
    return new UpgradeXMLNode(child(_element, "upgrade"));
  }

  private static Element child(Element parent, String name) {
    if (parent != null) {
      NodeList children = parent.getElementsByTagName(name);
      if (children.getLength() > 0) {
        return (Element) children.item(0);
      }
    }
    return null;
  }

  public static class UpgradeXMLNode {
    private final Element _upgrade;

    UpgradeXMLNode(Element upgrade) {
      _upgrade = upgrade;
    }

    public OraDbDdlXMLNode getOraDbDdlXMLNode() {
      return new OraDbDdlXMLNode(child(_upgrade, "ora-db-ddl"));
    }
  }

  public static class OraDbDdlXMLNode {
    private final Element _ddl;

    OraDbDdlXMLNode(Element ddl) {
      _ddl = ddl;
    }

    /** Tablespace name by usage (e.g. "table", "index"), in config order. */
    public Map<String, String> getTablespaces() {
      Map<String, String> tablespaces = new LinkedHashMap<>();
      if (_ddl != null) {
        NodeList list = _ddl.getElementsByTagName("tablespace");
        for (int i = 0; i < list.getLength(); i++) {
          Element tablespace = (Element) list.item(i);
          tablespaces.put(tablespace.getAttribute("usage"), tablespace.getAttribute("name"));
        }
      }
      return tablespaces;
    }
  }
}
