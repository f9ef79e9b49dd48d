package gw.api.databuilder;

import gw.pl.community.entity.Attribute;
import gw.pl.community.typekey.UserAttributeType;

/**
 * Sets no defaults. Active, name, type and description stay unset unless the methods below are
 * called. Each of those methods returns this, so calls chain.
 */
public class AttributeBuilder extends DataBuilder<Attribute, AttributeBuilder> {

  public AttributeBuilder() {
    super(Attribute.TYPE.get());
  }

  /**
   * Mark the attribute as active
   * 
   * @return This builder
   */
  public AttributeBuilder asActive() {
    set(Attribute.ACTIVE_PROP.get(), true);
    return this;
  }

  /**
   * Mark the attribute as inactive
   * 
   * @return This builder
   */
  public AttributeBuilder asInactive() {
    set(Attribute.ACTIVE_PROP.get(), false);
    return this;
  }

  /**
   * Set the name of the attribute to the value provided.
   * 
   * @param value A string that will be the name of the attribute
   * @return This builder
   */
  public AttributeBuilder withName(String value) {
    set(Attribute.NAME_PROP.get(), value);
    return this;
  }

  /**
   * Set the type of the attribute to the value provided.
   * 
   * @param value A UserAttributeType that will be the type of the attribute
   * @return This builder
   */
  public AttributeBuilder withType(UserAttributeType value) {
    set(Attribute.TYPE_PROP.get(), value);
    return this;
  }

  /**
   * Set the description of the attribute to the value provided.
   * 
   * @param value A string that will be the description of the attribute
   * @return This builder
   */
  public AttributeBuilder withDescription(String value) {
    set(Attribute.DESCRIPTION_PROP.get(), value);
    return this;
  }

}
