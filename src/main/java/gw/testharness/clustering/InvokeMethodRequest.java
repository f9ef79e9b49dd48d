package gw.testharness.clustering;

import java.io.Serializable;

/**
 * A call of a method by class name, method name and arguments, sent to a node's controller servlet.
 */
public class InvokeMethodRequest implements Serializable {

  private final String _clazz;
  private final String _method;
  private final Serializable[] _args;

  public InvokeMethodRequest(String clazz, String method, Serializable[] args) {
    _clazz = clazz;
    _method = method;
    _args = args == null ? new Serializable[0] : args;
  }

  public String getClazz() {
    return _clazz;
  }

  public String getMethod() {
    return _method;
  }

  public Object[] getArgs() {
    return _args;
  }
}
