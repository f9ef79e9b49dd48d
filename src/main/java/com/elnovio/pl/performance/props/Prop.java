package com.elnovio.pl.performance.props;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * A named datagen property of a given type. It serializes to one Base64 string holding its name,
 * type and value, which is how DatagenPropHolder stores it.
 */
public class Prop<T> {
  private final String _name;
  private final Class<T> _type;
  private final T _value;

  public Prop(String name, Class<T> type, T value) {
    _name = name;
    _type = type;
    _value = value;
  }

  public String getName() {
    return _name;
  }

  public T getValue() {
    return _value;
  }

  /**
   * The name, the type's class name and the value (Java-serialized, so it must be serializable),
   * encoded as Base64.
   */
  public String serializedForRelevantTypeBase64() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeUTF(_name);
      out.writeUTF(_type.getName());
      out.writeObject(_value);
    } catch (IOException e) {
      throw new IllegalStateException("Cannot serialize property " + _name, e);
    }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  /**
   * Reads a prop back from serializedForRelevantTypeBase64's form; a value that is not of the
   * stored type is refused.
   */
  public static Prop<?> fromSerializedBase64String(String serialized) throws IOException, ClassNotFoundException {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(serialized)))) {
      String name = in.readUTF();
      Class<?> type = Class.forName(in.readUTF());
      Object value = in.readObject();
      return create(name, type, value);
    }
  }

  private static <V> Prop<V> create(String name, Class<V> type, Object value) {
    if (value != null && !type.isInstance(value)) {
      throw new IllegalArgumentException("Value of property " + name + " is not a " + type.getName());
    }
    return new Prop<V>(name, type, type.cast(value));
  }
}
