// Stand-in for the platform's exception for a bundle that failed validation on commit.
package com.elnovio.pl.system.bundle.validation;

public class EntityValidationException extends RuntimeException {
  private final boolean _warningsOnly;

  public EntityValidationException(String message, boolean warningsOnly) {
    super(message);
    _warningsOnly = warningsOnly;
  }

  /**
   * The option that lets the bundle commit past this exception: a failure with warnings only
   * lowers full validation to errors only; errors cannot be skipped, so the option stays.
   */
  public BundleValidationOption getBundleValidationOption(BundleValidationOption current) {
    return _warningsOnly && current == BundleValidationOption.VALIDATE_ERRORS_AND_WARNINGS
        ? BundleValidationOption.VALIDATE_ERRORS_ONLY : current;
  }
}
