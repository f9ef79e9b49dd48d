// Stand-in for the platform's part of the product an upgrade trigger applies to.
package com.elnovio.pl.system.database.upgrade;

public enum UpgradeApplicableTo {
  PLATFORM,
  APPLICATION
}
