/*
 * A mutable tree of beans for the remote config. The top level holds limits and switches, with
 * nested beans for the update prompt, the ad placements and their sources, and the connect modes
 * and their port configs. Every field has a plain getter and setter, and every class has a no-arg
 * constructor, so a parser can build the whole tree from the response. A key the response lacks
 * leaves its field at the Java default of 0, false or null, so callers must check the lists and
 * nested beans for null. Only AdSourceBean adds behaviour: an ordering by weight.
 */
package com.base.bean;

import java.util.List;

/**
 * The app's remote configuration (the {@code data} of the config response): limits, switches, update
 * config, ad placements and connect modes.
 */
public class ConfigBean {
    /**
     * These limits, the interval and the maximum connect time stay raw numbers, and their setters
     * accept any value, negatives included.
     */
    private int vgfNavLimit;
    private int vgfInterval;
    private int vgfMaxConnTime;
    /**
     * The only long field, so a value past the int range is read without overflow.
     */
    private long vgfMaxFlow;
    private int vgfLaunchLimit;
    private String vgfPriorityCountry;
    private boolean vgfConnShowAgent;
    private boolean vgfExtraAd;
    /**
     * Copied into AdLoader.loadAdEnabled whenever a config is loaded.
     */
    private boolean vgfLoadAd;
    private UpdateCfgsBean updateCfgs;
    /**
     * The placements keep the response's order; the sources inside each placement sort by their
     * own compareTo.
     */
    private List<AdCfgsBean> adCfgs;
    /**
     * Each entry pairs a mode number with the port configs to try for it.
     */
    private List<ConnectModesBean> connectModes;
    private JsonConfBean jsonConf;

    public int getVgfNavLimit() {
        return vgfNavLimit;
    }

    public void setVgfNavLimit(int vgfNavLimit) {
        this.vgfNavLimit = vgfNavLimit;
    }

    public int getVgfInterval() {
        return vgfInterval;
    }

    public void setVgfInterval(int vgfInterval) {
        this.vgfInterval = vgfInterval;
    }

    public int getVgfMaxConnTime() {
        return vgfMaxConnTime;
    }

    public void setVgfMaxConnTime(int vgfMaxConnTime) {
        this.vgfMaxConnTime = vgfMaxConnTime;
    }

    public long getVgfMaxFlow() {
        return vgfMaxFlow;
    }

    public void setVgfMaxFlow(long vgfMaxFlow) {
        this.vgfMaxFlow = vgfMaxFlow;
    }

    public int getVgfLaunchLimit() {
        return vgfLaunchLimit;
    }

    public void setVgfLaunchLimit(int vgfLaunchLimit) {
        this.vgfLaunchLimit = vgfLaunchLimit;
    }

    public String getVgfPriorityCountry() {
        return vgfPriorityCountry;
    }

    public void setVgfPriorityCountry(String vgfPriorityCountry) {
        this.vgfPriorityCountry = vgfPriorityCountry;
    }

    public boolean isVgfConnShowAgent() {
        return vgfConnShowAgent;
    }

    public void setVgfConnShowAgent(boolean vgfConnShowAgent) {
        this.vgfConnShowAgent = vgfConnShowAgent;
    }

    public boolean isVgfExtraAd() {
        return vgfExtraAd;
    }

    public void setVgfExtraAd(boolean vgfExtraAd) {
        this.vgfExtraAd = vgfExtraAd;
    }

    public boolean isVgfLoadAd() {
        return vgfLoadAd;
    }

    public void setVgfLoadAd(boolean vgfLoadAd) {
        this.vgfLoadAd = vgfLoadAd;
    }

    public UpdateCfgsBean getUpdateCfgs() {
        return updateCfgs;
    }

    public void setUpdateCfgs(UpdateCfgsBean updateCfgs) {
        this.updateCfgs = updateCfgs;
    }

