/*
 * Holds the two values read from attribution data: a command and its parameter, as plain strings
 * set and read through matching accessors.
 */
package de.selrelix.wespin.model;

public class AppsFlyerAttributionData {
    private String appCmd;
    private String appCmdParam;

    public String getAppCmd() {
        return appCmd;
    }

    public void setAppCmd(String appCmd) {
        this.appCmd = appCmd;
    }

    public String getAppCmdParam() {
        return appCmdParam;
    }

    public void setAppCmdParam(String appCmdParam) {
        this.appCmdParam = appCmdParam;
    }
}
