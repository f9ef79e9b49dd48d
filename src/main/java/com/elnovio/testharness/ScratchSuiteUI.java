/*
 * Shows a modal Swing dialog for picking test classes by name, then hands the chosen ones to a
 * Callback that builds a suite. The selected list and a cached list of every known test name are
 * serialized to two .dat files in the working directory, named after the category and base class,
 * so choices survive between runs. showUI loads the selected list, shows the dialog and blocks
 * until it closes; only if Run was pressed does it save the selection and resolve each name
 * through the TypeSystem, sending Gosu classes to addTypeToSuite and other types to
 * addClassToSuite. The Add Tests sub-dialog filters the cached names and can rebuild the cache by
 * scanning the type system and class path.
 */
package com.elnovio.testharness;

import gw.lang.GosuShop;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.java.IJavaType;
import gw.lang.reflect.module.IClassPath;
import gw.util.GosuClassUtil;
import gw.util.GosuExceptionUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import junit.framework.TestCase;

public class ScratchSuiteUI {

  /**
   * Relative path, so it lands in the working directory; category "unit" with base class
   * junit.framework.TestCase gives "selectedtests-unit-junit.framework.TestCase.dat".
   */
  private final String _selectedTestsFilename;
  private final String _allTestsFilename;
  /**
   * Read directly by SelectedTestsListModel and changed by the button listeners; showUI must load
   * it before the dialog's list is shown.
   */
  private List<String> _selectedTests;
  private final IType _testBaseType;
  /**
   * Set only by the Run button and read after the modal dialog returns, to decide whether to build
   * the suite.
   */
  private boolean _runTests;
  private final Callback _callback;

  /**
   * Receives each resolved selection: Gosu classes as types, Java types as their backing classes.
   */
  public static interface Callback {
    public void addTypeToSuite(IType type);

    public void addClassToSuite(Class<? extends TestCase> testClass);
  }

  public ScratchSuiteUI(String category, Class<? extends TestCase> testBaseClass, Callback callback) {
    _testBaseType = TypeSystem.get(testBaseClass);
    _selectedTestsFilename = "selectedtests-" + category + "-" + testBaseClass.getName() + ".dat";
    _allTestsFilename = "alltests-" + category + "-" + testBaseClass.getName() + ".dat";
    _callback = callback;
  }

  public static void showUI(String category, Class<? extends TestCase> testBaseClass, Callback callback) {
    new ScratchSuiteUI(category, testBaseClass, callback).showUI();
  }

