/*
 * Version-update data: a list of DataBean entries, each holding a force-update flag, a version and
 * an explanation, all kept as strings and reached through plain getters and setters.
 */
package com.ralbeto.cds.Entity;

import java.util.List;

/**
 * 版本更新信息
 */
public class GetVersion {
    /**
     * Null until setData is called; entries are kept in the order given.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Plain bean with a getter and setter for each field and no logic.
     */
    public static class DataBean {
        // "1" 强制更新
        private String isForceUpdate;
        private String version;
        private String explain;

        public String getIsForceUpdate() {
            return isForceUpdate;
        }

        public void setIsForceUpdate(String isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }
}
