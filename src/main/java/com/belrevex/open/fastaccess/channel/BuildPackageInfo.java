/*
 * Bean for the package config that FastSdk.onCreate reads with fastjson through these setters; the
 * channel name in ChannelInfo picks the implementation class.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The package config (assets/fastaccess_config.json), parsed by fastjson.
 */
public class BuildPackageInfo {
    /**
     * Its channel name selects the implementation in FastSdk.onCreate and goes out as the
     * "channel" param of the channel's access-server calls.
     */
    private ChannelInfo channelInfo;
    private Long developerUid;
    /**
     * Boxed: null when the config lacks it, and it then reaches requests as the text "null".
     */
    private Integer productId;
    private String version;
    private Long buildPackageId;
    private boolean oversea;
    /**
     * Base that url() and BiInterface prefix request paths to; the FASTACCESS channel also builds
     * its login URL from it.
     */
    private String accessOpenApiUrl;

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public Long getDeveloperUid() {
        return developerUid;
    }

    public void setDeveloperUid(Long developerUid) {
        this.developerUid = developerUid;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getBuildPackageId() {
        return buildPackageId;
    }

    public void setBuildPackageId(Long buildPackageId) {
        this.buildPackageId = buildPackageId;
    }

    public boolean isOversea() {
        return oversea;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = accessOpenApiUrl;
    }

    /**
     * The name is used as the impl subpackage and, upper-cased, as the class name prefix.
     */
    public static class ChannelInfo {
        private Integer id;
        private String channel;
        /**
         * The channel's own settings as JSON text.
         */
        private String extendInfo;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }
    }
}
