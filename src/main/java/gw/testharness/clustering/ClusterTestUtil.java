package gw.testharness.clustering;

import com.elnovio.pl.system.cluster.ClusterChannel;
import com.elnovio.pl.system.cluster.ClusterMember;
import com.elnovio.pl.system.cluster.impl.ClusterChannelImpl;
import com.elnovio.pl.system.cluster.jgroups.JGroupsClusterChannelImpl;
import com.elnovio.pl.system.database.config.DatabaseConfigurationTestUtil;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.config.ConfigParser;
import com.elnovio.pl.system.server.config.manager.MutableSystemConfigurationImpl;
import com.elnovio.pl.system.service.GWEnvironment;
import com.elnovio.pl.system.service.TestGWEnvironment;

import gw.api.system.PLConfigParameters;
import gw.api.system.PLLoggerCategory;
import gw.api.system.server.Runlevel;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.exception.GWLifecycleException;
import gw.pl.logging.LoggerImpl;
import gw.test.TestClass;

import java.io.DataInputStream;
import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.jgroups.JChannel;
import org.jgroups.protocols.DISCARD;
import org.jgroups.protocols.TP;
import org.jgroups.stack.ProtocolStack;
import org.jgroups.util.Util;

//New clustering relies on JGroups, TCP or UDP
@SuppressWarnings({"UnusedDeclaration"})
/**
 * Util methods to be used with clustering tests.<br><br>
 * All these methods <b>must</b> be called directly (not via reflection) to avoid
 * different classloaders in Java classes;
 * or dynamically (via new Type("...") ) to have the same classloader in Gosu classes
 */
public class ClusterTestUtil {

    public static int getMembersCount() throws Exception {
        return ServerDependencies.getClusterChannel().getMembers().size();
    }

    public static boolean isCoordinator() throws Exception {
        if (!(Boolean) PLConfigParameters.JGroupsClusterChannel.getValue()) {
            throw new UnsupportedOperationException("isCoordinator() method supported by JGroups cluster only");
        }

        ClusterChannel clusterChannel = ServerDependencies.getClusterChannel();
        return clusterChannel.getMember().equals(clusterChannel.getMembers().get(0));
    }

    public static boolean isBatchServer() {
        return PLDependencies.getEnvironment().isBatchServer();
    }

    public static String getLogicalName() throws Exception {
        ClusterChannel clusterChannel = ServerDependencies.getClusterChannel();
        return clusterChannel.getMember().toString();
    }

    public static String getUUID() throws Exception {
        ClusterChannel clusterChannel = ServerDependencies.getClusterChannel();
        ClusterMember member = clusterChannel.getMember();

        return member != null ? member.getUUID() : null;
    }

    /**
     * Reconnects the cluster channel to the cluster. Used for simulation of MERGE event
     * @throws Exception any problem accessing the cluster
     */
    public static void reconnectToCluster() throws Exception {
        if (!(Boolean) PLConfigParameters.JGroupsClusterChannel.getValue()) {
            throw new UnsupportedOperationException("reconnectToCluster() method supported by JGroups cluster only");
        }

        ((JGroupsClusterChannelImpl) ServerDependencies.getClusterChannel()).disconnectAndReconnect();
    }

    public static void killServer() throws Exception {
        if ((Boolean) PLConfigParameters.JGroupsClusterChannel.getValue()) {
            Util.shutdown(getJChannel());
        }
        else {
            ((ClusterChannelImpl) ServerDependencies.getClusterChannel()).simulateCrash();
        }
        stopServer();
    }

    /**
     * Causes network to stop receive/send multicast and tcp packets. Implemented by adding DISCARD protocol on demand
     * @throws Exception any issues accessing the ProtocolStack
     */
    public static void networkDown() throws Exception {
        if (!(Boolean) PLConfigParameters.JGroupsClusterChannel.getValue()) {
            throw new UnsupportedOperationException("networkDown() method supported by JGroups cluster only");
        }

        JChannel channel = getJChannel();
        DISCARD discard = new DISCARD();
        discard.setLocalAddress(channel.getAddress());
        discard.setDiscardAll(true);
        //add the protocol to the stack above the Transport layer
        ProtocolStack stack = channel.getProtocolStack();
        TP transport = stack.getTransport();
        stack.insertProtocol(discard, ProtocolStack.ABOVE, transport.getClass());
    }

