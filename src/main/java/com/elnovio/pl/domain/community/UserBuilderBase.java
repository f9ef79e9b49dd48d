/*
 * Fluent builder for User entities on top of DataBuilder: each with/as method records a property
 * value or a child builder and returns self() so calls can be chained. Contact and credential
 * start as fresh child builders, and later calls replace them whole rather than merging into them.
 * Roles, groups and attributes are added as array elements, so repeated calls add up. A private
 * flag records whether the role list was touched, and subclasses can read it through
 * areRolesModified.
 */
package com.elnovio.pl.domain.community;

import gw.api.databuilder.AttributeUserBuilder;
import gw.api.databuilder.CredentialBuilder;
import gw.api.databuilder.DataBuilder;
import gw.api.databuilder.GroupUserBuilder;
import gw.api.databuilder.RoleBuilder;
import gw.api.databuilder.UserContactBuilder;
import gw.api.databuilder.UserRoleBuilder;
import gw.api.databuilder.ValueGenerator;
import gw.pl.community.entity.Attribute;
import gw.pl.community.entity.Credential;
import gw.pl.community.entity.Group;
import gw.pl.community.entity.Organization;
import gw.pl.community.entity.User;
import gw.pl.community.typekey.LanguageType;
import gw.pl.community.typekey.LocaleType;
import gw.pl.community.typekey.VacationStatusType;
import gw.pl.contact.entity.UserContact;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.State;
import gw.pl.security.entity.Role;
import gw.pl.security.typekey.SystemPermissionType;
import gw.pl.util.ArgCheck;

public abstract class UserBuilderBase <T extends User, B extends UserBuilderBase<T,B>> extends DataBuilder<T, B> {

  /**
   * Set by withRole and withNoPermissions and never reset, so after any role call it stays true
   * for the life of this builder.
   */
  private boolean _areRolesModified = false;

  protected UserBuilderBase() {
    // These defaults give every built user its own new contact and credential unless withContact,
    // withCredential, withName or withPassword replaces them.
    super(User.TYPE.get());
    set(User.CONTACT_PROP.get(), new UserContactBuilder());
    set(User.CREDENTIAL_PROP.get(), new CredentialBuilder());
  }
  
  /**
   * Add this user to the given group.
   */
  public B withGroup(Group group) {
    return withGroup(wrapBean(group));
  }

  /**
   * Add this user to the given group.
   */
  public B withGroup(ValueGenerator<? extends Group> group) {
    // Each call appends another membership, so calling twice with the same group records two
    // entries.
    addArrayElement(User.GROUPUSERS_PROP.get(), new GroupUserBuilder().onGroup(group));

    return self();
  }

  /**
   * Add this user to the given group.
   * Also add this user to the given groups organizations. 
   */
  public B withGroupAndOrg(Group group) {
    // The organization comes from the group as passed, so withOrganization's ArgCheck rejects a
    // group without one, and a non-carrier organization also marks the user external.
    withGroup(group).withOrganization(group.getOrganization());

    return self();
  }

  public B withLanguage(LanguageType lang) {
    set(User.LANGUAGE_PROP.get(), lang);
    return self();
  }
  
  public B withSessionTimeoutSecs(int timeout) {
    set(User.SESSIONTIMEOUTSECS_PROP.get(), timeout);
    return self();
  }
  
  public B withLocale(LocaleType locale) {
    set(User.LOCALE_PROP.get(), locale);
    return self();
  }

  public B withRoleByPublicId(String publicId){
    // The role is looked up from the database when this method runs, not when the user is built.
    Role role = findRoleWithPublicId(publicId);
    return withRole(wrapBean(role));
  }

  public B withRoleByPublicIdExcludingPermissions(String publicId, SystemPermissionType[] excludedPermissions){
    return withRole(new RoleBuilder().withRoleByPublicIdExcludingPermissions(publicId, excludedPermissions));
  }

  /**
   * Grant this user the given role.
   */
  public B withRole(Role role) {
    return withRole(wrapBean(role));
  }

