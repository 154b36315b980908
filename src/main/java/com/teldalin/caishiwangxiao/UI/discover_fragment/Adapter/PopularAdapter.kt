/*
 * Binds a ranked popular-search list with one layout for every row; each row shows its popularName
 * and a rank number equal to its position plus one.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.PopularBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class PopularAdapter(context: Context, data: MutableList<PopularBean>):
    BaseAdapter<PopularBean>(context, data){


//    布局写在这里
    override fun initLayout(i: Int): Int {
        return initLayout_2(i)
    }

    override fun convert(holder: BaseHolder?, item: PopularBean?, position: Int) {

        // The first three positions get their own badge backgrounds, and every later one shares
        // popolarsearchother; for example, position 4 shows "5" on that background.
        when(position){
            0 ->holder!!.setText(R.id.paihang, "1")
                .setBackgroundRes(R.id.paihang,R.drawable.popolarsearchone)
                .setText(R.id.subtitle, item!!.popularName)

            1 ->holder!!.setText(R.id.paihang, "2")
                .setBackgroundRes(R.id.paihang,R.drawable.popolarsearchtwo)
                .setText(R.id.subtitle, item!!.popularName)

            2 ->holder!!.setText(R.id.paihang, "3")
                .setBackgroundRes(R.id.paihang,R.drawable.popolarsearchthree)
                .setText(R.id.subtitle, item!!.popularName)

            else ->holder!!.setText(R.id.paihang, (position+1).toString())
                .setBackgroundRes(R.id.paihang,R.drawable.popolarsearchother)
                .setText(R.id.subtitle, item!!.popularName)

        }
    }

    /**
     * The view type is ignored, so all rows use poplarsearchitem.
     */
    protected fun initLayout_2(viewType: Int): Int {
        return R.layout.poplarsearchitem
    }
}
