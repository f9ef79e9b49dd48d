/*
 * Test helpers that reset an assignable's assignment and run an owner's assignment validation
 * through the internal interfaces.
 */
package gw.assignment;

import com.elnovio.pl.system.internal.InternalMethods;
import com.elnovio.pl.system.locale.UserMessage;

import gw.api.assignment.UserRoleOwner;
import gw.pl.assignment.entity.Assignable;
import gw.pl.community.entity.Group;
import gw.pl.community.typekey.AssignmentStatus;

public class AssignmentTestUtilBase {
  public static void clearAssignment(Assignable assignable) {
    // The cast selects the Group overload of assign, and both arguments are null.
    assignable.assign((Group)null, null);
    // The status is then set to unassigned directly through the internal view.
    InternalMethods.asAssignableInternal(assignable).setAssignmentStatus(AssignmentStatus.TC_UNASSIGNED.get());
  }

  public static UserMessage[] validateAssignments(UserRoleOwner owner) {
    return InternalMethods.asUserRoleOwnerInternal(owner).validateAssignments();
  }

}
