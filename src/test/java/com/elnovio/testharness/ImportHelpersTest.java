/*
 * Exercises zone, system-data, sample-data and XML sample imports against files written under a
 * temporary application root. setUp points gw.application.root at a new temp directory and
 * reinitialises config file access, so the import helpers read from the module directory under it.
 * tearDown clears the property, reinitialises again, deletes the tree, clears the US production
 * zone tables and flushes the zone cache, so each test starts with no US zone codes. Person rows
 * use public ids with a suffix unique to the test instance, so rows from different runs do not
 * clash.
 */
package com.elnovio.testharness;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.exim.PublicIdFinderImpl;
import com.elnovio.pl.web.controller.UserDisplayableException;

import gw.api.util.DataImportTestUtil;
import gw.api.webservice.zone.ZoneImportHelper;
import gw.api.webservice.zone.ZoneImportTestUtil;
import gw.pl.contact.entity.Person;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;
import gw.pl.persistence.core.Bean;
import gw.sampledata.XMLSampleDataImporter;
import gw.test.TestEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;
import org.apache.commons.io.FileUtils;

public class ImportHelpersTest extends TestCase {
  private static final Country US = Country.getTypeKey("US");
  private static final String PERSON = "gw.pl.contact.entity.Person";
  private final String _id = "sd" + System.nanoTime();
  private File _root;
  private File _module;

  @Override
  protected void setUp() throws Exception {
    _root = Files.createTempDirectory("import").toFile();
    // The module directory is named by the gw.app.code property, or pl when that property is
    // unset.
    _module = new File(_root, "modules/" + System.getProperty("gw.app.code", "pl"));
    System.setProperty("gw.application.root", _root.getPath());
    // Called after the property is set here, and again in tearDown after it is cleared, so config
    // access is reinitialised for each root.
    ConfigFileAccess.init();
  }

  @Override
  protected void tearDown() throws Exception {
    System.clearProperty("gw.application.root");
    ConfigFileAccess.init();
    FileUtils.deleteDirectory(_root);
    ZoneImportHelper.clearProductionTables("US");
    DataImportTestUtil.flushZoneCache();
  }

  private void write(String path, String content) throws Exception {
    FileUtils.writeStringToFile(new File(_module, path), content, "UTF-8");
  }

  private static String lastName(String publicId) {
    // Resolves the public id to a key, loads the bean into a new bundle and reads its LastName
    // field.
    return (String) ((Bean) new EntityBundleImpl().loadBean(new PublicIdFinderImpl().findKey(Person.TYPE.get(), publicId))).getFieldValue("LastName");
  }

  private static Object codes(String zoneType) {
    // Reads the US codes of one zone type from the zone cache; the tests use it to see both what
    // an import added and whether the cache was flushed.
    return PLDependencies.getZoneCache().getZoneCodes(US, ZoneType.getTypeKey(zoneType));
  }

  public void testZonesAreImportedFromTheGeodataFilesAndTheZoneCacheFlushed() throws Exception {
    // Two zip rows in the same state: after import the zips are 94061 and 94062, and the only
    // state is CA.
    write("config/geodata/Test-US-Locations.txt", "94061,CA,Redwood City,San Mateo\n94062,CA,Redwood City,San Mateo\n");
    assertEquals(Arrays.asList(), codes("zip"));
    DataImportTestUtil.importZoneData("US");
    assertEquals(Arrays.asList("94061", "94062"), codes("zip"));
    assertEquals(Arrays.asList("CA"), codes("state"));
    write("config/geodata/other.txt", "10001,NY,New York,New York\n");
    // Importing another geodata file replaces the zip codes, so after other.txt only 10001
    // remains.
    DataImportTestUtil.importZonesFromFileUnderGeodata("US", "other.txt");
    assertEquals(Arrays.asList("10001"), codes("zip"));
    assertEquals(5, ZoneImportTestUtil.importZoneData(US, "1,CA,X,Y\n2,CA,X,Y\n", true, true));
    ZoneImportHelper.clearStagingTables("US");
  }

