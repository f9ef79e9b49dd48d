/*
 * Imports sample entities from an XML file into a caller-supplied bundle. The file is read with
 * the platform default charset and passed to the shared XML importer. A null result or a non-empty
 * error log becomes a localized UserDisplayableException.
 */
package gw.sampledata;

import com.google.common.io.Files;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.exim.ImportResults;
import com.elnovio.pl.system.exim.PublicIdFinderImpl;
import com.elnovio.pl.system.exim.XMLImporter;
import com.elnovio.pl.system.locale.PLDisplayKeys;
import com.elnovio.pl.web.controller.UserDisplayableException;

import gw.lang.PublishInGosu;
import gw.pl.persistence.core.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

@PublishInGosu
public class XMLSampleDataImporter {

  public static void importFromFile(File file, Bundle bundle) throws FileNotFoundException {
    XMLImporter importer = PLDependencies.getXmlImporter();

    Reader reader = null;
    try {
      reader = Files.newReader(file, Charset.defaultCharset());
      // The bundle must be an EntityBundleImpl, or this cast throws ClassCastException.
      ImportResults results = importer.importXML((EntityBundleImpl) bundle, reader, new PublicIdFinderImpl());
      // A null result is reported as no data found for this file's absolute path.
      if (results == null) {
        throw new UserDisplayableException(PLDisplayKeys.Java_SampleData_XmlImport_NoDataFound.localize(file.getAbsolutePath()));
      }
      if (results.getErrorLog().length > 0) {
        // Every error log entry goes on its own line, with a leading newline so the list starts
        // below the message text.
        String errorString = "\n" + StringUtils.join(results.getErrorLog(), "\n");
        throw new UserDisplayableException(PLDisplayKeys.Java_SampleData_XmlImport_Errors.localize(errorString));
      }
    }
    finally {
      // Closes the reader on every path, including when newReader fails and reader is still null.
      IOUtils.closeQuietly(reader);
    }
  }

}
