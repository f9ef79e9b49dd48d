/*
 * Class-level, inherited test annotation whose tag handler receives the upgrade target and a major
 * version.
 */
package gw.testharness;

import com.elnovio.pl.system.database.upgrade.UpgradeApplicableTo;
import com.elnovio.testharness.taghandlers.BeforeUpgradeVersionActionTestTagHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@TagHandler(BeforeUpgradeVersionActionTestTagHandler.class)
public @interface BeforeUpgradeVersionActionTest {
  // Which upgrade targets the test applies to.
  UpgradeApplicableTo applicableTo();

  // Major version the test's action belongs to.
  int majorVersion();
}
