// Stand-in for the platform's access to the internal (non-public) members of its entities.
package com.elnovio.pl.system.internal;

import com.elnovio.pl.system.locale.UserMessage;

import gw.api.assignment.UserRoleOwner;
import gw.pl.assignment.entity.Assignable;
import gw.pl.community.typekey.AssignmentStatus;
import gw.pl.messaging.entity.Message;
import gw.pl.persistence.core.Bean;
import gw.pl.workflow.entity.Workflow;

import java.util.Date;

public class InternalMethods {
  public interface AssignableInternal {
    void setAssignmentStatus(AssignmentStatus status);
  }

  public interface MessageInternal {
    void setCreationTime(Date value);
    void setSendTime(Date value);
    void setBeforeSendLockTime(Date value);
    void setBeforeSendLockedTime(Date value);
    void setBeforeSendTime(Date value);
    void setSendLockTime(Date value);
    void setSendLockedTime(Date value);
    void setAfterSendTime(Date value);
  }

  public interface WorkflowInternal {
    void setTestTime(Date value);
  }

  /** Owners of user roles implement this beside UserRoleOwner. */
  public interface UserRoleOwnerInternal extends UserRoleOwner {
    UserMessage[] validateAssignments();
  }

  public static AssignableInternal asAssignableInternal(final Assignable assignable) {
    return status -> set(assignable, "AssignmentStatus", status);
  }

  public static MessageInternal asMessageInternal(final Message message) {
    return new MessageInternal() {
      public void setCreationTime(Date value) { set(message, "CreationTime", value); }
      public void setSendTime(Date value) { set(message, "SendTime", value); }
      public void setBeforeSendLockTime(Date value) { set(message, "BeforeSendLockTime", value); }
      public void setBeforeSendLockedTime(Date value) { set(message, "BeforeSendLockedTime", value); }
      public void setBeforeSendTime(Date value) { set(message, "BeforeSendTime", value); }
      public void setSendLockTime(Date value) { set(message, "SendLockTime", value); }
      public void setSendLockedTime(Date value) { set(message, "SendLockedTime", value); }
      public void setAfterSendTime(Date value) { set(message, "AfterSendTime", value); }
    };
  }

  public static WorkflowInternal asWorkflowInternal(final Workflow workflow) {
    return value -> set(workflow, "TestTime", value);
  }

  public static UserRoleOwnerInternal asUserRoleOwnerInternal(UserRoleOwner owner) {
    return (UserRoleOwnerInternal) owner;
  }

  private static void set(Object bean, String property, Object value) {
    ((Bean) bean).setFieldValue(property, value);
  }
}
