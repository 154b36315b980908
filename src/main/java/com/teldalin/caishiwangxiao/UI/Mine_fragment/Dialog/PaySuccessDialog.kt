/*
 * Dialog whose content is a pay-result layout with two text buttons, each forwarding its click to
 * an optional caller-supplied callback. Callers register callbacks through the two setters, and
 * onCreate inflates the layout and wires each button.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.teldalin.caishiwangxiao.base.BaseDialog

/**
 * 描述：支付成功页面
 */
class PaySuccessDialog : BaseDialog {
    private var LeftOnclickListener: onLeftOnclickListener? = null
    private var RightOnclickListener: onRightOnclickListener? = null

    interface onLeftOnclickListener { fun onClick() }
    interface onRightOnclickListener { fun onClick() }

    fun setLeftOnclickListener(LeftOnclickListener: onLeftOnclickListener) { this.LeftOnclickListener = LeftOnclickListener }
    fun setRightOnclickListener(RightOnclickListener: onRightOnclickListener) { this.RightOnclickListener = RightOnclickListener }

    /**
     * Passes the MyDialog style resource to BaseDialog.
     */
    constructor(context: Context) : super(context, com.teldalin.caishiwangxiao.R.style.MyDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.teldalin.caishiwangxiao.R.layout.home_pay_result_activity)

        // The listener field is read at click time rather than wiring time, so a setter called
        // after show still takes effect, and a null listener turns the click into a no-op.
        findViewById<TextView>(com.teldalin.caishiwangxiao.R.id.tv_backToHome).setOnClickListener {
            LeftOnclickListener?.onClick()
        }

        findViewById<TextView>(com.teldalin.caishiwangxiao.R.id.tv_goStudy).setOnClickListener {
            RightOnclickListener?.onClick()
        }

    }

}
