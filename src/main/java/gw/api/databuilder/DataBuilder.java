package gw.api.databuilder;

import com.elnovio.commons.entity.type2.IEntityPropInfoInternal;
import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.testharness.databuilder.BuilderContextImpl;
import com.elnovio.testharness.databuilder.populator.AdditiveArrayPopulator;
import com.elnovio.testharness.databuilder.populator.EntityPropertyPopulator;
import com.elnovio.testharness.taghandlers.EachMethodTagHandler;
import com.elnovio.testharness.taghandlers.EnvironmentTagHandler;

import gw.api.databuilder.populator.AbstractBeanPopulator;
import gw.api.databuilder.populator.BeanPopulator;
import gw.api.util.LocaleUtil;
import gw.entity.IColumnPropertyInfo;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.lang.PublishInGosu;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.features.PropertyReference;
import gw.pl.community.typekey.LanguageType;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.util.GWRunnable;
import gw.testharness.TestBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Provides a way to make it easier to create chunks of data appropriate for
 * including in test scripts.
 * </p>
 * A DataBuilder implementation maintains a set of steps, each of which is a
 * chunk of code which initializes some part of a bean. Each step can be:
 * </p>
 * <ol>
 * <li>Added during construction, defaulting the bean to a realistic state</li>
 * <li>Used to set any public fields</li>
 * <li>Added or removed to alter the behavior of the builder for one or more
 * tests</li>
 * </ol>
 * Steps are executed in ascending order when the bean is created. Each unit of
 * work can be turned into a BeanPopulator with an anonymous subclass of
 * AbstractBeanPopulator, or an existing predefined populator.
 *
 * @param <T> The type of the entity being created
 * @param <B> The concrete builder type, returned by the fluent methods
 */
@PublishInGosu
public abstract class DataBuilder<T extends Bean, B extends DataBuilder<T, B>> implements ValueGenerator<T> {

  /**
   * Steps with the same order run in the order their ids were first added, because the sort below
   * is stable and the map keeps insertion order.
   */
  protected static final int DEFAULT_ORDER = 0;
  private final IEntityType _type;
  /**
   * Keyed by step id. Putting an existing id again replaces the step but keeps its first-insertion
   * position.
   */
  private final LinkedHashMap<Object, BuilderStep> _steps = new LinkedHashMap<Object, BuilderStep>();
  /**
   * Set on every create before the steps run. If a step throws, this holds the partly populated
   * bean.
   */
  private T _lastCreatedBean;

  private static final ResetDefaultBundleHandler TEST_ENVIRONMENT_HANDLER = new ResetDefaultBundleHandler();

  public static EnvironmentTagHandler getTestEnvironmentHandler() {
    return TEST_ENVIRONMENT_HANDLER;
  }

  /**
   * Clears the shared default bundle before each test class and each test method, so beans left in
   * one test's default bundle do not show up in the next. The restore and after hooks have nothing
   * to undo.
   */
  private static class ResetDefaultBundleHandler implements EnvironmentTagHandler, EachMethodTagHandler {
    @Override
    public void replaceDependencies(TestBase test) {
      resetDefaultBundle();
    }

    @Override
    public void restoreDependencies(TestBase test) {
      // Do nothing
    }

    @Override
    public void afterClass(TestBase testBase) {
      // Do nothing
    }

    @Override
    public void afterMethod(TestBase test, Throwable possibleException) {
      // Do nothing
    }

    @Override
    public void beforeClass(TestBase testBase) {
      resetDefaultBundle();
    }

    @Override
    public void beforeMethod(TestBase test) throws Exception {
      resetDefaultBundle();
    }

    @Override
    public Priority getPriority() {
      return Priority.NORMAL;
    }
  }

  public static void resetDefaultBundle() {
    _defaultBundle = null;
  }

  /**
   * Created lazily and shared by every builder. After a reset, the next create() starts a fresh
   * bundle.
   */
  private static Bundle _defaultBundle = null;

  static Bundle getDefaultBundle() {
    if (_defaultBundle == null) {
      _defaultBundle = new EntityBundleImpl();
    }
    return _defaultBundle;
  }


