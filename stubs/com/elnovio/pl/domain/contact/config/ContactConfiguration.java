// Stand-in for the platform's contact configuration.
package com.elnovio.pl.domain.contact.config;

public class ContactConfiguration {
  private ContactRelationshipConfigFile _relationshipConfigFile;

  public synchronized ContactRelationshipConfigFile getContactRelationshipConfigFile() {
    if (_relationshipConfigFile == null) {
      _relationshipConfigFile = new ContactRelationshipConfigFile();
    }
    return _relationshipConfigFile;
  }
}
