/*
 * Keeps Datagen properties in a static map keyed by property name and saves them to, or restores
 * them from, database Parameter rows whose names carry a fixed prefix. store writes each property
 * as a long-text Parameter holding its Base64 serialization. load reads every prefixed row once
 * and hands the values to loadProperties. loadProperties overwrites only names already present in
 * the map, so props must be registered with addProp before loading restores anything. The
 * _loaded_from_db flag controls whether load reads the database again.
 */
package com.elnovio.pl.performance.props;

import com.elnovio.commons.system.database.QueryColumnBeanPath;
import com.elnovio.pl.system.database.DBQueryProcessor;
import com.elnovio.pl.system.database.Query;
import com.elnovio.pl.system.database.QueryRestrictionHelper;
import com.elnovio.pl.system.database.impl.QueryImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.logging.PLLoggerCategory;

import gw.api.database.IQueryResult;
import gw.api.database.QueryRow;
import gw.pl.parameter.entity.Parameter;
import gw.pl.parameter.typekey.ParameterType;
import gw.pl.persistence.core.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

/**
 * A static, non-cluster-shared, singleton-like object which holds all the properties used inside Datagen.
 */
public class DatagenPropHolder {

  /**
   * Parameter names are this prefix plus the prop name, so a prop named threads is stored as
   * PERFVALUES_threads; load selects rows whose names start with it.
   */
  public static final String DB_PREFIX = "PERFVALUES_";

  /**
   * ConcurrentHashMap lets the unsynchronized accessors run alongside the synchronized methods
   * without corrupting the map.
   */
  private static Map<String, Prop<?>> _runtimePropertyMap
          = new ConcurrentHashMap<String, Prop<?>>();

  public static Set<String> getPropKeySet() {
    // Returns the map's live key view, so later additions or removals show up in it and in any
    // loop over it.
    return _runtimePropertyMap.keySet();
  }

  /**
   * A prop with the same name replaces the earlier one; the only sign of this is the warning.
   */
  public static void addProp(Prop<?> prop) {
    Prop<?> existingProp = _runtimePropertyMap.get(prop.getName());
    if(existingProp != null) {
      PLLoggerCategory.DATAGEN.warn("Prop: " + existingProp.getName() +
              " has already been set with value: " + existingProp.getValue() +
              " and is being clobbered with new value:" + prop.getValue());
    }
    _runtimePropertyMap.put(prop.getName(), prop);
  }

  public static Prop<?> getPropertyByName(String name) {
    return _runtimePropertyMap.get(name);
  }

  public static void reset() {
    // Clears only the map; _loaded_from_db keeps its value, so a later load after a successful
    // read does not read the database again.
    _runtimePropertyMap.clear();
  }

  public static Prop<?> remove(String name) {
    return _runtimePropertyMap.remove(name);
  }

  /**
   * Returns the string serialization of each prop as a string[]
   *
   * @return a string[] of the serialized configuration, where each element = Prop[name,type,value] serialized into a string
   */
  public static synchronized String[] getConfigurationAsStringArray() {
    PLLoggerCategory.DATAGEN.info("DatagenPropHolder.getConfigurationAsStringArray");

    // Make sure our local copy holds the latest information from the database
    load();
    return getPropConfigurationAsStringArrayWithoutLoad();
  }

  public static synchronized String[] getPropConfigurationAsStringArrayWithoutLoad() {
    PLLoggerCategory.DATAGEN.info("DatagenPropHolder.getPropConfigurationAsStringArrayWithoutLoad");
    ArrayList<String> result = new ArrayList<String>();

    // Iteration follows hash-map order, not insertion order, so the array order is unspecified;
    // any empty serialization aborts the whole call.
    for (String key : getPropKeySet()) {
      Prop<?> prop = getPropertyByName(key);
      String serialized = prop.serializedForRelevantTypeBase64();

      if(StringUtils.isEmpty(serialized)) {
        throw new RuntimeException("Unexpected empty serialization for property: " + key);
      }
      result.add(serialized);
    }

    return result.toArray(new String[result.size()]);
  }

  /**
   * Public and mutable, so outside code can set it back to false to force the next load to read
   * the database.
   */
  public static AtomicBoolean _loaded_from_db = new AtomicBoolean(false);

