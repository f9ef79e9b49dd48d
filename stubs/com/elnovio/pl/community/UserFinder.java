// Stand-in for the platform's user finder, over the in-memory store.
package com.elnovio.pl.community;

import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;

import gw.pl.community.entity.User;

public class UserFinder {
  /** The user name of the system user's credential. */
  public static final String SYSTEM_USER_NAME = "sys";

  /** The committed user whose credential has the system user name. */
  public User findSystemUser() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (BeanStore.Row row : BeanStore.rows(User.TYPE.get())) {
      User user = bundle.loadBean(row.key);
      if (user.getCredential() != null && SYSTEM_USER_NAME.equals(user.getCredential().getUserName())) {
        return user;
      }
    }
    throw new IllegalStateException("No system user (credential \"" + SYSTEM_USER_NAME + "\") in the database");
  }
}
