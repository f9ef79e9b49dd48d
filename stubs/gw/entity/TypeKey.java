// Stand-in for the platform's typekey: one value of a typelist, identified by its code.
package gw.entity;

public abstract class TypeKey {
  String _code;

  public String getCode() {
    return _code;
  }

  @Override
  public String toString() {
    return _code;
  }
}
