/*
 * Forms the base for company contact builders: on top of ContactBuilder's defaults the constructor
 * queues an FEIN official ID and a company name, both ending in the same four-character code.
 */
package gw.api.databuilder;

import gw.api.util.StringUtil;
import gw.entity.IColumnPropertyInfo;
import gw.lang.reflect.IType;
import gw.pl.contact.entity.Company;

public abstract class CompanyBuilderBase<T extends Company, B extends CompanyBuilderBase<T, B>> extends ContactBuilder<T, B> {

  protected CompanyBuilderBase(IType type, int codeNumber) {
    this(type, codeNumber, true);
  }

  protected CompanyBuilderBase(IType type, int codeNumber, boolean withDefaultOfficialID) {
    super(type, codeNumber);
    String nonTruncatedCode = StringUtil.formatNumber(codeNumber, "0000");
    // Keeps the last four characters of the formatted number, so 12345 would yield 2345 for both
    // suffixes.
    String code = nonTruncatedCode.substring(nonTruncatedCode.length() - 4);
    if (withDefaultOfficialID) {
      withOfficialID(new OfficialIDBuilder().asFEIN().withValue("99-999" + code));
    }
    withCompanyName("Kelso Inc. " + code);
  }

  public B withCompanyName(String name) {
    set(Company.NAME_PROP.get(), name);
    return (B)this;
  }

  public B withCompanyNameKanji(String nameKanji) {
    // The property is looked up by name at runtime; if Company has none called NameKanji, the
    // builder is left unchanged.
    IColumnPropertyInfo nameKanjiField = (IColumnPropertyInfo) Company.TYPE.get().getTypeInfo().getProperty("NameKanji");
    if (nameKanjiField != null) {
      set(nameKanjiField, nameKanji);
    }
    return (B)this;
  }
}
