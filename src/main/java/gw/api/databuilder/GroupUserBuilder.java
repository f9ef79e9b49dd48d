/*
 * Builds GroupUser beans that link a user to a group. Plain beans are wrapped with wrapBean, so at
 * create time a committed bean is reloaded into the builder's bundle.
 */
package gw.api.databuilder;

import gw.pl.community.entity.Group;
import gw.pl.community.entity.GroupUser;
import gw.pl.community.entity.User;

public class GroupUserBuilder extends DataBuilder<GroupUser,GroupUserBuilder> {

  public GroupUserBuilder() {
    super(GroupUser.TYPE.get());
  }

  public GroupUserBuilder onGroup(Group group) {
    return onGroup(wrapBean(group));
  }

  /**
   * Also sets the member flag to true, so a withMemberFlag(false) made before this call is
   * overwritten; call withMemberFlag afterwards to keep it.
   */
  public GroupUserBuilder onGroup(ValueGenerator<? extends Group> group) {
    set(GroupUser.GROUP_PROP.get(), group);
    set(GroupUser.MEMBER_PROP.get(), true);
    return this;
  }

  public GroupUserBuilder withMemberFlag(boolean flag) {
    set(GroupUser.MEMBER_PROP.get(), flag);
    return this;
  }

  public GroupUserBuilder withManagerFlag(boolean flag) {
    set(GroupUser.MANAGER_PROP.get(), flag);
    return this;
  }

  public GroupUserBuilder asManager()
  {
    set(GroupUser.MANAGER_PROP.get(), true);
    return this;
  }

  public GroupUserBuilder onUser(User user) {
    return onUser(wrapBean(user));
  }

  public GroupUserBuilder onUser(ValueGenerator<? extends User> user) {
    set(GroupUser.USER_PROP.get(), user);
    return this;
  }

}