  public static synchronized void load() {
    // The database read runs at most once until _loaded_from_db is set back to false; the flag is
    // set once a read has succeeded, and a concurrent call waits for the running read. Later calls,
    // including the one at the end of store(), return at once.
    if(!_loaded_from_db.get()) {
      PLLoggerCategory.DATAGEN.info("DatagenPropHolder.load");
      Query<gw.pl.parameter.entity.Parameter> q =
          new QueryImpl<Parameter>(Parameter.TYPE.get());

      // Restricts the query to Parameter names starting with DB_PREFIX, and only the name and
      // long-text columns are selected.
      QueryRestrictionHelper.instance()
          .compareStartsWithIfNotNull(q.getPrimaryTableObject(),
            Parameter.PARAMETERNAME_PROP.get(), DB_PREFIX);

      DBQueryProcessor<Parameter> qp = q.getProcessor();

      IQueryResult<Parameter, QueryRow> iQueryResult
          = qp.select(new QueryColumnBeanPath[]{
        new QueryColumnBeanPath(Parameter.PARAMETERNAME_PROP.get()),
        new QueryColumnBeanPath(Parameter.LONGTEXTVALUE_PROP.get())});

      ArrayList<String> properties = new ArrayList<String>();

      for(QueryRow paramRow : iQueryResult) {
        String parameterName = (String)paramRow.getColumn("Parameter.ParameterName");
        String parameterValue = (String)paramRow.getColumn("Parameter.LongTextValue");

        // Throwing here skips loadProperties and leaves the flag false, so the next load call
        // retries the read.
        if(StringUtils.isEmpty(parameterValue)) {
          throw new RuntimeException("Unexpected empty serialization for: " + parameterName);
        }
        properties.add(parameterValue);
      }

      // Only the values are passed on; each prop's name comes from its own serialization, so the
      // stored prefix plays no part in matching.
      loadProperties(properties.toArray(new String[properties.size()]));
      _loaded_from_db.set(true);
    }
  }

  /**
   * Load a set of props from serialized propertySerializations. The property values will not be validated before load.
   * Only props that are already known are restored; unknown ones are skipped.
   *
   * @param propertySerializations an array of string serializations representing Props. See Prop#serializedForRelevantTypeBase64
   */
  public static void loadProperties(String[] propertySerializations) {
    for(String propertySerialization : propertySerializations) {
      // Each entry has its own try, so one bad serialization is logged and skipped while the rest
      // still load, and that prop keeps its current value.
      try {
        Prop<?> prop = Prop.fromSerializedBase64String(propertySerialization);
        String name = prop.getName();

        if(StringUtils.isEmpty(name)) {
          // This exception is caught by the catch below, so an empty name only produces the
          // deserialize warning.
          throw new NullPointerException("Unexpected empty-named property for serialization: " + propertySerialization);
        }

        Object propValue = prop.getValue();
        if(propValue == null) {
          PLLoggerCategory.DATAGEN.warn(
              "Unexpected null-valued property for property: " + name +
                  " for serialization: " + propertySerialization);
        }

        // Names not already registered are ignored, so restoring needs the props added beforehand.
        if (_runtimePropertyMap.containsKey(name)) {
          _runtimePropertyMap.put(name, prop);
          String newValueBeingLoaded = (propValue == null)?"null":(propValue.toString());
          PLLoggerCategory.DATAGEN.info("Set prop: " + name + " to value: " + newValueBeingLoaded);
        } else {
          PLLoggerCategory.DATAGEN.warn("Skipping restoring property: " + name + " from the database because this property has been removed from current property list");
        }
      }

      catch(Exception e) {
        PLLoggerCategory.DATAGEN.warn("Unable to deserialize a Property. This Property will use its default value instead of the value from the database: " + e.getMessage());
      }
    }
  }

  public static void store(Bundle bundle) {
    PLLoggerCategory.DATAGEN.info( "DatagenPropHolder.store");

    Set<String> propKeys = getPropKeySet();
    // writeOrUpdateParameter commits the bundle on every call, so each prop is committed
    // separately and a failure partway leaves the earlier ones saved.
    for(String propKey : propKeys) {
      Prop<?> propToWrite = getPropertyByName(propKey);
      writeOrUpdateParameter(
              bundle,
              DB_PREFIX+propKey,
              propToWrite.serializedForRelevantTypeBase64());
    }
    load();
  }

  private static synchronized void writeOrUpdateParameter(Bundle bundle, String name, String value) {
    // An existing row is looked up by name and long-text type; if found it is loaded into the
    // given bundle for editing, otherwise a new row is created there.
    Parameter p = PLDependencies.getParameterFinder().findByNameAndType(
        name,
        ParameterType.TC_LONGTEXT.get());

    if(p != null) {
      p = bundle.loadBean(p.getID());
    } else {
      p = Parameter.TYPE.newInstance(bundle);
      p.setParameterName(name);
    }
    // The type is set on both paths, so a newly created row matches the lookup used on the next
    // store.
    p.setParameterType(ParameterType.TC_LONGTEXT.get());
    p.setLongTextValue(value);

    PLLoggerCategory.DATAGEN.info("Store Parameter value of: "+ name + " as: " + value);
    bundle.commit();
  }
}