    public List<AdCfgsBean> getAdCfgs() {
        return adCfgs;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through; setConnectModes does the same.
     */
    public void setAdCfgs(List<AdCfgsBean> adCfgs) {
        this.adCfgs = adCfgs;
    }

    public List<ConnectModesBean> getConnectModes() {
        return connectModes;
    }

    public void setConnectModes(List<ConnectModesBean> connectModes) {
        this.connectModes = connectModes;
    }

    public JsonConfBean getJsonConf() {
        return jsonConf;
    }

    public void setJsonConf(JsonConfBean jsonConf) {
        this.jsonConf = jsonConf;
    }

    /**
     * Display switches and the shown-ad limit.
     */
    public static class JsonConfBean {
        /**
         * A limit separate from the top-level vgfNavLimit; each arrives on its own and neither is
         * derived from the other here.
         */
        private int navShowLimit;
        /**
         * Four display switches, each false unless the response sets it true.
         */
        private boolean fbAdRemove;
        private boolean launchShowTips;
        private boolean banAdTop;
        private boolean reportBottomBack;

        public int getNavShowLimit() {
            return navShowLimit;
        }

        public void setNavShowLimit(int navShowLimit) {
            this.navShowLimit = navShowLimit;
        }

        public boolean isFbAdRemove() {
            return fbAdRemove;
        }

        public void setFbAdRemove(boolean fbAdRemove) {
            this.fbAdRemove = fbAdRemove;
        }

        public boolean isLaunchShowTips() {
            return launchShowTips;
        }

        public void setLaunchShowTips(boolean launchShowTips) {
            this.launchShowTips = launchShowTips;
        }

        public boolean isBanAdTop() {
            return banAdTop;
        }

        public void setBanAdTop(boolean banAdTop) {
            this.banAdTop = banAdTop;
        }

        public boolean isReportBottomBack() {
            return reportBottomBack;
        }

        public void setReportBottomBack(boolean reportBottomBack) {
            this.reportBottomBack = reportBottomBack;
        }
    }

    /**
     * The newest version and whether updating to it is forced.
     */
    public static class UpdateCfgsBean {
        /**
         * The field's own name begins with "is", so its boolean getter reads isIsforce.
         */
        private boolean isforce;
        private int version;
        private String packageName;
        private String title;
        private String message;

        public boolean isIsforce() {
            return isforce;
        }

        public void setIsforce(boolean isforce) {
            this.isforce = isforce;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * One ad placement (AD_START, AD_HOME, ...) with its switch and its sources.
     */
    public static class AdCfgsBean {
        private String adPlace;
        private boolean adSwitch;
        /**
         * Left in the parsed order; sorting with compareTo puts the highest weight first.
         */
        private List<AdSourceBean> adSource;

        public String getAdPlace() {
            return adPlace;
        }

        public void setAdPlace(String adPlace) {
            this.adPlace = adPlace;
        }

        public boolean isAdSwitch() {
            return adSwitch;
        }

        public void setAdSwitch(boolean adSwitch) {
            this.adSwitch = adSwitch;
        }

        public List<AdSourceBean> getAdSource() {
            return adSource;
        }

        public void setAdSource(List<AdSourceBean> adSource) {
            this.adSource = adSource;
        }

        /**
         * One ad unit of a placement; sources sort by weight, the highest first.
         */
        public static class AdSourceBean implements Comparable<AdSourceBean> {
            /**
             * An ad type, the unit id, a weight used for ordering, and a closeSize that this bean
             * only carries.
             */
            private String type;
            private String placeId;
            private int weight;
            private int closeSize;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPlaceId() {
                return placeId;
            }

            public void setPlaceId(String placeId) {
                this.placeId = placeId;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public int getCloseSize() {
                return closeSize;
            }

            public void setCloseSize(int closeSize) {
                this.closeSize = closeSize;
            }

            /**
             * Compares the other source's weight with this one's, which reverses the natural
             * order: weights 2, 9 and 5 sort to 9, 5, 2. Equal weights give 0, so a stable sort
             * keeps their order, and Integer.compare avoids the overflow that subtracting weights
             * could hit.
             */
            @Override
            public int compareTo(AdSourceBean other) {
                return Integer.compare(other.weight, weight);
            }
        }
    }

    /**
     * One connect mode (1 = OpenVPN, otherwise IKEv2) with the port configs to try.
     */
    public static class ConnectModesBean {
        /**
         * Any value but 1 falls into the IKEv2 case, including the 0 that a missing key leaves.
         */
        private int mode;
        private List<ConfigsBean> configs;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public List<ConfigsBean> getConfigs() {
            return configs;
        }

        public void setConfigs(List<ConfigsBean> configs) {
            this.configs = configs;
        }

        /**
         * A port (0 = any the server offers), its protocol type (1 TCP, 2 UDP) and timeout in seconds.
         */
        public static class ConfigsBean {
            /**
             * 0 is the any-port case, and it is also what a missing key leaves.
             */
            private int port;
            /**
             * A missing key leaves 0, which is neither of the two listed types.
             */
            private int type;
            private int timeout;

            /**
             * Leaves port, type and timeout at 0 for a parser to fill in.
             */
            public ConfigsBean() {
            }

            /**
             * Builds a config in code; for example, new ConfigsBean(443, 2, 10) is UDP port 443
             * with a 10-second timeout.
             */
            public ConfigsBean(int port, int type, int timeout) {
                this.port = port;
                this.type = type;
                this.timeout = timeout;
            }

            public int getPort() {
                return port;
            }

            public void setPort(int port) {
                this.port = port;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getTimeout() {
                return timeout;
            }

            public void setTimeout(int timeout) {
                this.timeout = timeout;
            }
        }
    }
}
