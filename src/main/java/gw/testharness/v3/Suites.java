package gw.testharness.v3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the suites a test class belongs to, for example {@code @Suites({"smoke"})}.
 * {@link PLSuite#withSuiteName} keeps the classes that list the suite's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface Suites {
  String[] value();
}
