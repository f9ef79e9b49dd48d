// Stand-in for the platform's registry of its core services.
package com.elnovio.pl.system.dependency;

import com.elnovio.commons.metadata.MetadataChecksumCalculator;
import com.elnovio.commons.metadata.i18n.config.Languages;
import com.elnovio.pl.community.UserFinder;
import com.elnovio.pl.domain.contact.config.ContactConfiguration;
import com.elnovio.pl.geodata.zone.ZoneCache;
import com.elnovio.pl.geodata.zone.ZoneConfiguration;
import com.elnovio.pl.system.batchprocess.BatchProcessManager;
import com.elnovio.pl.system.cache.GlobalCache;
import com.elnovio.pl.system.database.CoreFinder;
import com.elnovio.pl.system.database.ValidatableBeanSorter;
import com.elnovio.pl.system.exim.XMLImporter;
import com.elnovio.pl.system.integration.plugins.PluginConfig;
import com.elnovio.pl.system.parameter.ParameterFinder;
import com.elnovio.pl.system.security.SuperUserIdentifier;
import com.elnovio.pl.system.security.impl.SuperUserIdentifierImpl;
import com.elnovio.pl.system.server.ServerMode;
import com.elnovio.pl.system.service.GWEnvironment;
import com.elnovio.pl.system.service.context.ServiceTokenManager;
import com.elnovio.pl.system.util.SystemClock;
import com.elnovio.pl.system.workflow.engine.WorkflowEngine;
import com.elnovio.pl.system.workqueue.DistributedWorkerManager;
import com.elnovio.pl.web.config.PCFClassMap;
import com.elnovio.pl.web.config.service.PCFService;
import com.elnovio.pl.web.navigator.QuickjumpConfig;

/** Static registry of platform services: each member is a get/set pair. */
public class PLDependencies {

  private static BatchProcessManager _batchProcessManager;
  private static CommonDependencies _commonDependencies;
  private static ContactConfiguration _contactConfiguration;
  private static CoreFinder _coreFinder;
  private static DistributedWorkerManager _distributedWorkerManager;
  private static GWEnvironment _environment;
  private static GlobalCache _globalCache;
  private static Languages _languages;
  private static MetadataChecksumCalculator _metadataChecksumCalculator;
  private static PCFClassMap _pcfClassMap;
  private static PCFService _pcfService;
  private static ParameterFinder _parameterFinder;
  private static PluginConfig _pluginConfig;
  private static QuickjumpConfig _quickjumpConfig;
  private static ServerMode _serverMode;
  private static ServiceTokenManager _serviceTokenManager;
  private static SuperUserIdentifier _superUserIdentifier;
  private static SystemClock _systemClock;
  private static UserFinder _userFinder;
  private static ValidatableBeanSorter _validatableBeanSorter;
  private static WorkflowEngine _workflowEngine;
  private static XMLImporter _xmlImporter;
  private static ZoneCache _zoneCache;
  private static ZoneConfiguration _zoneConfiguration;

  public static synchronized BatchProcessManager getBatchProcessManager() {
    if (_batchProcessManager == null) {
      _batchProcessManager = new BatchProcessManager();
    }
    return _batchProcessManager;
  }

  public static void setBatchProcessManager(BatchProcessManager value) {
    _batchProcessManager = value;
  }

  public static synchronized CommonDependencies getCommonDependencies() {
    if (_commonDependencies == null) {
      _commonDependencies = new CommonDependencies();
    }
    return _commonDependencies;
  }

  public static void setCommonDependencies(CommonDependencies value) {
    _commonDependencies = value;
  }

  public static synchronized ContactConfiguration getContactConfiguration() {
    if (_contactConfiguration == null) {
      _contactConfiguration = new ContactConfiguration();
    }
    return _contactConfiguration;
  }

  public static void setContactConfiguration(ContactConfiguration value) {
    _contactConfiguration = value;
  }

  public static synchronized CoreFinder getCoreFinder() {
    if (_coreFinder == null) {
      _coreFinder = new CoreFinder();
    }
    return _coreFinder;
  }

  public static void setCoreFinder(CoreFinder value) {
    _coreFinder = value;
  }

  public static synchronized DistributedWorkerManager getDistributedWorkerManager() {
    if (_distributedWorkerManager == null) {
      _distributedWorkerManager = new DistributedWorkerManager();
    }
    return _distributedWorkerManager;
  }

  public static void setDistributedWorkerManager(DistributedWorkerManager value) {
    _distributedWorkerManager = value;
  }

  public static GWEnvironment getEnvironment() {
    return _environment;
  }

  public static void setEnvironment(GWEnvironment value) {
    _environment = value;
  }

  public static synchronized GlobalCache getGlobalCache() {
    if (_globalCache == null) {
      _globalCache = new com.elnovio.pl.system.cache2.GlobalCacheImpl();
    }
    return _globalCache;
  }

  public static void setGlobalCache(GlobalCache value) {
    _globalCache = value;
  }

