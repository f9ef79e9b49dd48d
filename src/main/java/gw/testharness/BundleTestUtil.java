/*
 * Creates entity bundles with a chosen commit validation level and adjusts an existing bundle's
 * level. There are three factories: no validation, errors only, and errors plus warnings. Each
 * sets its option on a new EntityBundleImpl before returning it.
 */
package gw.testharness;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.bundle.validation.BundleValidationOption;
import com.elnovio.pl.system.bundle.validation.EntityValidationException;

import gw.lang.PublishInGosu;
import gw.pl.persistence.core.Bundle;

@PublishInGosu
public class BundleTestUtil {
  private BundleTestUtil() {
  }

  /**
   * Asks the exception for a validation option derived from the bundle's current one and stores it
   * in the commit options. This lets a retried commit get past the warning that was raised.
   * Returns the same bundle object.
   */
  public static Bundle ignoreValidationWarning(Bundle bundle, EntityValidationException eve) {
    // This assert runs only when assertions are enabled; otherwise a non-EntityBundleImpl fails at
    // the cast below.
    assert (bundle instanceof EntityBundleImpl);
    EntityBundleImpl bi = (EntityBundleImpl) bundle;
    BundleValidationOption vo = bi.getCommitOptions().getValidationOption();
    bi.getCommitOptions().setValidationOption(eve.getBundleValidationOption(vo));
    return bi;
  }

  public static EntityBundleImpl makeNonValidatingBundle() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    bundle.getCommitOptions().setValidationOption(BundleValidationOption.DONT_VALIDATE);
    return bundle;
  }

  public static EntityBundleImpl makeFullyValidatingBundle() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    bundle.getCommitOptions().setValidationOption(BundleValidationOption.VALIDATE_ERRORS_AND_WARNINGS);
    return bundle;
  }

  public static EntityBundleImpl makeErrorsValidatingBundle() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    bundle.getCommitOptions().setValidationOption(BundleValidationOption.VALIDATE_ERRORS_ONLY);
    return bundle;
  }

  /**
   * Returns the *unwrapped* bundle!
   */
  public static EntityBundleImpl getUnsafeBundle(Bundle bundle) {
    // Returns what getBundle yields, cast to EntityBundleImpl, instead of the bundle that was
    // passed in.
    return (EntityBundleImpl) bundle.getBundle();
  }

}
