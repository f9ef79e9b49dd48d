// Stand-in for the platform's entity property info.
package gw.entity;

import gw.lang.reflect.IPropertyInfo;

public interface IEntityPropertyInfo extends IPropertyInfo {
  /** True for an array (one-to-many) property. */
  boolean isArray();
}
