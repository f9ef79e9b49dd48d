/*
 * Builds Credential entities with defaults: a username drawn from a shared user-prefixed sequence
 * and the password gw, stored as the hash CryptUtil produces; further methods set activity, lock
 * date and failure time.
 */
package gw.api.databuilder;

import com.elnovio.commons.util.CryptUtil;

import gw.pl.community.entity.Credential;

import java.util.Date;

public class CredentialBuilder extends DataBuilder<Credential, CredentialBuilder> {

  /**
   * Static, so usernames keep counting across all CredentialBuilder instances.
   */
  private static final SequentialStringGenerator USERNAME_GENERATOR = new SequentialStringGenerator("user");

  public CredentialBuilder() {
    super(Credential.TYPE.get());
    withUserName(USERNAME_GENERATOR);
    withPassword("gw");   // default password is "gw"
  }

  // Pass in a ValueGenerator or String
  public CredentialBuilder withUserName(ValueGenerator userName) {
    set(Credential.USERNAME_PROP.get(), userName);
    return this;
  }

  public CredentialBuilder withUserName(String userName) {
    set(Credential.USERNAME_PROP.get(), userName);
    return this;
  }

  /**
   * Hashes at call time, so the Password property holds the hash, never the given text.
   */
  public CredentialBuilder withPassword(String password) {
    set(Credential.PASSWORD_PROP.get(), CryptUtil.getSharedInstance().hashPasswordString(password));
    return this;
  }

  /**
   * asInactive and withActiveStatus write the same Active property, with false and true.
   */
  public CredentialBuilder asInactive() {
    set(Credential.ACTIVE_PROP.get(), false);
    return this;
  }

  public CredentialBuilder withLockDate(Date lockDate) {
    set(Credential.LOCKDATE_PROP.get(), lockDate);
    return this;
  }

  public CredentialBuilder withFailedTime(Date failedTime) {
    set(Credential.FAILEDTIME_PROP.get(), failedTime);
    return this;
  }

  public CredentialBuilder withActiveStatus() {
    set(Credential.ACTIVE_PROP.get(), true);
    return this;
  }

}
