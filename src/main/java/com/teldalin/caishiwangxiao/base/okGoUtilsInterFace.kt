/*
 * Gives OkGo request callbacks shared ways to show or close a LoadingDialog and to show a QMUI
 * message dialog. Each helper wraps its dialog calls in a try that swallows any exception, so a
 * dialog that can no longer be shown does not crash the callback. Error also cancels every pending
 * request with the given tag. params is one mutable map that all callers share.
 */
package com.teldalin.caishiwangxiao.base

import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

interface okGoUtilsInterFace {
    companion object {
        var  params : HashMap<String,String> = HashMap()
        /**
         * cancelTag runs outside the try, so requests are cancelled even when closing the dialog
         * or showing the message throws.
         */
        fun  Error(
            response: Response<String?>,
            requestCode: Int,
            builder: QMUIDialog.MessageDialogBuilder,
            dialog_book: LoadingDialog,
            tag: Any
        ) {
            try {
                dialog_book.cancel()
                builder.show()
            }catch (e :Exception){

            }
            OkGo.getInstance().cancelTag(tag)
        }
        /**
         * Shows the loading dialog at request start. The onSuccess, onFinsh, Error or
         * onNetWorkError call that follows is what closes it.
         */
        fun  onStart_GET(dialog_book: LoadingDialog ){
            try {

                    dialog_book.show()

            }catch (e :Exception){

            }

        };
        fun  onSuccess(
            response: Response<String?>,
            requestCode: Int,
            dialog_book: LoadingDialog
        ) {
            try {
                dialog_book.cancel()
            }catch (e :Exception){

            }
        }
        fun  onFinsh(  dialog_book: LoadingDialog ){
            try {
                dialog_book.cancel()
            }catch (e :Exception){

            }

        }
        /**
         * Does the same as Error, but pending requests stay active because no tag is cancelled.
         */
        fun  onNetWorkError(  builder: QMUIDialog.MessageDialogBuilder,
                              dialog_book: LoadingDialog
        ){
            try {
                dialog_book.cancel()
                builder.show()
            }catch (e :Exception){

            }

        }
    }

}
