// Stand-in for the Aliyun player UI module's AliyunDownloadMediaInfo, with the app's own fields
// (lecture, curriculum id and name): one definition of one vid to download. Two infos are the
// same download when vid and quality match.
package com.aliyun.vodplayerview.utils.download;

public class AliyunDownloadMediaInfo {
    public enum Status {
        Idle, Wait, Start, Stop, Complete, Error
    }

    private String vid = "";
    private String quality = "";
    private String title = "";
    private String coverUrl = "";
    private String format = "mp4";
    private long size;
    private int progress;
    private String savePath = "";
    private int isEncripted;
    private Status status = Status.Idle;
    private String lectureId = "";
    private String curriculumId = "";
    private String curriculumName = "";

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** bytes */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** percent, 0..100 */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** 1 when the file is encrypted with the app's licence, else 0 */
    public int getIsEncripted() {
        return isEncripted;
    }

    public void setIsEncripted(int isEncripted) {
        this.isEncripted = isEncripted;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AliyunDownloadMediaInfo)) return false;
        AliyunDownloadMediaInfo other = (AliyunDownloadMediaInfo) o;
        return String.valueOf(vid).equals(String.valueOf(other.vid))
                && String.valueOf(quality).equals(String.valueOf(other.quality));
    }

    @Override
    public int hashCode() {
        return String.valueOf(vid).hashCode() * 31 + String.valueOf(quality).hashCode();
    }
}
