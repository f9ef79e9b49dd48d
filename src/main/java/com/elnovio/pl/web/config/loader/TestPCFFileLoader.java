/*
 * Supplies page configuration XML from memory. The constructors read the given bytes or files into
 * two parallel lists of content and file names, and loadNodes parses every entry in order into one
 * shared node map. Loading a single file returns null, clear does nothing, and the file listing is
 * empty.
 */
package com.elnovio.pl.web.config.loader;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.schema.current.PCFNode;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.IResource;
import gw.util.StreamUtil;
import gw.xml.XMLNodeFactory;
import gw.xml.parser2.PLXMLParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestPCFFileLoader extends PebblesFileLoader implements PCFFileLoader
{
  private ArrayList<ByteBuffer> _rawXMLs;
  private ArrayList<String> _rawXMLFileNames;

  public TestPCFFileLoader(byte[] xml, String fileName)
  {
    //noinspection unchecked
    _rawXMLs = new ArrayList();
    _rawXMLs.add(ByteBuffer.wrap(xml));

    //noinspection unchecked
    _rawXMLFileNames = new ArrayList();
    // The two lists stay index-aligned: name i labels content i when loadNodes parses it.
    _rawXMLFileNames.add(fileName);
  }

  public TestPCFFileLoader(IResource[] resources)
  {
    //noinspection unchecked
    _rawXMLs = new ArrayList(resources.length);
    //noinspection unchecked
    _rawXMLFileNames = new ArrayList(resources.length);
    for (IResource resource : resources)
    {
      // A directory contributes each file its listFiles returns; any other resource is treated as
      // a single file.
      if (resource instanceof IDirectory)
      {
        for (IFile subfile : ((IDirectory) resource).listFiles())
        {
          readFile(subfile);
        }
      }
      else
      {
        readFile((IFile) resource);
      }
    }
  }

  private void readFile(IFile resource)
  {
    InputStream inputStream = null;
    try
    {
      inputStream = resource.openInputStream();
      // Content is added before the name, and a failed read adds neither, so the lists stay
      // aligned; the IOException is rethrown unchecked.
      _rawXMLs.add(ByteBuffer.wrap(StreamUtil.getContent(inputStream)));
      _rawXMLFileNames.add(resource.getName());
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      try
      {
        // Close failures are ignored so they cannot hide the read result or the exception already
        // in flight.
        StreamUtil.close(new Closeable[]{inputStream});
      }
      catch (IOException e)
      {
        // ignore
      }
    }
  }

  public PCFNodeMap loadNodes()
  {
    PCFNodeMap callback = PCFFileParser.createCallback();
    XMLNodeFactory nodeFactory = PCFFileParser.createNodeFactory(PLDependencies.getPCFClassMap().getNodePackages());
    for (int i = 0; i < _rawXMLs.size(); i++)
    {
      ByteBuffer bytes = _rawXMLs.get(i);
      // Each file gets a fresh parser, but all of them share one node factory and one callback, so
      // nodes from every file collect into the single map that is returned.
      PLXMLParser parser = new PLXMLParser(nodeFactory);
      parser.setCreationCallback(callback);
      parser.parseInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes.array())), _rawXMLFileNames.get(i));
    }
    return callback;

  }

  public void clear() {
    //nothing
  }

  public PCFNode loadNode(File file, boolean force)
  {
    return null;
  }

  public List<File> getAllPCFFiles()
  {
    return Collections.EMPTY_LIST;
  }

}
