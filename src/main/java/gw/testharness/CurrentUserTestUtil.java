package gw.testharness;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.context.ServiceToken;

import gw.lang.PublishInGosu;
import gw.pl.community.entity.User;
import gw.pl.persistence.core.Key;
import gw.pl.util.ArgCheck;
import gw.pl.util.GWRunnable;

@PublishInGosu
public class CurrentUserTestUtil {
  @SuppressWarnings({"UnusedDeclaration"})
  private CurrentUserTestUtil(){}

  /**
   * Runs the block as the specified user. This properly restores the previous current user after
   * the block has run.
   */
  public static void runAs(final User user, final GWRunnable block) {
    runAs(user.getID(), block);
  }

  /**
   * Runs the block as the specified user. This properly restores the previous current user after
   * the block has run.
   */
  public static void runAs( final Key user, final GWRunnable block) {
    // A null key is allowed and runs the block with no service token. Temporary, unsaved users are
    // rejected.
    ArgCheck.satisfiesCriteria(user == null || !user.isTemporary(),
        "Cannot set the current user to a temporary user. The user must exist in the database.");
    // Captured before switching and restored in finally, even when the block throws.
    final ServiceToken originalServiceToken = PLDependencies.getCommonDependencies().getServiceToken();
    final ServiceToken newServiceToken = createServiceToken(user);
    try {
      PLDependencies.getCommonDependencies().setServiceToken(newServiceToken);
      block.run();
    }
    catch (final Exception e) {
      // Every exception, unchecked ones included, reaches callers wrapped in a RuntimeException.
      throw new RuntimeException(e);
    }
    finally {
      PLDependencies.getCommonDependencies().setServiceToken(originalServiceToken);
    }
  }

  /**
   * Runs the given block as the system user. Restores the previous user after it's done.
   */
  public static void runAsSystemUser(final GWRunnable block) {
    // The system user is looked up on every call.
    runAs(PLDependencies.getUserFinder().findSystemUser(), block);
  }

  /**
   * Sets the current user to the given account user.
   */
  public static void setCurrentUser(final User user) {
    setCurrentUser(user.getID());
  }

  /**
   * Sets the current user to the given account user.
   */
  public static void setCurrentUser( final Key user) {
    // Nothing is restored afterwards; the token stays until it is set again. A null key sets a
    // null token.
    final ServiceToken newServiceToken = createServiceToken(user);
    PLDependencies.getCommonDependencies().setServiceToken(newServiceToken);
  }

  public static ServiceToken createServiceToken(Key user) {
    // A null key yields a null token instead of calling the token manager.
    return user == null ? null : PLDependencies.getServiceTokenManager().createAuthenticatedToken(user);
  }

  public static ServiceToken createServiceToken(User user) {
    // user must not be null, since its ID is read directly.
    return createServiceToken(user.getID());
  }

  public static User getCurrentUser() {
    return PLDependencies.getCommonDependencies().getCurrentUser();
  }

  public static void setCurrentUserToSystemUser() {
    setCurrentUser(PLDependencies.getUserFinder().findSystemUser());
  }
}
