/*
 * Holds the server list response as plain properties, with ServersBean as one list entry. Servers
 * sort by ping through compareTo, and clone gives a shallow copy. The flag bitmap is kept out of
 * fastjson in both directions, so only text and numbers pass through JSON.
 */
package com.peltebex.proxy.model;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The server list response: free and premium servers, and where and which version of the
 * certificate to fetch. The groups are built from the lists by VpnListUtils.
 */
public class VPNBean {
    /**
     * The accessor names keep the underscores, so getPro_servers maps to pro_servers and
     * getCert_url maps to cert_url.
     */
    private List<ServersBean> servers;
    private List<ServersBean> pro_servers;
    private String cert_url;
    /**
     * Reads 0 when the response leaves it out.
     */
    private int cert_ver;
    /**
     * Nothing in this class fills the two group lists; they stay null until set, so readers check
     * for null, as VPNListActivity does.
     */
    private List<ServersBean> serversGroup;
    private List<ServersBean> proServersGroup;

    public List<ServersBean> getServers() {
        return servers;
    }

    public void setServers(List<ServersBean> servers) {
        this.servers = servers;
    }

    public List<ServersBean> getPro_servers() {
        return pro_servers;
    }

    public void setPro_servers(List<ServersBean> pro_servers) {
        this.pro_servers = pro_servers;
    }

    public String getCert_url() {
        return cert_url;
    }

    public void setCert_url(String cert_url) {
        this.cert_url = cert_url;
    }

    public int getCert_ver() {
        return cert_ver;
    }

    public void setCert_ver(int cert_ver) {
        this.cert_ver = cert_ver;
    }

    public List<ServersBean> getServersGroup() {
        return serversGroup;
    }

    public void setServersGroup(List<ServersBean> serversGroup) {
        this.serversGroup = serversGroup;
    }

    public List<ServersBean> getProServersGroup() {
        return proServersGroup;
    }

    public void setProServersGroup(List<ServersBean> proServersGroup) {
        this.proServersGroup = proServersGroup;
    }

    /**
     * One server. Sorts by ping, the lowest first; {@code flag} is set by the app, not read from JSON.
     */
    public static class ServersBean implements Cloneable, Comparable<ServersBean> {
        private String host;
        private String country;
        private String country_name;
        private String group_name;
        private String oports;
        private String tports;
        /**
         * The primitive fields read 0 or 0.0 when absent from the JSON, and a ping of 0 sorts
         * before every measured one.
         */
        private int osType;
        private int load;
        private float ping;
        /**
         * isSelect and getSelect both return this field, so bean tools that look for either getter
         * find it.
         */
        private boolean select;
        /**
         * Excluded from JSON on the field and on both accessors, so neither serialization nor
         * parsing touches the bitmap.
         */
        @JSONField(serialize = false, deserialize = false)
        private Bitmap flag;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getOports() {
            return oports;
        }

        public void setOports(String oports) {
            this.oports = oports;
        }

        public String getTports() {
            return tports;
        }

        public void setTports(String tports) {
            this.tports = tports;
        }

        public int getOsType() {
            return osType;
        }

        public void setOsType(int osType) {
            this.osType = osType;
        }

        public int getLoad() {
            return load;
        }

        public void setLoad(int load) {
            this.load = load;
        }

        public float getPing() {
            return ping;
        }

        public void setPing(float ping) {
            this.ping = ping;
        }

        public boolean isSelect() {
            return select;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @JSONField(serialize = false, deserialize = false)
        public Bitmap getFlag() {
            return flag;
        }

        @JSONField(serialize = false, deserialize = false)
        public void setFlag(Bitmap flag) {
            this.flag = flag;
        }

        @Override
        public ServersBean clone() {
            try {
                // Object.clone copies every field, so the clone shares the same strings and flag
                // bitmap, while setting a field on the copy leaves the original unchanged.
                return (ServersBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // This cannot happen while the class implements Cloneable, hence an AssertionError
                // rather than a checked exception.
                throw new AssertionError(e);
            }
        }

        @Override
        public int compareTo(ServersBean other) {
            // Example: pings 45, 9999 and 12 sort to 12, 45, 9999; equal pings compare as 0, and
            // NaN sorts after every number.
            return Float.compare(ping, other.ping);
        }
    }
}
