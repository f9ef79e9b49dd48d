package gw.testharness;

import gw.api.system.server.Runlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The run level a test needs the server at.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Inherited
@DoesNotAffectDependencies
public @interface RunLevel {
  Runlevel value();
}
