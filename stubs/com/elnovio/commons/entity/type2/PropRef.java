// Stand-in for the platform's entity property info (the *_PROP fields of entity interfaces).
package com.elnovio.commons.entity.type2;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import gw.api.util.LocaleUtil;
import gw.entity.IColumnPropertyInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IType;
import gw.pl.persistence.core.Bean;

public final class PropRef implements IEntityPropInfoInternal, IColumnPropertyInfo, IPropertyAccessor {
  private final EntityTypeRef<?> _owner;
  private final String _name;
  private final Class<?> _javaType;
  private final String _foreignKey;

  PropRef(EntityTypeRef<?> owner, String name, Class<?> javaType, String foreignKey) {
    _owner = owner;
    _name = name;
    _javaType = javaType;
    _foreignKey = foreignKey;
  }

  /** The property info itself, as the *_PROP holders give it. */
  public IEntityPropInfoInternal get() {
    return this;
  }

  @Override
  public String getName() {
    return _name;
  }

  @Override
  public IType getOwnersType() {
    return _owner.get();
  }

  @Override
  public Class<?> getJavaType() {
    return _javaType;
  }

  @Override
  public String getForeignKeyName() {
    return _foreignKey;
  }

  @Override
  public boolean isArray() {
    return _foreignKey != null;
  }

  @Override
  public IPropertyAccessor getAccessor() {
    return this;
  }

  @Override
  public Object getValue(Object bean) {
    return ((Bean) bean).getFieldValue(field());
  }

  @Override
  public void setValue(Object bean, Object value) {
    ((Bean) bean).setFieldValue(field(), value);
  }

  /** Under a current language other than the default one, a column holds that language's own value. */
  private String field() {
    GWLanguage language = MetadataDependencies.getCurrentLocaleProvider().getCurrentLanguage();
    String code = language == null ? null : language.getCode();
    return code == null || isArray() || code.equals(LocaleUtil.getDefaultLanguageType().getCode()) ? _name : _name + "_" + code;
  }

  @Override
  public String toString() {
    return _owner.get().getRelativeName() + "." + _name;
  }
}
