/*
 * Fluent builder for ActivityPattern entities. Each with method sets one property through the
 * inherited set and returns self(), so B, the concrete subclass, keeps its own methods through a
 * chain. The no-argument constructor only picks a random priority. The subject constructor also
 * sets a code made from "General" plus a generated ID and marks the pattern mandatory.
 */
package gw.api.databuilder;

import gw.api.util.Math;
import gw.pl.activity.entity.ActivityPattern;
import gw.pl.activity.typekey.ActivityType;
import gw.pl.activity.typekey.Priority;

import java.util.List;
import java.util.Random;

public abstract class ActivityPatternBuilderBase<T extends ActivityPattern, B extends ActivityPatternBuilderBase<T, B>> extends DataBuilder<T, B> {

  public ActivityPatternBuilderBase() {
    super(ActivityPattern.TYPE.get());
    withRandomPriority();
  }

  public ActivityPatternBuilderBase(String subject) {
    super(ActivityPattern.TYPE.get());
    withSubject(subject);
    // Appending the next generated ID keeps codes distinct across patterns built in one run.
    withCode("General" + UniqueKeyGenerator.get().nextID());
    withRandomPriority();
    withMandatory(true);
  }

  public B withSubject(String subject) {
    set(ActivityPattern.SUBJECT_PROP.get(), subject);
    return self();
  }

  public B withRandomSubject() {
    String subject = "Test subject " + UniqueKeyGenerator.get().nextID();
    set(ActivityPattern.SUBJECT_PROP.get(), subject);
    return self();
  }

  public B withCode(String code) {
    set(ActivityPattern.CODE_PROP.get(), code);
    return self();
  }

  /**
   * Stores the string as given, while withRandomPriority stores a Priority type key.
   */
  public B withPriority(String priority) {
    set(ActivityPattern.PRIORITY_PROP.get(), priority);
    return self();
  }

  public B withRandomPriority() {
    List priorities = Priority.TYPE.get().getTypeKeys(true);
    // The index comes from gw.api.util.Math.random, called with the list size minus one, over the
    // keys from getTypeKeys(true).
    Priority randomPriority = (Priority) priorities.get(Math.random(priorities.size() - 1));
    set(ActivityPattern.PRIORITY_PROP.get(), randomPriority);
    return self();
  }

  public B withMandatory(Boolean mandatory) {
    set(ActivityPattern.MANDATORY_PROP.get(), mandatory);
    return self();
  }

  public B withRandomMandatory() {
    set(ActivityPattern.MANDATORY_PROP.get(), new Random().nextBoolean());
    return self();
  }

  public B withRandomType() {
    List types = ActivityType.TYPE.get().getTypeKeys(true);
    // Picks the type the same way withRandomPriority picks a priority.
    ActivityType type = (ActivityType) types.get(Math.random(types.size() - 1));
    set(ActivityPattern.TYPE_PROP.get(), type);
    return self();
  }

  public B withType(ActivityType type) {
    set(ActivityPattern.TYPE_PROP.get(), type);
    return self();
  }

  public B withType(String type) {
    // Converts the code to a type key, then returns self() rather than the inner call's result.
    withType(ActivityType.getTypeKey(type));
    return self();
  }

}
