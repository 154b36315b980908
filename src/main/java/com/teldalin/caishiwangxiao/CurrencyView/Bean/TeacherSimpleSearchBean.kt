/*
 * Plain holder for one teacher search result; every field defaults to empty.
 */
package com.teldalin.caishiwangxiao.CurrencyView.Bean

class TeacherSimpleSearchBean {
    var userId=""
      get()=field

    var teacherImg=""
      get()=field

    var bodyDetails=""
        get()=field

    var userName=""
        get()=field


}
