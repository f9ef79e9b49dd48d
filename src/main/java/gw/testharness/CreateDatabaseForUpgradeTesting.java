/*
 * Class-level, inherited test annotation whose tag handler receives a database name, which
 * defaults to an empty string when not given.
 */
package gw.testharness;

import com.elnovio.testharness.taghandlers.CreateDatabaseForUpgradeTestingTagHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@TagHandler(CreateDatabaseForUpgradeTestingTagHandler.class)
public @interface CreateDatabaseForUpgradeTesting {
  String databaseName() default "";
}
