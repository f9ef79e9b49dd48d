/*
 * Marks a type, and through @Inherited any subclass of it, with a runtime-visible flag that itself
 * carries the DoesNotAffectDependencies marker.
 */
package gw.testharness;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
@Inherited
@DoesNotAffectDependencies
public @interface UsePXNotPLForUpgradeTesting {
}
