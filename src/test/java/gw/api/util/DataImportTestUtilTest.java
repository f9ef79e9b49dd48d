package gw.api.util;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;

import gw.api.webservice.zone.ZoneImportHelper;
import gw.api.webservice.zone.ZoneImportTestUtil;
import gw.pl.geodata.zone.typekey.Country;
import gw.pl.geodata.zone.typekey.ZoneType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;
import org.apache.commons.io.FileUtils;

public class DataImportTestUtilTest extends TestCase {
  private static final Country US = Country.getTypeKey("US");
  private File _root;
  private File _geodata;

  @Override
  protected void setUp() throws Exception {
    _root = Files.createTempDirectory("geodata").toFile();
    _geodata = new File(_root, "modules/" + System.getProperty("gw.app.code", "pl") + "/config/geodata");
    _geodata.mkdirs();
    System.setProperty("gw.application.root", _root.getPath());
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

  private static Object codes(String zoneType) {
    return PLDependencies.getZoneCache().getZoneCodes(US, ZoneType.getTypeKey(zoneType));
  }

  public void testImportZoneDataReadsTheCountryTestFileAndFlushesTheZoneCache() throws Exception {
    FileUtils.writeStringToFile(new File(_geodata, "Test-US-Locations.txt"),
        "94061,CA,Redwood City,San Mateo\n94062,CA,Redwood City,San Mateo\n", "UTF-8");
    assertEquals(Arrays.asList(), codes("zip"));
    DataImportTestUtil.importZoneData("US");
    assertEquals(Arrays.asList("94061", "94062"), codes("zip"));
    assertEquals(Arrays.asList("CA"), codes("state"));

    FileUtils.writeStringToFile(new File(_geodata, "other.txt"), "10001,NY,New York,New York\n", "UTF-8");
    DataImportTestUtil.importZonesFromFileUnderGeodata("US", "other.txt");
    assertEquals(Arrays.asList("10001"), codes("zip"));
  }

  public void testMalformedLineFailsWithTheLoadErrors() throws Exception {
    DataImportTestUtil.clearErrors();
    try {
      DataImportTestUtil.importZonesFromData("US", "94061,CA,Redwood City,San Mateo\n94062,CA\n");
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot load data  with \")2 errors("));
      assertTrue(e.getMessage(), e.getMessage().contains("\n  Zone:Zone row"));
    }
    assertEquals(Arrays.asList(), codes("zip"));
  }

  public void testZoneImportTestUtilReturnsTheNumberOfZones() throws Exception {
    assertEquals(5, ZoneImportTestUtil.importZoneData(US, "1,CA,X,Y\n2,CA,X,Y\n", true, true));
    ZoneImportHelper.clearStagingTables("US");
  }
}
