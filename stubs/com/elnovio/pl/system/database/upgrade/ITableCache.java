// Stand-in for the platform's cache of table data kept across an upgrade.
package com.elnovio.pl.system.database.upgrade;

public interface ITableCache {
  void tableRenamed(String oldTableName, String newTableName);
}
