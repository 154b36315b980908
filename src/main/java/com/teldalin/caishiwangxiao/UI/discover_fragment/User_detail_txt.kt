/*
 * Shows a teacher's introduction that newInstance passes in through arguments. initialize renders
 * it with Html.fromHtml, so any markup in the text appears as formatting instead of raw tags.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.os.Bundle
import android.text.Html
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseFragment
import kotlinx.android.synthetic.main.user_detail_txt_fragment.*

/**
 * 老师详情 - 个人介绍（介绍文字可带 html 标签）
 */
class User_detail_txt : BaseFragment() {

    companion object {
        fun newInstance(introduce: String): User_detail_txt {
            val fragment = User_detail_txt()
            val bundle = Bundle()
            bundle.putString("INTRODUCE", introduce)
            fragment.arguments = bundle
            return fragment
        }
    }

    // The "" default covers a missing key; arguments!! still requires creation through
    // newInstance.
    private val introduce by lazy { arguments!!.getString("INTRODUCE", "") }

    override fun initLayout(): Int {
        return R.layout.user_detail_txt_fragment
    }

    override fun initialize() {
        introduceText.text = Html.fromHtml(introduce)
    }
}
