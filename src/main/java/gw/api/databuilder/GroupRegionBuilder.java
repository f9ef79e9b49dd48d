/*
 * Builds GroupRegion beans that link a group to a region; each setter is keyed by property, so
 * calling it again replaces the earlier value.
 */
package gw.api.databuilder;

import gw.pl.assignment.entity.GroupRegion;
import gw.pl.assignment.entity.Region;
import gw.pl.community.entity.Group;

public class GroupRegionBuilder extends DataBuilder<GroupRegion,GroupRegionBuilder> {

  public GroupRegionBuilder() {
    super(GroupRegion.TYPE.get());
  }

  public GroupRegionBuilder onRegion(Region region){
    set(GroupRegion.REGION_PROP.get(), region);
    return this;
  }

  public GroupRegionBuilder onGroup(Group group){
    set(GroupRegion.GROUP_PROP.get(), group);
    return this;
  }

}
