/*
 * Getter-only holder for the content object of server answers. Fields a given answer lacks stay
 * null, or 0 for the numbers, so one class serves the profile, engine, upload and list answers
 * alike. gender and audioEngine are plain int codes, while age is a string. Only the nested
 * ResultBean has setters, for the two counters that can change after parsing.
 */
package com.quavidex.phoneticacquisition.bean;

import java.util.List;

/**
 * The "content" of the server's answers: the user profile, the engine, the uploaded file ids and
 * the project/product lists.
 */
public class ServerContent {
    private String userId;
    private String mobile;
    private String fullName;
    private String age;
    private int gender;
    private String province;
    private String city;
    private int audioEngine;
    private String noiseFileId;
    private String audioFileUrl;
    private List<ResultBean> result;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getAudioEngine() {
        return audioEngine;
    }

    public String getNoiseFileId() {
        return noiseFileId;
    }

    public String getAudioFileUrl() {
        return audioFileUrl;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * A project (audio/project, audio/search) or one of its products (audio/product).
     */
    public static class ResultBean {
        private String audioProjectId;
        private String projectName;
        private String productName;
        private String projectProductId;
        /**
         * A long, so values beyond the int range still fit.
         */
        private long addTime;
        private int status;
        /**
         * The total and committed corpus counts; commitCorpusCount has a setter, so it can be
         * raised after a commit without fetching the list again.
         */
        private int totalCorpusCount;
        private int commitCorpusCount;
        /**
         * Not sent by the server: DataListCollectionActivity counts the incomplete products into it.
         */
        private int lastCont;

        public String getAudioProjectId() {
            return audioProjectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getProductName() {
            return productName;
        }

        public String getProjectProductId() {
            return projectProductId;
        }

        public long getAddTime() {
            return addTime;
        }

        public int getStatus() {
            return status;
        }

        public int getTotalCorpusCount() {
            return totalCorpusCount;
        }

        public int getCommitCorpusCount() {
            return commitCorpusCount;
        }

        /**
         * Overwrites the parsed value; nothing here keeps it at or below totalCorpusCount.
         */
        public void setCommitCorpusCount(int commitCorpusCount) {
            this.commitCorpusCount = commitCorpusCount;
        }

        public int getLastCont() {
            return lastCont;
        }

        public void setLastCont(int lastCont) {
            this.lastCont = lastCont;
        }
    }
}
