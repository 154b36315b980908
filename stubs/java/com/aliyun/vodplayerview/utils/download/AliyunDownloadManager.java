// Stand-in for the Aliyun player UI module's download manager, as the app customised it (the
// 4-argument prepareDownload that carries curriculum and lecture). No VOD service is here: a
// prepared vid offers the definitions below, a download advances by time on the main looper and
// completes by recording the video's details in its file under the download folder. The list is
// kept in the module's database (DatabaseManager); downloads left running or waiting by an
// earlier run come back as stopped.
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayerview.utils.database.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AliyunDownloadManager {
    /** a queue the app also reads by index */
    public static class MediaQueue extends ConcurrentLinkedQueue<AliyunDownloadMediaInfo> {
        public AliyunDownloadMediaInfo get(int index) {
            int i = 0;
            for (AliyunDownloadMediaInfo info : this) {
                if (i++ == index) {
                    return info;
                }
            }
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
    }

    /** the definitions a vid is offered in */
    private static final String[] QUALITIES = {"LD", "SD", "HD"};
    /**
     * Progress grows by STEP_PERCENT every STEP_MS, so a download from 0 completes after ten
     * steps, about 3 s, whatever the video's size; the real manager's progress follows the data it
     * fetches.
     */
    private static final int STEP_PERCENT = 10;
    private static final long STEP_MS = 300;

    private static AliyunDownloadManager instance;
    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaQueue downloadingList = new MediaQueue();
    private final MediaQueue stopedList = new MediaQueue();
    private final MediaQueue waitedList = new MediaQueue();
    /** the pending progress step of each running download */
    private final Map<AliyunDownloadMediaInfo, Runnable> steps = new IdentityHashMap<>();
    private AliyunDownloadInfoListener listener;
    private String encryptFilePath;
    private String downloadDir;
    private int maxNum = 3;

    private AliyunDownloadManager(Context context) {
        this.context = context;
        DatabaseManager db = DatabaseManager.getInstance();
        List<AliyunDownloadMediaInfo> unfinished = db.selectDownloadingList();
        unfinished.addAll(db.selectStopedList());
        for (AliyunDownloadMediaInfo info : unfinished) {
            if (info.getStatus() != AliyunDownloadMediaInfo.Status.Error) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
                db.save(info);
            }
            stopedList.add(info);
        }
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context);
        }
        return instance;
    }

    public void setEncryptFilePath(String path) {
        encryptFilePath = path;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /** how many downloads run at once; the others wait */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        startWaiting();
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        this.listener = listener;
    }

    public MediaQueue getDownloadingList() {
        return downloadingList;
    }

    public MediaQueue getStopedList() {
        return stopedList;
    }

    public MediaQueue getWaitedList() {
        return waitedList;
    }

    /** reports the definitions the vid can be downloaded in (onPrepared), or an error */
    public void prepareDownload(VidSts vidSts, final String curriculumId, final String curriculumName,
                                final String lectureId) {
        final String vid = vidSts.getVid();
        // Only checks that the three strings are non-empty: expired or wrong credentials still
        // prepare here, while the real manager reports an error when the service rejects them.
        final boolean hasSts = !TextUtils.isEmpty(vidSts.getAccessKeyId())
                && !TextUtils.isEmpty(vidSts.getAccessKeySecret())
                && !TextUtils.isEmpty(vidSts.getSecurityToken());
        // The flag only tells whether the licence file exists; record() writes the same plain text
        // either way, whereas the real manager encrypts the saved file.
        final int encrypted = encryptFilePath != null && new File(encryptFilePath).isFile() ? 1 : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(vid) || !hasSts) {
                    AliyunDownloadMediaInfo info = newInfo(vid, "", curriculumId, curriculumName, lectureId, encrypted);
                    if (listener != null) {
                        listener.onError(info, ErrorCode.ERROR_SERVER_POP_UNKNOWN,
                                TextUtils.isEmpty(vid) ? "vid is empty" : "STS credentials are missing", "");
                    }
                    return;
                }
                List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
                for (String quality : QUALITIES) {
                    infos.add(newInfo(vid, quality, curriculumId, curriculumName, lectureId, encrypted));
                }
                if (listener != null) {
                    listener.onPrepared(infos);
                }
            }
        });
    }

    private static AliyunDownloadMediaInfo newInfo(String vid, String quality, String curriculumId,
                                                   String curriculumName, String lectureId, int encrypted) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(vid);
        // no service to ask for the video's title: the vid stands for it
        info.setTitle(vid);
        info.setQuality(quality);
        info.setIsEncripted(encrypted);
        info.setCurriculumId(curriculumId);
        info.setCurriculumName(curriculumName);
        info.setLectureId(lectureId);
        return info;
    }

    public void startDownload(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        AliyunDownloadMediaInfo known = find(info);
        if (known != null && downloadingList.contains(known)) {
            return;
        }
        if (known == null) {
            known = info;
            if (listener != null) {
                listener.onAdd(known);
            }
        }
        stopedList.remove(known);
        waitedList.remove(known);
        if (downloadingList.size() < maxNum) {
            run(known);
        } else {
            known.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            waitedList.add(known);
            DatabaseManager.getInstance().save(known);
            if (listener != null) {
                listener.onWait(known);
            }
        }
    }

    private void run(final AliyunDownloadMediaInfo info) {
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        if (info.getProgress() >= 100) {
            info.setProgress(0);
        }
        downloadingList.add(info);
        DatabaseManager.getInstance().save(info);
        if (listener != null) {
            listener.onStart(info);
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                step(info, this);
            }
        };
        steps.put(info, step);
        handler.postDelayed(step, STEP_MS);
    }

    private void step(AliyunDownloadMediaInfo info, Runnable next) {
        if (steps.get(info) != next) {
            return; // stopped or deleted meanwhile
        }
        info.setProgress(Math.min(100, info.getProgress() + STEP_PERCENT));
        if (info.getProgress() < 100) {
            DatabaseManager.getInstance().save(info);
            if (listener != null) {
                listener.onProgress(info, info.getProgress());
            }
            handler.postDelayed(next, STEP_MS);
            return;
        }
        steps.remove(info);
        downloadingList.remove(info);
        try {
            File file = record(info);
            info.setSavePath(file.getAbsolutePath());
            info.setSize(file.length());
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            DatabaseManager.getInstance().save(info);
            if (listener != null) {
                listener.onProgress(info, 100);
                listener.onCompletion(info);
            }
        } catch (IOException e) {
            info.setProgress(0);
            info.setStatus(AliyunDownloadMediaInfo.Status.Error);
            stopedList.add(info);
            DatabaseManager.getInstance().save(info);
            if (listener != null) {
                listener.onError(info, ErrorCode.ERROR_UNKNOWN_ERROR, e.getMessage(), "");
            }
        }
        startWaiting();
    }

    /** the downloaded file: the video's details, as no stream can be fetched here */
    private File record(AliyunDownloadMediaInfo info) throws IOException {
        File dir = downloadDir != null ? new File(downloadDir)
                : new File(context.getExternalFilesDir(null), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // For vid abc in HD with the default format this is abc_HD.mp4, though it holds only the
        // text below, not the media the real manager saves.
        File file = new File(dir, info.getVid() + "_" + info.getQuality() + "." + info.getFormat());
        String text = "vid=" + info.getVid() + "\nquality=" + info.getQuality() + "\ntitle=" + info.getTitle()
                + "\nlectureId=" + info.getLectureId() + "\ncurriculumId=" + info.getCurriculumId()
                + "\nencrypted=" + info.getIsEncripted() + "\n";
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return file;
    }

    private void startWaiting() {
        while (downloadingList.size() < maxNum && !waitedList.isEmpty()) {
            run(waitedList.poll());
        }
    }

    public void stopDownload(AliyunDownloadMediaInfo info) {
        if (stop(info)) {
            startWaiting();
        }
    }

    /** stops each of them; none of the waiting downloads takes their place */
    public void stopDownloads(Collection<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) {
            stop(info);
        }
    }

    private boolean stop(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo known = info == null ? null : find(info);
        if (known == null || !(downloadingList.remove(known) | waitedList.remove(known))) {
            return false;
        }
        cancelSteps(known);
        known.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        stopedList.add(known);
        DatabaseManager.getInstance().save(known);
        if (listener != null) {
            listener.onStop(known);
        }
        return true;
    }

    /** stops the download and deletes its file (the app removes the database row itself) */
    public void deleteFile(AliyunDownloadMediaInfo info) {
        if (info == null) {
            return;
        }
        AliyunDownloadMediaInfo known = find(info);
        boolean wasRunning = false;
        if (known != null) {
            wasRunning = downloadingList.remove(known);
            waitedList.remove(known);
            stopedList.remove(known);
            cancelSteps(known);
        }
        String path = known != null && !TextUtils.isEmpty(known.getSavePath()) ? known.getSavePath() : info.getSavePath();
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
        if (listener != null) {
            listener.onDelete(known != null ? known : info);
        }
        if (wasRunning) {
            startWaiting();
        }
    }

    private AliyunDownloadMediaInfo find(AliyunDownloadMediaInfo info) {
        for (MediaQueue queue : new MediaQueue[]{downloadingList, waitedList, stopedList}) {
            Iterator<AliyunDownloadMediaInfo> it = queue.iterator();
            while (it.hasNext()) {
                AliyunDownloadMediaInfo known = it.next();
                if (known.equals(info)) {
                    return known;
                }
            }
        }
        return null;
    }

    private void cancelSteps(AliyunDownloadMediaInfo info) {
        Runnable step = steps.remove(info);
        if (step != null) {
            handler.removeCallbacks(step);
        }
    }
}