  public void showUI() {
    _selectedTests = loadSelectedTestsFile();
    final JDialog dialog = new JDialog((Frame) null, "Tests to run");
    // Modal, so setVisible further down blocks until the dialog is disposed; the suite-building
    // code after it runs only then.
    dialog.setModal(true);
    dialog.setSize(800, 600);
    dialog.setLocationByPlatform(true);
    final SelectedTestsListModel selectedTestsListModel = new SelectedTestsListModel();
    final JList selectedTestsList = new JList(selectedTestsListModel);
    final JScrollPane selectedTestsListScrollPane = new JScrollPane(selectedTestsList);
    dialog.add(selectedTestsListScrollPane, BorderLayout.CENTER);
    final JPanel bottomButtonPanel = new JPanel();
    final JButton runButton = new JButton("Run");
    final JButton cancelButton = new JButton("Cancel");
    final JButton addTestsButton = new JButton("Add Tests");
    final JButton removeTestsButton = new JButton("Remove Tests");
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        _runTests = true;
        dialog.dispose();
      }
    });
    // Ends the JVM instead of returning, so nothing is saved and no suite is built.
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        System.exit(0);
      }
    });
    removeTestsButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // Keeps the unselected entries, then clears the list and reports removal of the whole old
        // range before refilling and reporting the new range, so the JList never holds indices
        // past the list's size. With 5 tests and indices 1 and 3 selected, removal covers 0..4 and
        // addition 0..2.
        final List<String> newList = new ArrayList<String>();
        for (int idx = 0; idx < _selectedTests.size(); idx++) {
          if (!selectedTestsList.isSelectedIndex(idx)) {
            newList.add(_selectedTests.get(idx));
          }
        }
        final int oldSize = _selectedTests.size();
        if (oldSize > 0) {
          _selectedTests.clear();
          selectedTestsListModel.fireIntervalRemoved(selectedTestsList, 0, oldSize - 1);
        }
        _selectedTests.addAll(newList);
        if (_selectedTests.size() > 0) {
          selectedTestsListModel.fireIntervalAdded(selectedTestsList, 0, _selectedTests.size() - 1);
        }
      }
    });
    addTestsButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        final List<String> allTests = loadAllTestsFile();
        // An empty or unreadable cache shows a single hint entry instead of test names.
        if (allTests.isEmpty()) {
          allTests.add("Press the refresh button to load types");
        }
        // The model reads this list, and updateFilteredTestsList refills it in place, so the model
        // always sees the current filter result.
        final List<String> filteredTypes = new ArrayList<String>(allTests);
        final JDialog addTestsDialog = new JDialog(dialog, "Add Tests...");
        addTestsDialog.setModal(true);
        addTestsDialog.setSize(700, 400);
        addTestsDialog.setLocationRelativeTo(dialog);
        final JList filteredTestsList = new JList(new FilteredTestsListModel(filteredTypes));
        final JScrollPane filteredTestsListScrollPane = new JScrollPane(filteredTestsList);
        addTestsDialog.add(filteredTestsListScrollPane, BorderLayout.CENTER);
        final JPanel addTestsButtonPanel = new JPanel();
        final JButton addButton = new JButton("Add");
        final JButton cancelButton = new JButton("Cancel");
        final JButton refreshTypesButton = new JButton("Refresh Types");
        addTestsButtonPanel.add(refreshTypesButton);
        addTestsButtonPanel.add(cancelButton);
        addTestsButtonPanel.add(addButton);
        addTestsDialog.add(addTestsButtonPanel, BorderLayout.SOUTH);
        final JTextField filterField = new JTextField();
        addTestsDialog.add(filterField, BorderLayout.NORTH);
        addButton.addActionListener(new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            // Selected names are appended at the end, and the addition is reported over the new
            // index range oldSize..newSize-1.
            final int oldSize = _selectedTests.size();
            for (Object o : filteredTestsList.getSelectedValues()) {
              String value = (String) o;
              _selectedTests.add(value);
            }
            final int newSize = _selectedTests.size();
            if (newSize > oldSize) {
              selectedTestsListModel.fireIntervalAdded(filteredTestsList, oldSize, newSize - 1);
            }
            addTestsDialog.dispose();
          }
        });
        cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            addTestsDialog.dispose();
          }
        });
        refreshTypesButton.addActionListener(new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            // Rebuilds the cache from every type name the TypeSystem knows plus the global
            // module's class path; foundTests makes a name seen in both sources checked once. The
            // result is sorted, refiltered with the current filter text and written to the cache
            // file.
            allTests.clear();
            final Set<String> foundTests = new HashSet<String>();
            for (final CharSequence charSequence : TypeSystem.getAllTypeNames()) {
              addTests(charSequence, allTests, foundTests);
            }
            final IClassPath classPath = GosuShop.createClassPath(TypeSystem.getExecutionEnvironment().getGlobalModule(), true);
            for (final String className : classPath.getFilteredClassNames()) {
              addTests(className, allTests, foundTests);
            }
            Collections.sort(allTests);
            updateFilteredTestsList(allTests, filteredTypes, filterField, filteredTestsList);
            saveAllTestsFile(allTests);
          }
        });
        filterField.getDocument().addDocumentListener(new DocumentListener() {
          public void insertUpdate(final DocumentEvent e) {
            updateFilteredTestsList(allTests, filteredTypes, filterField, filteredTestsList);
          }

          public void removeUpdate(final DocumentEvent e) {
            updateFilteredTestsList(allTests, filteredTypes, filterField, filteredTestsList);
          }

          public void changedUpdate(final DocumentEvent e) {
            updateFilteredTestsList(allTests, filteredTypes, filterField, filteredTestsList);
          }
        });
        addTestsDialog.setVisible(true);
      }
    });
    bottomButtonPanel.add(removeTestsButton);
    bottomButtonPanel.add(addTestsButton);
    bottomButtonPanel.add(cancelButton);
    bottomButtonPanel.add(runButton);
    dialog.add(bottomButtonPanel, BorderLayout.SOUTH);
    dialog.setVisible(true);
    // Reached only after the dialog closes; the selection is saved before resolution, so names
    // that no longer resolve stay saved but are skipped here.
    if (_runTests) {
      saveSelectedTestsFile(_selectedTests);

      for (String test : _selectedTests) {
        IType type = TypeSystem.getByFullNameIfValid(test);
        if (type != null) {
          if (type instanceof IGosuClass) {
            _callback.addTypeToSuite(type);
          } else {
            //noinspection unchecked
            _callback.addClassToSuite(((IJavaType) type).getBackingClass());
          }
        }
      }
    }
  }

  /**
   * Only names ending in "Test" are candidates; a name is marked found before it is loaded, so a
   * load that throws prints the trace and is not retried from the other source. A type is kept
   * only if it is a Java or Gosu class assignable to the base test type.
   */
  private void addTests(final CharSequence charSequence, final List<String> allTests, final Set<String> foundTests) {
    final String name = charSequence.toString();
    if (name.endsWith("Test")) {
      if (foundTests.add(name)) {
        try {
          final IType type = TypeSystem.getByFullName(name);
          if ((type instanceof IJavaType || type instanceof IGosuClass) && _testBaseType.isAssignableFrom(type)) {
            allTests.add(type.getName());
          }
        } catch (Exception ex) {
          new RuntimeException("Skipping type " + name, ex).printStackTrace();
        }
      }
    }
  }

  @SuppressWarnings({"RedundantThrows", "unchecked"})
  private List<String> loadAllTestsFile() {
    try {
      final FileInputStream fis = new FileInputStream(_allTestsFilename);
      try {
        ObjectInputStream in = new ObjectInputStream(fis);
        // The version int that the save methods write as 1 is read and ignored; any failure, such
        // as a missing or unreadable file, yields an empty list.
        in.readInt(); //version
        return (List<String>) in.readObject();
      } finally {
        fis.close();
      }
    } catch (Exception e) {
      return new ArrayList<String>();
    }
  }

  private void saveAllTestsFile(List<String> list) {
    try {
      // Unlike the loaders, failures here propagate through GosuExceptionUtil.forceThrow instead
      // of being swallowed.
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(_allTestsFilename));
      out.writeInt(1);
      out.writeObject(list);
      out.close();
    } catch (Exception ex) {
      throw GosuExceptionUtil.forceThrow(ex);
    }
  }

  @SuppressWarnings({"RedundantThrows", "unchecked"})
  private List<String> loadSelectedTestsFile() {
    try {
      FileInputStream fis = new FileInputStream(_selectedTestsFilename);
      try {
        ObjectInputStream in = new ObjectInputStream(fis);
        in.readInt(); //version
        return (List<String>) in.readObject();
      } finally {
        fis.close();
      }
    } catch (Exception e) {
      return new ArrayList<String>();
    }
  }

  private void saveSelectedTestsFile(List<String> list) {
    try {
      // Same format as the all-tests file: a version int of 1 followed by the serialized list.
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(_selectedTestsFilename));
      out.writeInt(1);
      out.writeObject(list);
      out.close();
    } catch (Exception ex) {
      throw GosuExceptionUtil.forceThrow(ex);
    }
  }

  private void updateFilteredTestsList(List<String> allTypes, List<String> filteredTypes, JTextField filterField, JList testList) {
    final String filter = filterField.getText().toLowerCase();
    // a filter without a dot matches the simple name, one with a dot matches the qualified name prefix
    final boolean substring = filter.indexOf('.') < 0;
    // Removal of the whole old range is reported before refilling, then addition of the new range.
    // Filter "acc" matches "com.x.AccountTest" through its simple name "AccountTest"; filter
    // "com.x" matches it as a prefix of the full name, both compared in lower case.
    int oldSize = filteredTypes.size();
    filteredTypes.clear();
    FilteredTestsListModel model = (FilteredTestsListModel) testList.getModel();
    if (oldSize > 0) {
      model.fireIntervalRemoved(testList, 0, oldSize - 1);
    }
    for (String typename : allTypes) {
      boolean matches = false;
      if (substring && GosuClassUtil.getNameNoPackage(typename).toLowerCase().contains(filter)) {
        matches = true;
      } else if (!substring && typename.toLowerCase().startsWith(filter)) {
        matches = true;
      }
      if (matches) {
        filteredTypes.add(typename);
      }
    }
    if (!filteredTypes.isEmpty()) {
      model.fireIntervalAdded(testList, 0, filteredTypes.size() - 1);
    }
  }

  /**
   * Views the shared filtered list with no copy of its own; the fire methods are overridden only
   * to make them public, since AbstractListModel declares them protected and the listeners in the
   * outer class must call them.
   */
  private class FilteredTestsListModel extends AbstractListModel {
    private final List<String> _filteredTypes;

    public FilteredTestsListModel(List<String> filteredTypes) {
      _filteredTypes = filteredTypes;
    }

    @Override
    public int getSize() {
      return _filteredTypes.size();
    }

    @Override
    public Object getElementAt(final int index) {
      return _filteredTypes.get(index);
    }

    @Override
    public void fireIntervalAdded(final Object source, final int index0, final int index1) {
      super.fireIntervalAdded(source, index0, index1);
    }

    @Override
    public void fireIntervalRemoved(final Object source, final int index0, final int index1) {
      super.fireIntervalRemoved(source, index0, index1);
    }
  }

  /**
   * Views the outer _selectedTests directly, so any change to that list must be followed by a call
   * to one of these public fire methods for the JList to update.
   */
  private class SelectedTestsListModel extends AbstractListModel {
    @Override
    public int getSize() {
      return _selectedTests.size();
    }

    @Override
    public Object getElementAt(final int index) {
      return _selectedTests.get(index);
    }

    @Override
    public void fireIntervalAdded(final Object source, final int index0, final int index1) {
      super.fireIntervalAdded(source, index0, index1);
    }

    @Override
    public void fireIntervalRemoved(final Object source, final int index0, final int index1) {
      super.fireIntervalRemoved(source, index0, index1);
    }
  }
}
