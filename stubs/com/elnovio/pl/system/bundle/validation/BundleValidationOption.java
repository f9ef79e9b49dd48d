// Stand-in for the platform's bundle validation level applied on commit.
package com.elnovio.pl.system.bundle.validation;

public enum BundleValidationOption {
  DONT_VALIDATE, VALIDATE_ERRORS_ONLY, VALIDATE_ERRORS_AND_WARNINGS
}
