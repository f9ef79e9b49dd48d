/*
 * Base builder for Document entities that defaults to no document UID, DMS off and a generated
 * name. Its setters override those defaults and return self().
 */
package com.elnovio.pl.domain.document;

import gw.api.databuilder.DataBuilder;
import gw.api.databuilder.SequentialStringGenerator;
import gw.api.util.DateUtil;
import gw.entity.IEntityType;
import gw.pl.community.typekey.LanguageType;
import gw.pl.document.entity.Document;

public abstract class DocumentBuilderBase<T extends Document, B extends DocumentBuilderBase<T,B>> extends DataBuilder<T, B> {

  /**
   * The prefix embeds the class-load time in milliseconds, so generated names differ between runs
   * and count upward within one run.
   */
  private static SequentialStringGenerator NAME_GENERATOR = new SequentialStringGenerator("Document_" + DateUtil.currentDate().getTime() + "_");

  public DocumentBuilderBase(IEntityType type) {
    super(type);
    set(Document.DOCUID_PROP.get(), null);
    set(Document.DMS_PROP.get(), false);
    set(Document.NAME_PROP.get(), NAME_GENERATOR);
  }

  public B withName(String name) {
    set(Document.NAME_PROP.get(), name);
    return self();
  }

  public B withContents() {
    set(Document.DMS_PROP.get(), true);
    return self();
  }

  public B withLanguage(LanguageType language) {
    set(Document.LANGUAGE_PROP.get(), language);
    return self();
  }

  public B withAuthor(String author) {
    set(Document.AUTHOR_PROP.get(), author);
    return self();
  }

}
