/*
 * Binds a list of User_Falg_Bean entries using one flag_item layout per row, whose flag text view
 * shows the bean's Flag_name; initLayout returns that layout whatever view type it is given.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_Falg_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class User_detail_falg(context: Context, data: MutableList<User_Falg_Bean>):
    BaseAdapter<User_Falg_Bean>(context, data){




    override fun initLayout(i: Int): Int {
        return initLayout_2(i)
    }

    override fun convert(holder: BaseHolder?, item: User_Falg_Bean?, position: Int) {
        holder!!.setText(R.id.flag,item!!.Flag_name)
    }

    //        布局写在这里
    protected fun initLayout_2(viewType: Int): Int {
        return R.layout.flag_item
    }



}
