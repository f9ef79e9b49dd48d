package gw.testharness;

/**
 * The application a test belongs to; Unknown tests belong to every application.
 */
public enum ProductType {
  AB,
  BC,
  CC,
  PC,
  Unknown
}
