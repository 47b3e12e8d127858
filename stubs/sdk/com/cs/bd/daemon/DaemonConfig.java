// Stand-in for the cs daemon (keep-alive) SDK (com.cs.bd.daemon, not served by any registry): the pair of
// processes that keep each other running.
package com.cs.bd.daemon;

public class DaemonConfig {

    final ProcessConfig persistentConfig;
    final ProcessConfig daemonAssistantConfig;

    public DaemonConfig(ProcessConfig persistentConfig, ProcessConfig daemonAssistantConfig) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
    }

    public static class ProcessConfig {
        final String processName;
        final String serviceName;
        final String receiverName;

        public ProcessConfig(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
