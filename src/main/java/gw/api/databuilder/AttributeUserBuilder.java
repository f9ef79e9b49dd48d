package gw.api.databuilder;

import gw.pl.community.entity.Attribute;
import gw.pl.community.entity.AttributeUser;
import gw.pl.geodata.zone.typekey.State;

/**
 * Sets no defaults. Attribute, state and value stay unset unless the methods below are called.
 * Each of those methods returns this for chaining.
 */
public class AttributeUserBuilder extends DataBuilder<AttributeUser, AttributeUserBuilder> {

  public AttributeUserBuilder() {
    super(AttributeUser.TYPE.get());
  }

  /**
   * Use the attribute provided.
   * 
   * @param attribute An Attribute entity
   * @return This builder
   */
  public AttributeUserBuilder onAttribute(Attribute attribute) {
    set(AttributeUser.ATTRIBUTE_PROP.get(), attribute);
    return this;
  }

  /**
   * Use the state provided.
   * 
   * @param state A State type key for this user
   * @return This builder
   */
  public AttributeUserBuilder inState(State state) {
    set(AttributeUser.STATE_PROP.get(), state);
    return this;
  }

  /**
   * Use the value provided.
   * 
   * @param value A Integer value signifying the value of the attribute for the AttributeUser
   * @return This builder
   */
  public AttributeUserBuilder withValue(Integer value) {
    set(AttributeUser.VALUE_PROP.get(), value);
    return this;
  }

}
