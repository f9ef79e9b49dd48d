package gw.api.databuilder;

import gw.pl.contact.entity.UserContact;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the contact of a user, with the person defaults for the next code of a sequence shared
 * by all instances.
 */
public class UserContactBuilder extends PersonBuilderBase<UserContact, UserContactBuilder> {
  private static final AtomicInteger CODE = new AtomicInteger();

  public UserContactBuilder() {
    super(UserContact.TYPE.get(), CODE.incrementAndGet());
  }
}
