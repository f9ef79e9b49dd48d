// Stand-in for the type system's refresher handed to the platform's PCF service.
package gw.lang.reflect;

public class TypeSystemRefresher {
  private static final TypeSystemRefresher INSTANCE = new TypeSystemRefresher();

  public static TypeSystemRefresher getInstance() {
    return INSTANCE;
  }
}