    public static void networkUp() throws Exception {
        if (!(Boolean) PLConfigParameters.JGroupsClusterChannel.getValue()) {
            throw new UnsupportedOperationException("networkUp() method supported by JGroups cluster only");
        }

        JChannel channel = getJChannel();
        ProtocolStack stack = channel.getProtocolStack();
        stack.removeProtocol(DISCARD.class);
    }

    /**
     * Stops the server without destroying/creating any infra-structure classes.<br>
     * Can be started by calling one of the 'startServerWith*' methods below
     */
    public static void stopServer() throws Exception {
        InitTab.getInstance().setRunLevel(Runlevel.ELNOVIO_STARTUP);
    }

    public static void runGosuTestMethod(String testClassName, String testMethodName, Serializable... args) throws Throwable {
        IType testType = TypeSystem.getByFullName(testClassName);
        TestClass testInstance = TestClass.createTestClass(testType);
        testInstance.setName(testMethodName);
        testInstance.initMetadata(testMethodName);
        if (args.length > 0) {
            IPropertyInfo testArguments = testInstance.getType().getTypeInfo().getProperty("TestArgs");
            testArguments.getAccessor().setValue(testInstance, args);
        }
        testInstance.beforeTestMethod();
        try {
            testInstance.reallyRunBare();
        } catch (Throwable e) {
            testInstance.afterTestMethod(e);
            throw e;
        }
        testInstance.afterTestMethod(null);
    }

    /**
     * Re-initializes all the environment and dependencies classes. Makes a simulated start of the server.<br>
     *
     * SystemConfiguration and  ClusterChannelImpl are constructed with UDP-based protocol
     *
     * @param serverId a string representation of the server's logical identity
     * @param batch Indicates a 'batch' server
     * @param databaseConfig Database Configuration, e.g., database config, in XML form, to start with
     * @param multicastAddress Multicast address
     * @param multicastPort Multicast port value
     * @param multicastTtl Multicast Time To Live value
     * @param clusterConfigurator Object that can perform additional actions on MutableSystemConfigurationImpl
     * @param clusterMsgLogLevel log level for multicast messages and cluster2 logging
     */
    public static String startServerWithUdp(String serverId, boolean batch, String databaseConfig, String multicastAddress, int multicastPort, int multicastTtl,
                              IClusterConfigurator clusterConfigurator, Level clusterMsgLogLevel) throws Exception {

        MutableSystemConfigurationImpl config = setupServerConfig(serverId, batch, databaseConfig, clusterConfigurator);

        ServerDependencies.setClusterChannel(new JGroupsClusterChannelImpl());

        config.setParameterValue(PLConfigParameters.ClusterMulticastAddress, multicastAddress);
        config.setParameterValue(PLConfigParameters.ClusterMulticastPort, multicastPort);
        config.setParameterValue(PLConfigParameters.ClusterMulticastTTL, multicastTtl);

        setLoggingLevel(clusterMsgLogLevel);

        //Goo the server
        InitTab.getInstance().setRunLevel(Runlevel.MULTIUSER);
        return InitTab.getInstance().getRunLevel().name();
    }

    /**
     * Re-initializes all the environment and dependencies classes. Makes a simulated start of the server.<br>
     *
     * SystemConfiguration and  ClusterChannelImpl are constructed with TCP-based protocol
     *
     * @param serverId a string representation of the server's logical identity
     * @param batch Indicates a 'batch' server
     * @param databaseConfig Database Configuration, e.g., database config, in XML form, to start with
     * @param tcpPort Unique TCP port to be used by JGroups
     * @param clusterConfigurator Object that can perform additional actions on MutableSystemConfigurationImpl
     * @param clusterMsgLogLevel log level for multicast messages and cluster2 logging
     */
    public static String startServerWithTcp(String serverId, boolean batch, String databaseConfig, int tcpPort,
                                                     IClusterConfigurator clusterConfigurator, Level clusterMsgLogLevel) throws Exception {

        MutableSystemConfigurationImpl config = setupServerConfig(serverId, batch, databaseConfig, clusterConfigurator);

        //ensure using JGroups Cluster Channel
        ServerDependencies.setClusterChannel(new JGroupsClusterChannelImpl());

        String jgroupsTcpStack = getTcpBasedJGroupsStack(tcpPort);
        config.setParameterValue(PLConfigParameters.ClusterProtocolStack, jgroupsTcpStack);

        setLoggingLevel(clusterMsgLogLevel);

        //Goo the server
        InitTab.getInstance().setRunLevel(Runlevel.MULTIUSER);
        return InitTab.getInstance().getRunLevel().name();
    }

