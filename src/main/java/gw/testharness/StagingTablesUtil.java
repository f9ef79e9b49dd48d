package gw.testharness;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.testharness.StagingTablesUtilInternal;

import gw.api.webservice.tableImport.TableImportImpl;
import gw.api.webservice.tableImport.TableImportResult;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.Bundle;
import gw.pl.staging.entity.LoadError;

import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

/**
 * Class contains method to load a bundle into the staging
 * tables and calls other methods to load from the staging tables
 * and run import integrity checks.<br/><br/>
 * <p/>
 * Most methods here are marked DEPRECATED because the api class TableImport
 * should be used.
 */
@PublishInGosu
public class StagingTablesUtil {

  /**
   * DEPRECATED - Use method 'saveBundleToStagingTables(Bundle, boolean)' instead.
   * <p/>
   * Saves the objects in the bundle to the staging tables.
   *
   * @param builderBundle      Bundle with the entities to save in builders
   * @param executeCallbacks   true, if builder add/remove callbacks should be
   *                           executed upon bundling, or false otherwise
   */
  public static void populateStagingTable(Bundle builderBundle, boolean executeCallbacks) {
    // Kept for older callers: the bundle is saved without allowing existing refs, and nothing is
    // loaded or checked.
    saveBundleToStagingTables(builderBundle, executeCallbacks);
  }

  /**
   * Method converts the objects in the bundle into builders and saves them to the staging tables.
   *
   * @param builderBundle    Bundle with the entities to save in builders
   * @param executeCallbacks true, if builder add/remove callbacks should be
   *                         executed upon bundling, or false otherwise
   */
  public static void saveBundleToStagingTables(Bundle builderBundle, boolean executeCallbacks) {
    // The third argument is allowExistingRefs, fixed to false here, so refs in the bundle are not
    // matched against existing rows in the target database. Use saveBundleToStagingTablesAndLoad
    // when existing refs must be allowed.
    StagingTablesUtilInternal.saveBundleToStagingTables(builderBundle, executeCallbacks, false);
  }

  /**
   * Method loads the data from the staging tables into actual app database tables after applying
   * integrity checks to it. The import only succeeds if all integrity checks pass successfully.
   * Otherwise, an importException will be thrown.
   * <p/>
   * DEPRECATED - Use 'saveBundleToStagingTablesAndLoad(boolean, Bundle)' instead.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @param builderBundle      the bundle to save out to the staging tables and then load back in given
   *                           an option to verify existing refs
   * @return the result of the import
   */
  public static TableImportResult saveBuildersInStagingTablesAndLoad(boolean allowExistingRefs,
                                                                     Bundle builderBundle) throws Exception {

    // Kept for older callers; builder callbacks always run on this path.
    return saveBundleToStagingTablesAndLoad(allowExistingRefs, builderBundle);
  }

  /**
   * Method saves the objects in the given bundle to the staging tables, then loads the data from the staging
   * tables into actual app database tables after applying integrity checks to it. The import only succeeds
   * if all integrity checks pass successfully. Otherwise, an importException will be thrown.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @param builderBundle      the bundle to save out to the staging tables and then load back in given
   *                           an option to verify existing refs
   * @return the result of the import
   */
  public static TableImportResult saveBundleToStagingTablesAndLoad(boolean allowExistingRefs,
                                                                   Bundle builderBundle) throws Exception {
    // Builder add/remove callbacks always run on this path; use the three-argument overload to
    // turn them off.
    return saveBundleToStagingTablesAndLoad(allowExistingRefs, true, builderBundle);
  }

  /**
   * Method saves the objects in the given bundle to the staging tables, then loads the data from the staging
   * tables into actual app database tables after applying integrity checks to it. The import only succeeds
   * if all integrity checks pass successfully. Otherwise, an importException will be thrown.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @param executeCallbacks   true, if builder add/remove callbacks should be
   *                           executed upon bundling, or false otherwise
   * @param builderBundle      the bundle to save out to the staging tables and then load back in given
   *                           an option to verify existing refs
   * @return the result of the import
   */
  public static TableImportResult saveBundleToStagingTablesAndLoad(boolean allowExistingRefs,
                                                                   boolean executeCallbacks, Bundle builderBundle) throws Exception {
    // The same allowExistingRefs value goes to both the save and the integrity check. If the two
    // differed, rows saved as references to existing objects would be checked under the other
    // rule.
    StagingTablesUtilInternal.saveBundleToStagingTables(builderBundle, executeCallbacks, allowExistingRefs);
    // Zero expected errors: any load error fails the assertion, and the load errors are printed
    // before it is rethrown.
    return runIntegrityChecksOnStagingTablesAndLoadExpectingErrors(allowExistingRefs, 0);
  }

