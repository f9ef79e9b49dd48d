// Stand-in for the platform's data import web service interface.
package gw.api.webservice.importTools;

import gw.api.webservice.exception.SOAPException;

public interface IImportTools {
  String csvToXml(String csvData, int skipLines, boolean omitEmptyValues, boolean trimValues) throws SOAPException;

  ImportResults importXmlData(String xmlData) throws SOAPException;
}
