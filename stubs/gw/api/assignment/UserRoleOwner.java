// Stand-in for the platform's interface of entities that own user-role assignments.
package gw.api.assignment;

public interface UserRoleOwner {
}
