/*
 * Loads CSV data files into the running application's database through the import tools
 * implementation. importSampleData reads a comma-separated list of file names from the module's
 * sample_data.properties and resolves each against the test environment's sample data directory,
 * while importSystemData takes every .csv file in the module's config/import/gen directory. Both
 * pass each file to importData, which converts the CSV to XML, sorts the XML for sample data only,
 * imports it, and throws if the import reports any error. The application code from Version
 * selects the module root for every path lookup.
 */
package com.elnovio.testharness;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.server.Version;
import com.elnovio.pl.system.util.XMLUtil;

import gw.api.webservice.importTools.IImportTools;
import gw.api.webservice.importTools.ImportResults;
import gw.api.webservice.importTools.ImportToolsImpl;
import gw.pl.util.FileUtil;
import gw.test.TestEnvironment;
import gw.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * Handles importing sample data into a product's database
 */
public class SampleDataImportHelper {
  private TestEnvironment _testEnvironment;

  public SampleDataImportHelper(TestEnvironment testEnvironment) {
    _testEnvironment = testEnvironment;
  }

  private TestEnvironment getTestEnvironment() {
    return _testEnvironment;
  }

  /**
   * Imports the files listed in the application's sample data properties; skipped for bc and px.
   */
  public void importSampleData() throws Exception {
    final String appName = Version.getAppCode();
    // For other applications the XSD path is built and passed to importData, where only its being
    // non-null matters: it turns on XML sorting.
    if (!appName.equals("bc") && !appName.equals("px")) {
      final String xsdFile = ConfigFileAccess.INSTANCE.get().getModuleRoot(appName).getCanonicalPath()
          + "/config/import/schemas/"
          + appName + "_import.xsd";
      final IImportTools impl = new ImportToolsImpl();

      final Properties sampleDataProperties = loadSampleDataProperties();
      final String[] sampleDataFiles = getFilesProperty(sampleDataProperties, "sample.data.files");
      for (int i = 0; i < sampleDataFiles.length; i++) {
        final String sampleDataFile = sampleDataFiles[i];
        // Files are imported in the order the property lists them, and the first file that fails
        // throws and stops the rest.
        importData(getTestEnvironment().getSampleDataDir().getCanonicalPath() + File.separator + sampleDataFile, impl, xsdFile);
      }
    }
  }

  /**
   * Imports every .csv file from the application's generated import directory.
   */
  public void importSystemData() throws Exception {
    final IImportTools impl = new ImportToolsImpl();

    final String systemDataDir = ConfigFileAccess.INSTANCE.get().getModuleRoot(Version.getAppCode()).getCanonicalPath() + "/config/import/gen";
    // listFiles returns null when the directory is missing or unreadable, hence the check below;
    // it promises no ordering, so import order is whatever it returns.
    File[] systemDataFiles = new File(systemDataDir).listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".csv");
      }
    });

    if (systemDataFiles != null) {
      for (int i = 0; i < systemDataFiles.length; i++) {
        String systemDataFile = systemDataFiles[i].getAbsolutePath();
        importData(systemDataFile, impl, null);
      }
    }
  }

  private void importData(final String filename, final IImportTools importTools, final String xsdFileForValidation) throws Exception {
    final String strContent = FileUtil.readFile(filename);
    String xml;
    try {
      // Conversion failures are rethrown with the file name attached, so the failing file can be
      // identified.
      xml = importTools.csvToXml(strContent, 0, false, false);
    } catch (final Exception e) {
      throw new RuntimeException("Error loading data from file:" + filename, e);
    }
    // Only importSampleData passes a non-null XSD path, so only sample data XML is rewritten
    // through XMLUtil.sortXmlDocument; system data is imported exactly as converted.
    if (xsdFileForValidation != null) {
      final StringWriter os = new StringWriter();
      XMLUtil.sortXmlDocument(StreamUtil.getStringInputStream(xml), os);
      xml = os.toString();
    }

    final ImportResults results = importTools.importXmlData(xml);
    // Any entry in the error log fails the file, with all messages joined by "; " in the exception
    // text.
    if (results.getErrorLog().length > 0) {
      throw new IllegalArgumentException("Could not import " + filename + ": " + StringUtils.join(results.getErrorLog(), "; "));
    }
  }

  private Properties loadSampleDataProperties() throws IOException {
    final Properties properties = new Properties();
    final String appName = Version.getAppCode();
    // Resolves to <module root>/sampledata/sample_data.properties; if that file is absent,
    // FileNotFoundException propagates out of importSampleData.
    File file = new File(ConfigFileAccess.INSTANCE.get().getModuleRoot(appName), "sampledata/" + "sample_data.properties");
    final InputStream in = new BufferedInputStream(new FileInputStream(file));
    try {
      properties.load(in);
    } finally {
      in.close();
    }
    return properties;
  }

  private String[] getFilesProperty(final Properties sampleDataProperties, final String filesPropertyName) {
    final String filesProperty = sampleDataProperties.getProperty(filesPropertyName);
    if (filesProperty == null) {
      throw new IllegalArgumentException("Could not find property named '" + filesPropertyName + "'");
    }
    // StringUtils.split treats adjacent commas as one and drops empty tokens, so "a.csv,,b.csv"
    // yields two names; spaces around names are kept.
    return StringUtils.split(filesProperty, ',');
  }

}
