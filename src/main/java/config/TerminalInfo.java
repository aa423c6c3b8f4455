package config;

/**
 * Versions and serial number of the terminal, as read by TYSmartPosApi.getTerminalInfo.
 */
public class TerminalInfo {
    private String osVersion;
    private String hardwareInfo;
    private String buildVersion;
    private String deviceSn;
    private String softwareInfo;
    private String kernelInfo;
    private String firmwareVersion;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getHardwareInfo() {
        return hardwareInfo;
    }

    public void setHardwareInfo(String hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getSoftwareInfo() {
        return softwareInfo;
    }

    public void setSoftwareInfo(String softwareInfo) {
        this.softwareInfo = softwareInfo;
    }

    public String getKernelInfo() {
        return kernelInfo;
    }

    public void setKernelInfo(String kernelInfo) {
        this.kernelInfo = kernelInfo;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String toString() {
        return "TerminalInfo{osVersion=" + osVersion + ", hardwareInfo=" + hardwareInfo
                + ", buildVersion=" + buildVersion + ", deviceSn=" + deviceSn
                + ", softwareInfo=" + softwareInfo + ", kernelInfo=" + kernelInfo
                + ", firmwareVersion=" + firmwareVersion + "}";
    }
}
