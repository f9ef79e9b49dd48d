package gw.testharness;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Identifies a test as continuous-only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@DoesNotAffectDependencies
public @interface ContinuousOnlyTest {
}
