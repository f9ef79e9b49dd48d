// Stand-in for the type system service handed to the platform's PCF service.
package gw.lang.reflect;

public interface ITypeSystem {
}