    /**
     * Re-initializes the given objects and sets a new ClusterChannelImpl.<br>
     * Can be used to verify 'old' cluster2 implementation
     *
     * SystemConfiguration is constructed with disabled JGroups; ClusterChannelImpl is simple UDP implementation
     *
     * @param serverId a string representation of the server's logical identity
     * @param batch Indicates a 'batch' server
     * @param databaseConfig Database Configuration, e.g., database config, in XML form, to start with
     * @param clusterConfigurator Object that can perform additional actions on MutableSystemConfigurationImpl
     * @param clusterMsgLogLevel log level for multicast messages and cluster2 logging
     */
    public static String startServerWithNewClusterChannel(String serverId, boolean batch, String databaseConfig,
                                                        IClusterConfigurator clusterConfigurator, Level clusterMsgLogLevel) throws Exception {

        MutableSystemConfigurationImpl config = setupServerConfig(serverId, batch, databaseConfig, clusterConfigurator);
        //ensure NOT using JGroups Cluster Channel
        config.setParameterValue(PLConfigParameters.JGroupsClusterChannel, false);
        ServerDependencies.setClusterChannel(new ClusterChannelImpl());

        setLoggingLevel(clusterMsgLogLevel);

        //Goo the server
        InitTab.getInstance().setRunLevel(Runlevel.MULTIUSER);
        return InitTab.getInstance().getRunLevel().name();
    }

    //
    // Cluster2 Logging: set the level of JGroups' messages and our own cluster logging
    public static void setLoggingLevel(Level level) {
        LogManager.getLogger("org.jgroups").setLevel(level);
        ((LoggerImpl) PLLoggerCategory.SERVER_CLUSTER).setLevel(level);
    }

    public static Object objectFromByteBuffer(byte[] buffer) throws Exception{
        return Util.objectFromByteBuffer(buffer);
    }

    public static byte[] objectToByteBuffer(Object value) throws Exception {
        return Util.objectToByteBuffer(value);
    }

    public static Object objectFromStream(DataInputStream stream) throws Exception {
        return Util.objectFromStream(stream);
    }

    private static String getTcpBasedJGroupsStack(int tcpPort) throws Exception {
        String jgroupsStack = (String) PLConfigParameters.ClusterProtocolStack.getValue();
        //take only the tail part of jgroupsStack protocols, starting after the transport protocol
        int pingProtocolStarts = jgroupsStack.indexOf(":");
        if (pingProtocolStarts == -1) {
            throw new Exception("Cannot find MERGE2 protocol configuration in the current ClusterProtocolStack=" + jgroupsStack);
        }

        jgroupsStack =
            "TCP(bind_port=" + tcpPort + ";bind_addr=localhost;sock_conn_timeout=1000;timer.min_threads=4;timer.max_threads=10)" +
            jgroupsStack.substring(pingProtocolStarts);

        jgroupsStack = jgroupsStack.replace("MERGE3", "MERGE2");
        return jgroupsStack;
    }

    private static MutableSystemConfigurationImpl setupServerConfig(String serverId, boolean batch, String databaseConfig, IClusterConfigurator clusterConfigurator) throws GWLifecycleException {

        //replace GWEnvor with configurable one
        replaceEnvironment(serverId, batch);

        MutableSystemConfigurationImpl config = MutableSystemConfigurationImpl.init();
        //ensure server is 'down'
        InitTab.getInstance().setRunLevel(Runlevel.SHUTDOWN);

        // apply the database settings
        DatabaseConfigurationTestUtil.setDatabaseXMLNode(ConfigParser.parseDatabase(databaseConfig, "Cluster database"));
        //ensure cluster is enabled
        config.setParameterValue(PLConfigParameters.ClusteringEnabled, true);
        //disable config verification
        config.setParameterValue(PLConfigParameters.ConfigVerificationEnabled, false);
        //configure cluster actions
        if (clusterConfigurator != null) {
            clusterConfigurator.modifyConfiguration(config);
        }

        return config;
    }

    private static JChannel getJChannel() {
        //get the real channel
        ClusterChannel clusterChannel = ServerDependencies.getClusterChannel();
        return ((JGroupsClusterChannelImpl) clusterChannel).getChannel();
    }

    private static void replaceEnvironment(String serverId, boolean batch) {
        GWEnvironment newEnv = new TestGWEnvironment("test", serverId, batch);
        PLDependencies.setEnvironment(newEnv);
    }
}
