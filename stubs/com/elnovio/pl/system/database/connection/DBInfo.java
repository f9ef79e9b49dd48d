// Stand-in for the platform's connection details, read from the configured jdbc url.
package com.elnovio.pl.system.database.connection;

import com.elnovio.pl.system.database.DBType;
import com.elnovio.pl.system.database.DatabaseDependencies;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Name, user, password, server and port of the jdbc url. For example
 * "jdbc:jtds:sqlserver://db1:1433/gw;user=u;password=p" gives prefix "jdbc:jtds:sqlserver://",
 * server db1, port 1433, name gw; "jdbc:oracle:thin:u/p@db1:1521/orcl" gives user u, password p,
 * server db1, port 1521, name orcl; "jdbc:h2:tcp://localhost:5435/mem:db" gives name "mem:db" and
 * "jdbc:h2:./target/db" name "./target/db". H2 urls without a USER setting use H2's default: the
 * empty user name and password.
 */
public class DBInfo {
  private static final Pattern ORACLE = Pattern.compile("(jdbc:oracle:thin:)(?:([^/@]*)(?:/([^@]*))?)?@(?://)?([^:/]+)(?::(\\d+))?[:/](.+)");
  private static final Pattern SERVER = Pattern.compile("(jdbc:[^/]*//)([^:/;]+)(?::(\\d+))?(?:/([^;]*?))?(?::\\w+=.*|;.*)?");
  private static final Pattern EMBEDDED = Pattern.compile("(jdbc:[a-z0-9]+:)(?:file:)?([^;]*).*", Pattern.CASE_INSENSITIVE);

  private final String _url;
  private String _urlPrefix;
  private String _server;
  private String _port;
  private String _name;
  private String _user;
  private String _password;

  public static DBInfo getDBInfo() {
    String url = DatabaseDependencies.getDatabaseConfiguration().getDatabaseXMLNode().getJdbcUrl();
    return DBType.getCurrentType() == DBType.ORACLE ? new OracleDBInfo(url) : new DBInfo(url);
  }

  protected DBInfo(String url) {
    if (url == null || url.isEmpty()) {
      throw new IllegalArgumentException("The database config names no jdbc-url");
    }
    _url = url;
    _user = setting("user");
    _password = setting("password");
    Matcher m;
    if ((m = ORACLE.matcher(url)).matches()) {
      _urlPrefix = m.group(1);
      _user = m.group(2) != null && !m.group(2).isEmpty() ? m.group(2) : _user;
      _password = m.group(3) != null ? m.group(3) : _password;
      _server = m.group(4);
      _port = m.group(5);
      _name = m.group(6);
    } else if ((m = SERVER.matcher(url)).matches()) {
      _urlPrefix = m.group(1);
      _server = m.group(2);
      _port = m.group(3);
      _name = m.group(4);
    } else if ((m = EMBEDDED.matcher(url)).matches()) {
      _urlPrefix = m.group(1);
      _name = m.group(2);
    } else {
      throw new IllegalArgumentException("Cannot read the jdbc url: " + url);
    }
    if (url.startsWith("jdbc:h2:") && _user == null) {
      _user = "";
      _password = _password == null ? "" : _password;
    }
  }

  /** The value of a "key=value" setting after ';' or ':' in the url, key case ignored. */
  private String setting(String key) {
    Matcher m = Pattern.compile("[;:]\\s*" + key + "\\s*=([^;]*)", Pattern.CASE_INSENSITIVE).matcher(_url);
    return m.find() ? m.group(1).trim() : null;
  }

  public String getDBUrl() {
    return _url;
  }

  public String getDBUrlPrefix() {
    return _urlPrefix;
  }

  public String getDBServer() {
    return _server;
  }

  public String getDBPort() {
    return _port;
  }

  public String getDBName() {
    return _name;
  }

  public String getDBUser() {
    return _user;
  }

  public String getDBPassword() {
    return _password;
  }
}
