package com.elnovio.testharness.assertion;

import com.elnovio.pl.domain.archiving.ArchivingTestSupport;

import gw.pl.extract.entity.RootInfo;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.AssertionFailedError;
import org.w3c.dom.Document;

/**
 * Graph assertion over the XML form of an archived graph: the document kept for the root in the
 * archived documents directory, named after the root info's public ID.
 */
public class ArchivedGraphXMLAssert extends ArchivedGraphAssert<ArchivedGraphXMLAssert> {
  private final Document _document;

  private ArchivedGraphXMLAssert(final RootInfo rootInfo, final Document document) {
    super(rootInfo);
    _document = document;
  }

  /**
   * Fails when no archived graph is kept for the root or its XML cannot be read.
   */
  public static ArchivedGraphXMLAssert create(final RootInfo rootInfo) {
    final File file = new File(ArchivingTestSupport.DOCUMENTS_DIR_OVERRIDE, rootInfo.getPublicID() + ".xml");
    if (!file.isFile()) {
      throw new AssertionFailedError("No archived graph for root " + rootInfo.getPublicID() + " at " + file);
    }
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return new ArchivedGraphXMLAssert(rootInfo, factory.newDocumentBuilder().parse(file));
    } catch (final Exception e) {
      final AssertionFailedError failure = new AssertionFailedError("Cannot read the archived graph of root " + rootInfo.getPublicID() + ": " + e.getMessage());
      failure.initCause(e);
      throw failure;
    }
  }
}