  /**
   * The type must be a concrete entity type. It is checked here so misuse fails when the builder
   * is made rather than on create.
   */
  protected DataBuilder(IType type) {
    if (!(type instanceof IEntityType)) {
      throw new IllegalArgumentException("Argument type must be an " +
          "entity type. Got: " + type);
    }
    if (type.isAbstract()) {
      throw new IllegalArgumentException("Cannot create a builder with " +
          "abstract type " + type);
    }
    _type = (IEntityType) type;
  }

  /**
   * Creates the bean, sets all its properties, and associates it with a bundle.
   * </p>
   * The work of creating the bean itself is done by the
   * createBean(BuilderContext) method. That method must return a valid bean,
   * associated with the context's bundle and ready to have properties set.
   * If it returns null, a RuntimeException will be thrown.
   *
   * @return a new bean of the builder's type, with all defaults set.
   */
  @Override
  public final T create(BuilderContext context) {
    // The finally block pairs every startCreate with a stopCreate, even when createBean or a step
    // throws.
    try {
      ShareBuilder.startCreate();
      _lastCreatedBean = createBean(context);
      if (_lastCreatedBean == null) {
        throw new RuntimeException("DataBuilder.createBean() returned " +
            "null in builder: " + this);
      }
      // Sorts a copy, so the map keeps its order and the builder can be reused. Steps registered
      // while this run is executing only take effect on the next create.
      ArrayList<BuilderStep> orderedSteps = new ArrayList<BuilderStep>(_steps.values());
      Collections.sort(orderedSteps);
      for (BuilderStep step : orderedSteps) {
        step._populator.execute(_lastCreatedBean);
      }
      return _lastCreatedBean;
    } finally {
      ShareBuilder.stopCreate();
    }
  }

  public final T create(Bundle bundle) {
    // A null bundle falls back to the shared default bundle.
    if (bundle != null) {
      return create(makeBuilderContext(bundle));
    } else {
      return create();
    }
  }

  /**
   * Creates a new builder context. Returns BuilderContextImpl; subclasses
   * can change this behavior to return an alternate data store.
   *
   * @param bundle the bundle to associate with the context.
   * @return a new builder context which wraps the specified bundle
   */
  protected BuilderContextImpl makeBuilderContext(Bundle bundle) {
    return new BuilderContextImpl(bundle);
  }

  /**
   * When creating a bean from this builder, by default the context creates a
   * new instance of the type of this builder. If this is not the desired
   * behavior, this method can be overridden. The result must not be null.
   *
   * @param context the context to create the bean in
   * @return a nonnull bean of the builder type.
   */
  protected T createBean(BuilderContext context) {
    //noinspection unchecked
    return (T) context.createBean(_type);
  }

  /**
   * Create a new entity using the default bundle.
   */
  public final T create() {
    return create(getDefaultBundle());
  }

  /**
   * Each call uses its own bundle, so beans from separate calls are independent.
   */
  public final T createInNewBundle() {
    return create(new EntityBundleImpl());
  }

  public B withPublicId(String publicId) {
    set(KeyableBean.PUBLICID_DYNPROP.get(getValueType()), publicId);
    return self();
  }

  protected B withLocalizedProperty(final IPropertyInfo propertyInfo, LanguageType languageType, final String value) {
    // The default language goes through set(), keyed by the property. Any other language gets its
    // own step keyed by the property name, an underscore and the language code, so a later call
    // for the same language replaces it.
    if (LocaleUtil.getDefaultLanguageType().equals(languageType)) {
      set(propertyInfo, value);
    } else {
      GWLanguage gwLanguage = PLDependencies.getLanguages().getGWLanguage(languageType, null);
      final String languageCode = gwLanguage.getCode();
      addPopulator(propertyInfo.getName() + "_" + languageCode, new AbstractBeanPopulator<T>() {
        @Override
        protected void execute(final T bean, Object[] vals) {
          try {
            // The setter runs with this language as current, so the accessor writes that
            // language's value. Runtime exceptions pass through unchanged; checked ones are
            // wrapped.
            MetadataDependencies.getCurrentLocaleProvider().runAsCurrentLanguage(gwLanguage, new GWRunnable() {
              @Override
              public void run() throws Exception {
                propertyInfo.getAccessor().setValue(bean, value);
              }
            });
          } catch (Exception e) {
            if (e instanceof RuntimeException) {
              throw (RuntimeException) e;
            } else {
              throw new IllegalStateException("Could not set " +
                  propertyInfo.getName() + " field in language " + languageCode, e);
            }
          }
        }
      });
    }
    return self();
  }

