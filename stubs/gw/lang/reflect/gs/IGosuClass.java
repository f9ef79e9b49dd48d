// Stand-in for the type system's Gosu class type; no Gosu classes exist here.
package gw.lang.reflect.gs;

import gw.lang.reflect.IType;

public interface IGosuClass extends IType {
}
