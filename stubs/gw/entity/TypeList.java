// Stand-in for the platform's typelist: the typekeys of one typekey class (its TYPE field).
package gw.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class TypeList<T extends TypeKey> {
  private final Map<String, T> _keys = new LinkedHashMap<>();

  public TypeList(Supplier<T> factory, String... codes) {
    for (String code : codes) {
      T key = factory.get();
      key._code = code;
      _keys.put(code, key);
    }
  }

  /** The typelist itself, as the TYPE holders of typekey classes give it. */
  public TypeList<T> get() {
    return this;
  }

  public List<T> getTypeKeys(boolean includeRetired) {
    return new ArrayList<>(_keys.values());
  }

  /** Null for a code the typelist does not have. */
  public T getTypeKey(String code) {
    return _keys.get(code);
  }

  /** The holder of a TC_ constant. */
  public Supplier<T> tc(String code) {
    T key = _keys.get(code);
    return () -> key;
  }
}
