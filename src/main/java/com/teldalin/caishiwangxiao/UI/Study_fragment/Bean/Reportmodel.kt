/*
 * Mutable holder of finished and total counts for questions and videos, plus four metrics.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

class Reportmodel {
    var questionFinishCount = 0
    var questionTotalCount = 0
    var videoFinishCount = 0
    var videoTotalCount = 0
    /**
     * Typed Any but starting as Int zero, so readers must check the type before using these
     * values.
     */
    var questionFailCount: Any = 0
    var questionAccuracy: Any = 0
    var videoWatchTime: Any = 0
    var videoCompleteAccuracy: Any = 0
}
