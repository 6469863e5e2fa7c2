/*
 * Getter-only holder for the parsed update file; each entry carries a project, a version name and
 * code, a description and a file. versionCode is kept as a string, so 10 sorts before 9 unless it
 * is parsed as a number.
 */
package com.quavidex.phoneticacquisition.bean;

import java.util.List;

/**
 * The update file: one entry per project.
 */
public class AppBean {
    private List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    public static class UpdatesBean {
        private String project;
        private String versionName;
        private String versionCode;
        private String description;
        private String file;

        public String getProject() {
            return project;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getDescription() {
            return description;
        }

        public String getFile() {
            return file;
        }
    }
}
