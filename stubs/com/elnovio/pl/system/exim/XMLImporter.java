// Stand-in for the platform's importer of entity data in XML form.
package com.elnovio.pl.system.exim;

import com.elnovio.commons.entity.type2.IEntityPropInfoInternal;
import com.elnovio.pl.system.bundle.EntityBundleImpl;

import gw.entity.IEntityType;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Key;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a document whose root holds one element a bean: named by the entity interface's full
 * name, with a public-id attribute. Its child elements set properties: the text is the value, a
 * public-id attribute instead refers to a bean of this document or a committed one. A bean whose
 * public ID is committed already is updated, others are created in the bundle.
 */
public class XMLImporter {
  public static final String PUBLIC_ID = "public-id";

  /** Null when the reader holds no bean; problems go to the error log, one entry each. */
  public ImportResults importXML(EntityBundleImpl bundle, Reader reader, PublicIdFinderImpl finder) {
    List<String> errors = new ArrayList<String>();
    List<Element> elements = new ArrayList<Element>();
    try {
      String text = IOUtils.toString(reader);
      if (text.trim().isEmpty()) {
        return null;
      }
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(text))).getDocumentElement();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) {
          elements.add((Element) n);
        }
      }
    } catch (Exception e) {
      errors.add("Cannot read the XML data: " + e.getMessage());
      return new ImportResults(errors);
    }
    if (elements.isEmpty()) {
      return null;
    }
    Map<String, Bean> byPublicId = new HashMap<String, Bean>();
    Map<Element, Bean> beans = new HashMap<Element, Bean>();
    for (Element e : elements) {
      IType type = TypeSystem.getByFullNameIfValid(e.getTagName());
      String publicId = e.getAttribute(PUBLIC_ID);
      if (!(type instanceof IEntityType)) {
        errors.add("Unknown entity " + e.getTagName());
        continue;
      }
      Key existing = publicId.isEmpty() ? null : finder.findKey((IEntityType) type, publicId);
      Bean bean = existing != null ? (Bean) bundle.loadBean(existing) : bundle.newBeanInstance((IEntityType) type);
      if (!publicId.isEmpty()) {
        bean.setFieldValue("PublicID", publicId);
        byPublicId.put(publicId, bean);
      }
      beans.put(e, bean);
    }
    for (Map.Entry<Element, Bean> entry : beans.entrySet()) {
      Bean bean = entry.getValue();
      for (Node n = entry.getKey().getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) {
          String error = setProperty(bundle, finder, byPublicId, bean, (Element) n);
          if (error != null) {
            errors.add(entry.getKey().getTagName() + " " + entry.getKey().getAttribute(PUBLIC_ID) + ": " + error);
          }
        }
      }
    }
    return new ImportResults(errors);
  }

  private String setProperty(EntityBundleImpl bundle, PublicIdFinderImpl finder, Map<String, Bean> byPublicId, Bean bean, Element e) {
    String name = e.getTagName();
    Object prop = bean.getIntrinsicType().getTypeInfo().getProperty(name);
    if (!(prop instanceof IEntityPropInfoInternal)) {
      return "no property " + name;
    }
    Class<?> type = ((IEntityPropInfoInternal) prop).getJavaType();
    if (e.hasAttribute(PUBLIC_ID)) {
      String ref = e.getAttribute(PUBLIC_ID);
      Bean target = byPublicId.get(ref);
      IType refType = TypeSystem.get(type);
      Key key = target != null || !(refType instanceof IEntityType) ? null : finder.findKey((IEntityType) refType, ref);
      target = key != null ? (Bean) bundle.loadBean(key) : target;
      if (target == null || !type.isInstance(target)) {
        return name + " refers to " + ref + ", which is not found";
      }
      bean.setFieldValue(name, target);
      return null;
    }
    try {
      bean.setFieldValue(name, convert(e.getTextContent(), type));
      return null;
    } catch (Exception ex) {
      return "bad value '" + e.getTextContent() + "' for " + name + ": " + ex.getMessage();
    }
  }

  /** Text to a value of the property's class: strings, numbers, booleans, dates (yyyy-MM-dd) and typekeys by code. */
  static Object convert(String text, Class<?> type) throws Exception {
    if (text.isEmpty() && type != String.class) {
      return null;
    }
    if (type == String.class) {
      return text;
    } else if (type == Integer.class) {
      return Integer.valueOf(text.trim());
    } else if (type == Long.class) {
      return Long.valueOf(text.trim());
    } else if (type == Boolean.class) {
      return Boolean.valueOf(text.trim());
    } else if (type == BigDecimal.class) {
      return new BigDecimal(text.trim());
    } else if (type == java.util.Date.class) {
      return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim());
    } else if (TypeKey.class.isAssignableFrom(type)) {
      Object key = type.getMethod("getTypeKey", String.class).invoke(null, text.trim());
      if (key == null) {
        throw new IllegalArgumentException("no such code");
      }
      return key;
    }
    throw new IllegalArgumentException("values of " + type.getName() + " cannot be imported");
  }
}
