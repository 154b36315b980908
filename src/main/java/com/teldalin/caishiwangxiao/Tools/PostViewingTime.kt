/*
 * Builds JSON bodies that record how long a student watched a course video or live broadcast. Both
 * builders read the stored studentIdeaId through Tool_Data and tag the record as a player action
 * under a course. They stamp actionEndTime with the current time, so the moment of the call
 * becomes the end of the viewing window.
 */
package com.teldalin.caishiwangxiao.Tools

import android.util.Log

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils

import org.json.JSONObject

//"actionEndTime":"观看结束日期",
//"actionStartTime":"观看开始时间",
//"activeSourceId":"活动来源id",
//"activeSourceType ":"活动来源",
//"activeType ":"player",
//"topSourceId":"最上级来源id",
class PostViewingTime {
    companion object {
        /**
         * freeVideo chooses activeSourceType "freeVideo" or "video", while free is sent as its own
         * field. An empty StartTime falls back to the current time, which makes start and end
         * nearly equal. remark carries playMills as a number.
         */
        fun PostDemand(free: Boolean, topSourceId: String, Vid: String, StartTime: String, watchTime: Int, playMills: Int, freeVideo: Boolean): JSONObject {
            val jObject = JSONObject()
            jObject.put("studentIdea", Tool_Data.getInstance().get(Utils.getApp(), "studentIdeaId", ""))
            jObject.put("free", free)
            jObject.put("activeType", "player")//"activeType ":"player",
            jObject.put("topSourceId", topSourceId)
            jObject.put("topSourceType", "course")//"topSourceType ":"course",
            if (freeVideo) jObject.put("activeSourceType", "freeVideo")
            else jObject.put("activeSourceType", "video")
            jObject.put("activeSourceId", Vid)
            jObject.put("actionStartTime", if (!StartTime.isEmpty()) StartTime else TimeUtils.getNowString())
            jObject.put("actionEndTime", TimeUtils.getNowString())
            // The formatted watchTime is only logged; the JSON receives the raw seconds below.
            Log.d("actionEndTime", VideoDuration.secToTime(watchTime).toString())
            jObject.put("path", "")
            jObject.put("remark", playMills)
            jObject.put("watchTime", watchTime)
            return jObject
        }

        /**
         * Live variant with no free field and a fixed remark text. StartTime is stored as given,
         * even when empty.
         */
        fun PostBroad(topSourceId: String, Vid: String, StartTime: String, watchTime: Int): JSONObject {
            val jObject = JSONObject()
            jObject.put("studentIdea", Tool_Data.getInstance().get(Utils.getApp(), "studentIdeaId", ""))
            jObject.put("activeType", "player")//"activeType ":"player",
            jObject.put("topSourceId", topSourceId)
            jObject.put("topSourceType", "course")//"topSourceType ":"course",
            jObject.put("activeSourceType", "live")
            jObject.put("activeSourceId", Vid)
            jObject.put("actionStartTime", StartTime)
            jObject.put("actionEndTime", TimeUtils.getNowString())
            Log.d("actionEndTime", VideoDuration.secToTime(watchTime).toString())
            jObject.put("path", "")
            jObject.put("remark", "视频观看上传时间")
            jObject.put("watchTime", watchTime)
            return jObject
        }
    }
}
