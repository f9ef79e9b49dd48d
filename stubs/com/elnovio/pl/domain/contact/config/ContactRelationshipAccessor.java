// Stand-in for the platform's view of a bidirectional contact relationship as a stored one.
package com.elnovio.pl.domain.contact.config;

import gw.pl.contact.typekey.ContactRel;

public class ContactRelationshipAccessor {
  private final ContactRel _contactRel;
  private final boolean _forward;

  ContactRelationshipAccessor(ContactRel contactRel, boolean forward) {
    _contactRel = contactRel;
    _forward = forward;
  }

  /** The stored relationship. */
  public ContactRel getContactRel() {
    return _contactRel;
  }

  /** True when the bidirectional name reads from the source contact to the related one. */
  public boolean isForward() {
    return _forward;
  }
}
