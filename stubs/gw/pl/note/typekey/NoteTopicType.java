// Stand-in for the platform's NoteTopicType typekey.
package gw.pl.note.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class NoteTopicType extends TypeKey {
  public static final TypeList<NoteTopicType> TYPE = new TypeList<>(NoteTopicType::new, "general", "other");
  public static final Supplier<NoteTopicType> TC_GENERAL = TYPE.tc("general");

  public static NoteTopicType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
