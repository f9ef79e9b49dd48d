// Stand-in for the platform's data import web service.
package gw.api.webservice.importTools;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.exim.PublicIdFinderImpl;
import com.elnovio.pl.system.exim.XMLImporter;

import gw.api.webservice.exception.SOAPException;

import java.io.StringReader;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class ImportToolsImpl implements IImportTools {
  /**
   * CSV to the importer's XML. A line whose first cell is filled is a header: the entity's full
   * name, then property names. Each following line with an empty first cell is one bean of that
   * entity: a public ID, then one value a property. A value written {@code ref:<public ID>} refers
   * to another bean.
   */
  @Override
  public String csvToXml(String csvData, int skipLines, boolean omitEmptyValues, boolean trimValues) throws SOAPException {
    StringBuilder xml = new StringBuilder("<import>\n");
    String[] header = null;
    String[] lines = csvData.split("\r?\n");
    for (int i = skipLines; i < lines.length; i++) {
      if (lines[i].trim().isEmpty()) {
        continue;
      }
      String[] cells = StringUtils.splitPreserveAllTokens(lines[i], ',');
      if (!cells[0].trim().isEmpty()) {
        header = cells;
        continue;
      }
      if (header == null || cells.length > header.length) {
        throw new SOAPException("Line " + (i + 1) + " does not match a header: " + lines[i]);
      }
      String entity = header[0].trim();
      xml.append("  <").append(entity).append(" ").append(XMLImporter.PUBLIC_ID).append("=\"")
          .append(StringEscapeUtils.escapeXml(cells.length > 1 ? cells[1].trim() : "")).append("\">\n");
      for (int c = 2; c < cells.length; c++) {
        String value = trimValues ? cells[c].trim() : cells[c];
        String prop = header[c].trim();
        if (value.startsWith("ref:")) {
          xml.append("    <").append(prop).append(" ").append(XMLImporter.PUBLIC_ID).append("=\"")
              .append(StringEscapeUtils.escapeXml(value.substring(4))).append("\"/>\n");
        } else if (!(omitEmptyValues && value.isEmpty())) {
          xml.append("    <").append(prop).append(">").append(StringEscapeUtils.escapeXml(value))
              .append("</").append(prop).append(">\n");
        }
      }
      xml.append("  </").append(entity).append(">\n");
    }
    return xml.append("</import>\n").toString();
  }

  /** Imports into a new bundle, committed only when there is no error. */
  @Override
  public ImportResults importXmlData(String xmlData) throws SOAPException {
    EntityBundleImpl bundle = new EntityBundleImpl();
    com.elnovio.pl.system.exim.ImportResults results =
        PLDependencies.getXmlImporter().importXML(bundle, new StringReader(xmlData), new PublicIdFinderImpl());
    if (results == null) {
      return new ImportResults(new String[]{"No data found"});
    }
    if (results.getErrorLog().length == 0) {
      bundle.commit();
    }
    return new ImportResults(results.getErrorLog());
  }
}
