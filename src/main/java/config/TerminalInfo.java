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

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setHardwareInfo(String hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setSoftwareInfo(String softwareInfo) {
        this.softwareInfo = softwareInfo;
    }

    public void setKernelInfo(String kernelInfo) {
        this.kernelInfo = kernelInfo;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
