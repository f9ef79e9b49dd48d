// Stand-in for the platform's column-backed entity property info.
package gw.entity;

public interface IColumnPropertyInfo extends IEntityPropertyInfo {
}
