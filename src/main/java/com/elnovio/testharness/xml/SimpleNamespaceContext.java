/*
 * Namespace context backed by one immutable two-way map from prefix to URI. The map holds the
 * caller's bindings plus the standard xml and xmlns bindings. Prefix lookups read the map
 * directly, URI lookups read its inverse, and getPrefixes wraps the single getPrefix result.
 */
package com.elnovio.testharness.xml;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

public class SimpleNamespaceContext implements NamespaceContext {
  private final BiMap<String, String> _prefixToUri;

  public SimpleNamespaceContext(final Map<String, String> prefixToUri) {
    // Guava's builder rejects a repeated key or value at build time, so a caller map that binds
    // xml or xmlns, or maps two prefixes to one URI, makes the constructor throw.
    _prefixToUri = ImmutableBiMap.<String, String>builder()
        .putAll(prefixToUri)
        .put(XMLConstants.XML_NS_PREFIX, XMLConstants.XML_NS_URI)
        .put(XMLConstants.XMLNS_ATTRIBUTE, XMLConstants.XMLNS_ATTRIBUTE_NS_URI)
        .build();
  }

  public SimpleNamespaceContext(final String prefix, final String uri) {
    this(Collections.singletonMap(prefix, uri));
  }

  @Override
  public String getNamespaceURI(final String prefix) {
    if (prefix == null) {
      throw new IllegalArgumentException();
    }
    // An unbound prefix yields the empty string, not null.
    return Objects.firstNonNull(_prefixToUri.get(prefix), "");
  }

  @Override
  public String getPrefix(final String namespaceURI) {
    if (namespaceURI == null) {
      throw new IllegalArgumentException();
    }
    // Returns null for an unbound URI.
    return _prefixToUri.inverse().get(namespaceURI);
  }

  @Override
  public Iterator getPrefixes(final String namespaceURI) {
    // The map is one-to-one, so the iterator holds the one bound prefix, or nothing for an unbound URI.
    return Optional.fromNullable(getPrefix(namespaceURI)).asSet().iterator();
  }
}