  public static synchronized Languages getLanguages() {
    if (_languages == null) {
      _languages = new Languages();
    }
    return _languages;
  }

  public static void setLanguages(Languages value) {
    _languages = value;
  }

  public static synchronized MetadataChecksumCalculator getMetadataChecksumCalculator() {
    if (_metadataChecksumCalculator == null) {
      _metadataChecksumCalculator = new MetadataChecksumCalculator();
    }
    return _metadataChecksumCalculator;
  }

  public static void setMetadataChecksumCalculator(MetadataChecksumCalculator value) {
    _metadataChecksumCalculator = value;
  }

  public static synchronized PCFClassMap getPCFClassMap() {
    if (_pcfClassMap == null) {
      _pcfClassMap = new PCFClassMap("com.elnovio.pl.web.schema.current");
    }
    return _pcfClassMap;
  }

  public static void setPCFClassMap(PCFClassMap value) {
    _pcfClassMap = value;
  }

  public static PCFService getPCFService() {
    return _pcfService;
  }

  public static void setPCFService(PCFService value) {
    _pcfService = value;
  }

  public static synchronized ParameterFinder getParameterFinder() {
    if (_parameterFinder == null) {
      _parameterFinder = new ParameterFinder();
    }
    return _parameterFinder;
  }

  public static void setParameterFinder(ParameterFinder value) {
    _parameterFinder = value;
  }

  public static synchronized PluginConfig getPluginConfig() {
    if (_pluginConfig == null) {
      _pluginConfig = new PluginConfig();
    }
    return _pluginConfig;
  }

  public static void setPluginConfig(PluginConfig value) {
    _pluginConfig = value;
  }

  public static QuickjumpConfig getQuickjumpConfig() {
    return _quickjumpConfig;
  }

  public static void setQuickjumpConfig(QuickjumpConfig value) {
    _quickjumpConfig = value;
  }

  public static synchronized ServerMode getServerMode() {
    if (_serverMode == null) {
      _serverMode = new ServerMode() {
        /** Production unless the system property gw.server.mode names dev or test. */
        public boolean isProduction() {
          String mode = System.getProperty("gw.server.mode", "");
          return !mode.equalsIgnoreCase("dev") && !mode.equalsIgnoreCase("test");
        }
      };
    }
    return _serverMode;
  }

  public static void setServerMode(ServerMode value) {
    _serverMode = value;
  }

  public static ServiceTokenManager getServiceTokenManager() {
    if (_serviceTokenManager == null) {
      _serviceTokenManager = new ServiceTokenManager();
    }
    return _serviceTokenManager;
  }

  public static void setServiceTokenManager(ServiceTokenManager value) {
    _serviceTokenManager = value;
  }

  public static SuperUserIdentifier getSuperUserIdentifier() {
    if (_superUserIdentifier == null) {
      SuperUserIdentifierImpl.init();
    }
    return _superUserIdentifier;
  }

  public static void setSuperUserIdentifier(SuperUserIdentifier value) {
    _superUserIdentifier = value;
  }

  public static synchronized SystemClock getSystemClock() {
    if (_systemClock == null) {
      _systemClock = new SystemClock();
    }
    return _systemClock;
  }

  public static void setSystemClock(SystemClock value) {
    _systemClock = value;
  }

  public static synchronized UserFinder getUserFinder() {
    if (_userFinder == null) {
      _userFinder = new UserFinder();
    }
    return _userFinder;
  }

  public static void setUserFinder(UserFinder value) {
    _userFinder = value;
  }

  public static synchronized ValidatableBeanSorter getValidatableBeanSorter() {
    if (_validatableBeanSorter == null) {
      _validatableBeanSorter = new ValidatableBeanSorter();
    }
    return _validatableBeanSorter;
  }

  public static void setValidatableBeanSorter(ValidatableBeanSorter value) {
    _validatableBeanSorter = value;
  }

  public static WorkflowEngine getWorkflowEngine() {
    return _workflowEngine;
  }

  public static void setWorkflowEngine(WorkflowEngine value) {
    _workflowEngine = value;
  }

  public static synchronized XMLImporter getXmlImporter() {
    if (_xmlImporter == null) {
      _xmlImporter = new XMLImporter();
    }
    return _xmlImporter;
  }

  public static void setXmlImporter(XMLImporter value) {
    _xmlImporter = value;
  }

  public static synchronized ZoneCache getZoneCache() {
    if (_zoneCache == null) {
      _zoneCache = new ZoneCache();
    }
    return _zoneCache;
  }

  public static void setZoneCache(ZoneCache value) {
    _zoneCache = value;
  }

  public static synchronized ZoneConfiguration getZoneConfiguration() {
    if (_zoneConfiguration == null) {
      _zoneConfiguration = new ZoneConfiguration();
    }
    return _zoneConfiguration;
  }

  public static void setZoneConfiguration(ZoneConfiguration value) {
    _zoneConfiguration = value;
  }

}