  /**
   * DEPRECATED - Use method 'integrityCheckStagingTableContents(boolean)' instead.
   * Method executes periodic data import integrity checks on the contents of the
   * staging tables in the DB without actually resulting in anything being loaded
   * into any of the source tables. An object is returned indicating the status of
   * the verification checks.
   * <p/>
   * This method is roughly equivalent to calling the actual import logic with 'Verifying'
   * status on the Import, containing all the contents of the staging tables.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @return TableImportResult representing the result from executing verification logic
   * on the contents of the staging tables in the database.
   */
  public static TableImportResult integrityCheck(boolean allowExistingRefs) {
    // Verify-only path: the checks run on the staging tables, but nothing is loaded into the
    // source tables and the global cache is not evicted.
    return runIntegrityChecksOnStagingTables(allowExistingRefs);
  }

  /**
   * DEPRECATED - Use method 'integrityCheckStagingTableContents(boolean)' instead.
   * Method executes periodic data import integrity checks on the contents of the
   * staging tables in the DB without actually resulting in anything being loaded
   * into any of the source tables. An object is returned indicating the status of
   * the verification checks.
   * <p/>
   * This method is roughly equivalent to calling the actual import logic with 'Verifying'
   * status on the Import, containing all the contents of the staging tables.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @return TableImportResult representing the result from executing verification logic
   * on the contents of the staging tables in the database.
   */
  public static TableImportResult runIntegrityChecksOnStagingTables(boolean allowExistingRefs) {
    // A new TableImportImpl is made on each call. Only allowExistingRefs comes from the caller;
    // the two leading flags are always FALSE.
    return (new TableImportImpl()).integrityCheckStagingTableContents(Boolean.FALSE, Boolean.FALSE, allowExistingRefs);
  }

  /**
   * DEPRECATED - Use method 'integrityCheckStagingTableContentsAndLoadSourceTables(boolean)' instead.
   * This method attempts to load everything in the staging tables. The method asserts the number of errors
   * generated to determine whether it was successful or not (callers should assert that the staging tables
   * contain at least as much data as they expect before invoking this).
   * <p/>
   * This method also evicts the global object cache after a successful integrity check. This is required
   * to ensure that the test thread is aware of any objects that may have been created by another thread
   * during the import.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @param numExpectedErrors  number of errors that are expected to be returned
   * @return the result of the import
   * @throws Exception
   */
  public static TableImportResult integrityCheckLoadAndExpectErrors(Boolean allowExistingRefs, int numExpectedErrors) throws Exception {
    // Kept for older callers; the same error-count rule and cache eviction apply.
    return runIntegrityChecksOnStagingTablesAndLoadExpectingErrors(allowExistingRefs, numExpectedErrors);
  }

  /**
   * DEPRECATED - Use method 'integrityCheckStagingTableContentsAndLoadSourceTables(boolean)' instead.
   * This method attempts to load everything in the staging tables. The method asserts the number of errors
   * generated to determine whether it was successful or not (callers should assert that the staging tables
   * contain at least as much data as they expect before invoking this).
   * <p/>
   * This method also evicts the global object cache after a successful integrity check. This is required
   * to ensure that the test thread is aware of any objects that may have been created by another thread
   * during the import.
   *
   * @param allowExistingRefs  if true, the refs passed into the builder bundle can reference
   *                           existing objects in the target database, and no new objects will be created for them.
   *                           This should be set to true when using this method to load data after upgrade has
   *                           been run.
   * @param numExpectedErrors  number of errors that are expected to be returned
   * @return the result of the import
   * @throws Exception
   */
  public static TableImportResult runIntegrityChecksOnStagingTablesAndLoadExpectingErrors(Boolean allowExistingRefs, int numExpectedErrors) throws Exception {

    // The load runs before the error count is checked, so a mismatch is reported only after the
    // import has already been attempted. The three leading flags are always FALSE.
    TableImportResult res = (new TableImportImpl()).integrityCheckStagingTableContentsAndLoadSourceTables(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, allowExistingRefs);

    try {
      // The count must match exactly, so fewer errors than expected fail just like more. For
      // example, expecting 2 and getting 0 is a failure.
      Assert.assertEquals("Unexpected number of load error(s) generated during validation: ",
          numExpectedErrors, res.getNumErrors());
    } catch (AssertionFailedError e) {
      // Prints every LoadError the finder returns, not only those from this call, so rows left
      // over from earlier loads can show up in the output.
      Iterator it = PLDependencies.getCoreFinder().baseGetAllInstances(LoadError.TYPE.get()).iterator();
      // The database clock time is printed so the listed errors can be matched to this run.
      System.out.println("DB Time: " + PLDependencies.getSystemClock().getDateTime());
      System.out.println("Load Errors found during load: ");
      while (it.hasNext()) {
        LoadError loadError = (LoadError) it.next();
        System.out.println("Error " + loadError.getErrorID() + ": " + loadError.getErrorMessage());
      }
      // The original assertion failure is rethrown so the test still fails, and the cache eviction
      // below is skipped.
      throw e;
    }

    //evict global object cache. this is required to ensure that the test thread is aware of any
    // new objects created during the image portion of the load
    PLDependencies.getGlobalCache().evictAll();
    // Only reached when the error count matched; the cache is evicted just before this, so objects
    // created by the import are read fresh from the database afterwards.
    return res;
  }

}
