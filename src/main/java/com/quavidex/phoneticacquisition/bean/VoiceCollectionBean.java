/*
 * Server answer whose content is a list of corpus entries, on top of HttpBaseBean's fields.
 * Entries are filled by parsing. The audio address, the commit count and lastCont also have
 * setters, so they can change after a recording.
 */
package com.quavidex.phoneticacquisition.bean;

import java.util.List;

public class VoiceCollectionBean extends HttpBaseBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * A corpus sentence (audio/corpusHdr) or one of its speed variants (audio/corpusDetail).
     */
    public static class ContentBean {
        private String productCorpusId;
        private String corpusSpeedId;
        private String description;
        /**
         * The speed, 1-based into the speed_type labels.
         */
        private int type;
        private String audioFileUrl;
        /**
         * Total and committed counts; the committed count can be changed after parsing to reflect
         * a new commit.
         */
        private int totalCorpusCount;
        private int commitCorpusCount;
        /**
         * Not sent by the server: set when at most this variant is left to record.
         */
        private boolean lastCont;

        public String getProductCorpusId() {
            return productCorpusId;
        }

        public String getCorpusSpeedId() {
            return corpusSpeedId;
        }

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }

        public String getAudioFileUrl() {
            return audioFileUrl;
        }

        public void setAudioFileUrl(String audioFileUrl) {
            this.audioFileUrl = audioFileUrl;
        }

        public int getTotalCorpusCount() {
            return totalCorpusCount;
        }

        public int getCommitCorpusCount() {
            return commitCorpusCount;
        }

        public void setCommitCorpusCount(int commitCorpusCount) {
            this.commitCorpusCount = commitCorpusCount;
        }

        public boolean isLastCont() {
            return lastCont;
        }

        public void setLastCont(boolean lastCont) {
            this.lastCont = lastCont;
        }
    }
}