  public void testMalformedZoneLineFailsWithTheLoadErrors() throws Exception {
    DataImportTestUtil.clearErrors();
    try {
      // The second row has only two fields, so the import must throw. The check at the end
      // confirms that the first row did not reach the zone cache either.
      DataImportTestUtil.importZonesFromData("US", "94061,CA,Redwood City,San Mateo\n94062,CA\n");
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot load data  with \")2 errors("));
      assertTrue(e.getMessage(), e.getMessage().contains("\n  Zone:Zone row"));
    }
    assertEquals(Arrays.asList(), codes("zip"));
  }

  public void testSystemAndSampleDataAreImported() throws Exception {
    write("config/import/gen/people.csv", PERSON + ",PublicID,LastName\n," + _id + "a,Gen\n");
    // The properties file lists which sampledata files importSampleData reads; each of the two
    // adds one Person.
    write("sampledata/sample_data.properties", "sample.data.files=one.csv,two.csv\n");
    write("sampledata/one.csv", PERSON + ",PublicID,LastName\n," + _id + "b,One\n");
    write("sampledata/two.csv", PERSON + ",PublicID,LastName\n," + _id + "c,Two\n");
    // importSystemData reads config/import/gen and importSampleData reads the files listed in the
    // properties. The order is checked by looking each row up after its own step.
    SampleDataImportHelper helper = new SampleDataImportHelper(new TestEnvironment());
    helper.importSystemData();
    assertEquals("Gen", lastName(_id + "a"));
    helper.importSampleData();
    assertEquals("One", lastName(_id + "b"));
    assertEquals("Two", lastName(_id + "c"));
  }

  public void testSampleDataIsSkippedForBillingAndAFileWithABadRowFails() throws Exception {
    String appCode = System.getProperty("gw.app.code");
    // With the app code set to bc, importSampleData must finish without throwing. The original
    // property, or its absence, is restored in finally.
    System.setProperty("gw.app.code", "bc");
    try {
      new SampleDataImportHelper(new TestEnvironment()).importSampleData();
    } finally {
      if (appCode == null) {
        System.clearProperty("gw.app.code");
      } else {
        System.setProperty("gw.app.code", appCode);
      }
    }
    // A row with a column named Bogus makes the system import fail, and the message must begin
    // with the canonical path of the offending file.
    write("config/import/gen/bad.csv", PERSON + ",PublicID,Bogus\n," + _id + ",1\n");
    try {
      new SampleDataImportHelper(new TestEnvironment()).importSystemData();
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Could not import " + new File(_module, "config/import/gen/bad.csv").getCanonicalPath()));
    }
  }

  public void testXmlSampleFileIsImportedIntoTheBundle() throws Exception {
    File file = new File(_root, "sample.xml");
    FileUtils.writeStringToFile(file, "<import><" + PERSON + " public-id='" + _id + "'><LastName>Xml</LastName></" + PERSON + "></import>", "UTF-8");
    EntityBundleImpl bundle = new EntityBundleImpl();
    XMLSampleDataImporter.importFromFile(file, bundle);
    assertEquals("Xml", bundle.beans().get(0).getFieldValue("LastName"));

    // An empty file must fail with a message that names the file's absolute path.
    FileUtils.writeStringToFile(file, "", "UTF-8");
    try {
      XMLSampleDataImporter.importFromFile(file, bundle);
      fail();
    } catch (UserDisplayableException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("No data found") && e.getMessage().contains(file.getAbsolutePath()));
    }
    // A Person with no public id and two child elements A and B; the resulting message must have
    // exactly three lines.
    FileUtils.writeStringToFile(file, "<import><" + PERSON + "><A>1</A><B>2</B></" + PERSON + "></import>", "UTF-8");
    try {
      XMLSampleDataImporter.importFromFile(file, bundle);
      fail();
    } catch (UserDisplayableException e) {
      assertEquals(3, e.getMessage().split("\n").length);
    }
  }
}
