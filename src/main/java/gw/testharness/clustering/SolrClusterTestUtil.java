/*
 * Supplies an IClusterConfigurator that, during a simulated server restart, registers a Gosu
 * plugin definition built from an existing plugin's parameters. modifyConfiguration looks up the
 * current definition by name, copies its parameters, and loads the plugin interface by name
 * through the thread context class loader. It then adds a new Gosu definition for the given
 * implementation class to the plugin config. The configuration object passed in is left unchanged.
 */
package gw.testharness.clustering;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.integration.plugins.PluginConfig;
import com.elnovio.pl.system.integration.plugins.PluginDef;
import com.elnovio.pl.system.integration.plugins.PluginDefGosu;
import com.elnovio.pl.system.server.config.manager.MutableSystemConfigurationImpl;

import java.util.HashMap;
import java.util.Map;

public class SolrClusterTestUtil {
    /**
     * Cluster configurator class that used to modify cluster2 with MTSolr-derived classes.
     * The code in modifyConfiguration must be executed before server will be started, not after.
     */
    public static class MTPluginConfigurator implements IClusterConfigurator {

        /**
         * Held as plain strings, so the configurator stays Serializable as IClusterConfigurator
         * requires.
         */
        private String _pluginName;
        private String _pluginInterfaceName;
        private String _pluginImplClassName;

        public MTPluginConfigurator(String pluginName, String pluginInterfaceName, String pluginImplClassName) {
            _pluginName = pluginName;
            _pluginInterfaceName = pluginInterfaceName;
            _pluginImplClassName = pluginImplClassName;
        }

        @Override
        public void modifyConfiguration(MutableSystemConfigurationImpl config) {
            try {
                PluginConfig pluginConfig = PLDependencies.getPluginConfig();
                PluginDef oldSolrMTPluginDef = pluginConfig.getPluginDef(_pluginName);
                // Copies the parameters into a new map, so the new definition does not share its
                // map with the old one.
                Map<String, String> pluginParams = new HashMap<>(oldSolrMTPluginDef.getParams());

                ClassLoader ccl = Thread.currentThread().getContextClassLoader();
                Class solrMTPluginInterface = ccl.loadClass(_pluginInterfaceName);
                PluginDefGosu delayedSolrMTPluginDef = PluginDefGosu.newGosuPluginDef(solrMTPluginInterface, _pluginImplClassName,
                        pluginParams);

                pluginConfig.addPluginDef(delayedSolrMTPluginDef);
            } catch (Exception ex) {
                // Checked exceptions are wrapped because modifyConfiguration declares none.
                throw new RuntimeException(ex);
            }
        }
    }

}
