package com.elnovio.testharness.module;

/**
 * Three-way outcome for whether a test category applies.
 */
public enum CategoryState{

  /** Category is always included (regardless if it is negated or not). */
  INCLUDED,
  /** Category is neither included or excluded and that fact stems from the individual product itself. */
  AGNOSTIC,
  /** Category is always excluded (regardless if it is negated of not). */
  EXCLUDED;
}