  protected B withLocalizedProperty(IColumnPropertyInfo propertyInfo, String languageCode, String value) {
    LanguageType languageType = LanguageType.getTypeKey(languageCode);
    // An unknown code fails here rather than at create time.
    if (languageType == null) {
      throw new IllegalArgumentException("Could not find language languageType for code " + languageCode);
    }
    withLocalizedProperty(propertyInfo, languageType, value);
    return self();
  }


  /**
   * This commits the shared default bundle, so it also commits anything else created there since
   * the last reset.
   */
  public final T createAndCommit() {
    T bean = create();
    bean.getBundle().commit();
    return bean;
  }

  public final T createAndCommitInNewBundle() {
    T bean = createInNewBundle();
    bean.getBundle().commit();
    return bean;
  }

  public ValueGenerator<T> share() {
    return ShareBuilder.share(this);
  }

  /**
   * Registers the specified bean populator to be run when creating the bean.
   * A populator registered under an existing id replaces the previous one.
   * The populator may be used later by getPopulator(Object).
   *
   * @param id        the id for the action
   * @param order     the order that the action will be executed
   * @param populator the action to (eventually) perform on the bean
   */
  protected final void addPopulator(Object id, int order, BeanPopulator<? super T> populator) {
    // Replacing an id also replaces its order, but the step keeps its original place among steps
    // of equal order.
    _steps.put(id, new BuilderStep(populator, order));
  }

  /**
   * @see #addPopulator(Object, int, gw.api.databuilder.populator.BeanPopulator)
   */
  protected final void addPopulator(Object id, BeanPopulator<? super T> populator) {
    addPopulator(id, DEFAULT_ORDER, populator);
  }

  /**
   * @see #addPopulator(Object, int, gw.api.databuilder.populator.BeanPopulator)
   */
  public final Object addPopulator(int order, BeanPopulator<? super T> populator) {
    // A fresh Object is unique, so this step never replaces another. The returned id is the only
    // way to remove or look it up.
    Object id = new Object();
    addPopulator(id, order, populator);
    return id;
  }

  /**
   * @see #addPopulator(Object, int, gw.api.databuilder.populator.BeanPopulator)
   */
  public final Object addPopulator(BeanPopulator<? super T> populator) {
    return addPopulator(DEFAULT_ORDER, populator);
  }

  /**
   * Deregisters the specified bean populator. Does nothing if the populator
   * is not defined.
   *
   * @param id the id of the action, specified in addPopulator
   */
  protected final void removePopulator(Object id) {
    _steps.remove(id);

  }

  /**
   * @param id the id of the action, specified in addPopulator
   * @return the populator matching the id, or null if not found
   */
  protected final BeanPopulator<? super T> getPopulator(Object id) {
    BuilderStep step = _steps.get(id);
    return (step == null) ? null : step._populator;
  }


  /**
   * Sets a property on the bean to an arbitrary value.
   *
   * @param property the field to set
   * @param value    the value to set
   */
  protected final void set(IPropertyInfo property, Object value) {
    set(DEFAULT_ORDER, property, value);
  }

  protected final void set(PropertyReference<? super T, ?> propertyReference, Object value) {
    set(propertyReference.getPropertyInfo(), value);
  }

  protected final void set(int order, IPropertyInfo property, Object value) {
    checkProperty(property);
    // Keyed by the property, so a later set() for the same property replaces this value. A set()
    // after addArrayElement drops the collected elements, while addArrayElement after a set()
    // appends to this populator.
    addPopulator(property,order, new EntityPropertyPopulator((IEntityPropertyInfo) property,
        value));
  }

  protected final void set(int order, PropertyReference<? super T, ?> propertyReference, Object value) {
    set(order, propertyReference.getPropertyInfo(), value);
  }

  protected void setForAllLanguages(IPropertyInfo propertyInfo, String value) {
    // Adds one step per language. The default language becomes the plain property step.
    for (LanguageType language : LocaleUtil.getAllLanguages()) {
      withLocalizedProperty(propertyInfo, language, value);
    }
  }

  /**
   * @return the Bean built by the last call to create.
   */
  public final T getLastCreatedBean() {
    return _lastCreatedBean;

  }

  /**
   * Adds an arbitrary value to an array property.
   *
   * @param property the array property to add to
   * @param element  the value to add
   */
  protected final void addArrayElement(IPropertyInfo property, Object element) {
    addArrayElement(property, element, DEFAULT_ORDER);
  }

