package gw.testharness;

/**
 * Database selections for tests: ALL known test databases, the PRODUCTION database, or a specific
 * database type.
 */
public enum DatabaseForTest {
  /**
   * ALL and PRODUCTION are selectors; the lowercase constants name specific database types.
   */
  ALL,
  PRODUCTION,
  oracle,
  oracleascii,
  sqlserver,
  sqlserveruni,
  h2,
  db2
}
