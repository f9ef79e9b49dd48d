package gw.testharness;

import com.elnovio.testharness.taghandlers.UpgradeTagHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an upgrade test: the database backup of the named release is restored whenever the server
 * enters SHUTDOWN, and the upgrade is verified once the server is at NODAEMONS or later.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@TagHandler(UpgradeTagHandler.class)
public @interface Upgrade {
  String releaseName();

  int releaseVersion();

  /** Empty to name the backup after the test class. */
  String backupName() default "";

  boolean runConsistencyCheckAfterUpgrade() default true;
}