  protected final void addArrayElement(PropertyReference<? super T, ?> propertyReference, Object element) {
    addArrayElement(propertyReference.getPropertyInfo(), element);
  }

  /**
   * Adds an arbitrary value to an array property, using an additive array
   * populator if none is registered yet for the property.
   *
   * @param property the array property to add to
   * @param element  the value to add
   */
  protected final void addAdditiveArrayElement(IPropertyInfo property, Object element) {
    checkProperty(property);
    // An existing step for the property is reused whatever created it, so after set() or
    // addArrayElement the element is added there instead. A new additive step gets DEFAULT_ORDER.
    BeanPopulator<? super T> populator = getPopulator(property);
    if (populator == null) {
      populator = new AdditiveArrayPopulator((IEntityPropertyInfo) property, null);
      addPopulator(property, populator);
    }
    // A custom populator registered under the property key cannot take array elements.
    if (!(populator instanceof EntityPropertyPopulator)) {
      throw new IllegalStateException("Property " + property +
          " is not mapped to a " + EntityPropertyPopulator.class.getName());
    }
    ((EntityPropertyPopulator) populator).addArrayElement(element);
  }

  protected final void addAdditiveArrayElement(PropertyReference<? super T, ?> propertyReference, Object element) {
    addAdditiveArrayElement(propertyReference.getPropertyInfo(), element);
  }

  /**
   * Adds an arbitrary value to an array property. If a populator is already
   * registered for the property, the value is added to it.
   *
   * @param property the array property to add to
   * @param element  the value to add
   * @param order    the relative order that this action is executed
   */
  protected final void addArrayElement(IPropertyInfo property, Object element, int order) {
    checkProperty(property);
    // The order only applies when this call creates the step. Later calls for the same property
    // ignore their order.
    BeanPopulator<? super T> populator = getPopulator(property);
    if (populator == null) {
      populator = new EntityPropertyPopulator((IEntityPropertyInfo) property, null);
      addPopulator(property, order, populator);
    }
    if (!(populator instanceof EntityPropertyPopulator)) {
      throw new IllegalStateException("Property " + property +
          " is not mapped to a " + EntityPropertyPopulator.class.getName());
    }
    ((EntityPropertyPopulator) populator).addArrayElement(element);
  }

  protected final void addArrayElement(PropertyReference<? super T, ?> propertyReference, Object element, int order) {
    addArrayElement(propertyReference.getPropertyInfo(), element, order);
  }

  public static <BT extends KeyableBean> ValueGenerator<BT> wrapBean(BT bean) {
    return ExistingBean.wrap(bean);
  }

  public static <V> ValueGenerator<V> wrapValue(V value) {
    // Beans must go through wrapBean so they can be reloaded into the create bundle.
    if (value instanceof KeyableBean) {
      throw new IllegalArgumentException("Use wrapBean, not wrapValue, to wrap a bean.");
    } else {
      return ExistingValue.wrap(value);
    }
  }

  @Override
  public final IEntityType getValueType() {
    return _type;
  }

  private class BuilderStep implements Comparable<BuilderStep> {
    private final BeanPopulator<? super T> _populator;
    private final int _order;

    public BuilderStep(BeanPopulator<? super T> populator, int order) {
      _populator = populator;
      _order = order;
    }

    @Override
    public int compareTo(BuilderStep o) {
      // Compares instead of subtracting, which would overflow for extreme orders, e.g.
      // Integer.MIN_VALUE - 1.
      return _order < o._order ? -1 : _order == o._order ? 0 : 1;
    }
  }

  /**
   * Accepts only entity properties declared on this type or a supertype. A null property is
   * rejected too, with a null message.
   */
  private void checkProperty(IPropertyInfo property) {
    if (!(property instanceof IEntityPropInfoInternal)) {
      throw new IllegalArgumentException(property == null ? null : property.getName() +
          " is not an entity property");
    }
    if (!property.getOwnersType().isAssignableFrom(_type)) {
      throw new IllegalArgumentException("Property " + property +
          " does not exist on type " + _type);
    }
  }

  /**
   * This unchecked cast holds only when the subclass declares itself as B.
   */
  protected B self() {
    //noinspection unchecked
    return (B) this;
  }
}