  /**
   * Grant this user the given role.
   */
  public B withRole(ValueGenerator<? extends Role> roleBuilder) {
    addArrayElement(User.ROLES_PROP.get(), new UserRoleBuilder().onRole(roleBuilder));
    _areRolesModified = true;
    return self();
  }

  public B withAttributeValue(Attribute attribute, Integer value) {
    // The attribute entry always uses the "CA" state typekey, and no parameter chooses another
    // state.
    addArrayElement(User.ATTRIBUTES_PROP.get(), new AttributeUserBuilder().onAttribute(attribute).inState(State.getTypeKey("CA")).withValue(value));
    return self();
  }
  
  // ----- Credential
  
  public B withCredential(Credential credential) {
    return withCredential(wrapBean(credential));
  }
  
  public B withCredential(String userName) {
    // Replaces the whole credential builder, so any earlier credential setting on this builder is
    // dropped and the password is always the same fixed literal.
    return withCredential(new CredentialBuilder().withUserName(userName).withPassword("gw"));
  }
  
  public B withCredential(ValueGenerator<? extends Credential> builder) {
    set(User.CREDENTIAL_PROP.get(), builder);
    return self();
  }
  
  // ----- Contact
  
  public B withContact(UserContact contact) {
    return withContact(wrapBean(contact));
  }
  
  public B withContact(ValueGenerator<? extends UserContact> builder) {
    set(User.CONTACT_PROP.get(), builder);
    return self();
  }

  // ----- Miscellaneaous field setters
  
  public B asInternalUser() {
    set(User.EXTERNALUSER_PROP.get(), false);
    return self();
  }

  public B asExternalUser() {
    set(User.EXTERNALUSER_PROP.get(), true);
    return self();
  }
  
  public B withOrganization(Organization org) {
    // A carrier organization leaves the external flag as it was instead of forcing internal. For
    // example, asExternalUser() followed by a carrier organization still builds an external user,
    // while a non-carrier organization sets the flag to true over an earlier asInternalUser().
    ArgCheck.nonNull(org, "organization");

    set(User.ORGANIZATION_PROP.get(), org);

    // Mark the user as external if the organization is not a carrier.
    if (!org.isCarrier()) {
      set(User.EXTERNALUSER_PROP.get(), true);
    }

    return self();
  }

  public B withPermission(SystemPermissionType permission) {
    // Each call wraps one permission in its own new role, so three calls add three separate roles.
    RoleBuilder roleBuilder = new RoleBuilder().withPermission(permission);
    return withRole(roleBuilder);
  }

  public B withNoPermissions() {
    // Nulls the roles property, discarding what earlier withRole calls recorded, and still counts
    // as a role change.
    this.set(User.ROLES_PROP.get(), null);
    _areRolesModified = true;
    return self();
  }
  
  @Deprecated
  public B withPassword(String password) {
    // Replaces the credential builder with one that carries only a password, so a user name set
    // earlier through withCredential(String) is lost.
    return withCredential(new CredentialBuilder().withPassword(password));
  }

  public B withName(String firstName, String lastName) {
    // Replaces the contact builder entirely, so details from an earlier withContact are not merged
    // in.
    withContact(new UserContactBuilder().withFirstName(firstName).withLastName(lastName));
    return self();
  }

  public B withVacationStatus(VacationStatusType vacationStatus) {
    set(User.VACATIONSTATUS_PROP.get(), vacationStatus);
    return self();
  }
  
  public B withDefaultCountry(Country defaultCountry) {
    set(User.DEFAULTCOUNTRY_PROP.get(), defaultCountry);
    return self();
  }
  
  // ----------- Internal getters

  protected boolean areRolesModified() {
    return _areRolesModified;
  }

  /** Utility method for consistently retrieving Role instances from the database.
   */
  protected Role findRoleWithPublicId(String publicId) {
    // Subclasses go through this single point, which delegates to RoleBuilder, so every role
    // lookup behaves the same way.
    return RoleBuilder.findRoleWithPublicId(publicId);
  }
}
