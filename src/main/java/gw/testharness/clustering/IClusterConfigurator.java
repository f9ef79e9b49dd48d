package gw.testharness.clustering;

import com.elnovio.pl.system.server.config.manager.MutableSystemConfigurationImpl;

import java.io.Serializable;

/**
 * Interface uses during cluster restarts as a 'call back' object that is used on the server's restart phase for
 * applying server-specific configuration that may (or may not) change of previous server's settings.
 * <p/>
 * e.g., by changing cache properties that may change upon the 'next restart'.<br>
 * It is up to cluster test class code to provide the implementation of this interface
 * or simply pass <code>null</code> is it is necessary
 */
public interface IClusterConfigurator extends Serializable {

    /**
     * Will be executed on 'new' server instance before it is restarted
     * @param config new system's configuration by which the server is about to be restarted
     */
    void modifyConfiguration(MutableSystemConfigurationImpl config);
}
