// Stand-in for the platform's contact relationship configuration file.
package com.elnovio.pl.domain.contact.config;

import gw.pl.contact.typekey.ContactBidiRel;
import gw.pl.contact.typekey.ContactRel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Read from the resource {@value #RESOURCE}: each line maps a ContactRel code to its forward and
 * reverse ContactBidiRel codes.
 */
public class ContactRelationshipConfigFile {
  static final String RESOURCE = "/config/contact-relationship-config.properties";
  private final Map<String, ContactRelationshipAccessor> _accessors = new HashMap<String, ContactRelationshipAccessor>();

  ContactRelationshipConfigFile() {
    Properties config = new Properties();
    try (InputStream in = ContactRelationshipConfigFile.class.getResourceAsStream(RESOURCE)) {
      config.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + RESOURCE, e);
    }
    for (String rel : config.stringPropertyNames()) {
      String[] names = config.getProperty(rel).split(",");
      ContactRel contactRel = ContactRel.TYPE.getTypeKey(rel);
      _accessors.put(names[0].trim(), new ContactRelationshipAccessor(contactRel, true));
      _accessors.put(names[1].trim(), new ContactRelationshipAccessor(contactRel, false));
    }
  }

  /** Null for a relationship the file does not name. */
  public ContactRelationshipAccessor getAccessor(ContactBidiRel relationship) {
    return _accessors.get(relationship.getCode());
  }
}
