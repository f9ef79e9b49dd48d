// Stand-in for the platform's logger: an slf4j logger writing through log4j 1.2.
package gw.pl.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class LoggerImpl extends MarkerIgnoringBase {
  private final Logger _log;

  public LoggerImpl(String name) {
    this.name = name;
    _log = Logger.getLogger(name);
  }

  public void setLevel(Level level) {
    _log.setLevel(level);
  }

  private void log(Level level, String format, Object[] args, Throwable t) {
    if (_log.isEnabledFor(level)) {
      FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
      _log.log(LoggerImpl.class.getName(), level, tuple.getMessage(), t != null ? t : tuple.getThrowable());
    }
  }

  public boolean isTraceEnabled() { return _log.isEnabledFor(Level.TRACE); }
  public void trace(String msg) { log(Level.TRACE, msg, null, null); }
  public void trace(String format, Object arg) { log(Level.TRACE, format, new Object[]{arg}, null); }
  public void trace(String format, Object arg1, Object arg2) { log(Level.TRACE, format, new Object[]{arg1, arg2}, null); }
  public void trace(String format, Object... args) { log(Level.TRACE, format, args, null); }
  public void trace(String msg, Throwable t) { log(Level.TRACE, msg, null, t); }

  public boolean isDebugEnabled() { return _log.isEnabledFor(Level.DEBUG); }
  public void debug(String msg) { log(Level.DEBUG, msg, null, null); }
  public void debug(String format, Object arg) { log(Level.DEBUG, format, new Object[]{arg}, null); }
  public void debug(String format, Object arg1, Object arg2) { log(Level.DEBUG, format, new Object[]{arg1, arg2}, null); }
  public void debug(String format, Object... args) { log(Level.DEBUG, format, args, null); }
  public void debug(String msg, Throwable t) { log(Level.DEBUG, msg, null, t); }

  public boolean isInfoEnabled() { return _log.isEnabledFor(Level.INFO); }
  public void info(String msg) { log(Level.INFO, msg, null, null); }
  public void info(String format, Object arg) { log(Level.INFO, format, new Object[]{arg}, null); }
  public void info(String format, Object arg1, Object arg2) { log(Level.INFO, format, new Object[]{arg1, arg2}, null); }
  public void info(String format, Object... args) { log(Level.INFO, format, args, null); }
  public void info(String msg, Throwable t) { log(Level.INFO, msg, null, t); }

  public boolean isWarnEnabled() { return _log.isEnabledFor(Level.WARN); }
  public void warn(String msg) { log(Level.WARN, msg, null, null); }
  public void warn(String format, Object arg) { log(Level.WARN, format, new Object[]{arg}, null); }
  public void warn(String format, Object arg1, Object arg2) { log(Level.WARN, format, new Object[]{arg1, arg2}, null); }
  public void warn(String format, Object... args) { log(Level.WARN, format, args, null); }
  public void warn(String msg, Throwable t) { log(Level.WARN, msg, null, t); }

  public boolean isErrorEnabled() { return _log.isEnabledFor(Level.ERROR); }
  public void error(String msg) { log(Level.ERROR, msg, null, null); }
  public void error(String format, Object arg) { log(Level.ERROR, format, new Object[]{arg}, null); }
  public void error(String format, Object arg1, Object arg2) { log(Level.ERROR, format, new Object[]{arg1, arg2}, null); }
  public void error(String format, Object... args) { log(Level.ERROR, format, args, null); }
  public void error(String msg, Throwable t) { log(Level.ERROR, msg, null, t); }
}
