/*
 * Keeps the signed-in user's session details, profile fields, flags and device identifiers in one
 * private SharedPreferences file, reached each time through getSp. Token, avatar URL, nickname,
 * student ID, login type, category ID and user ID pass through encode on save and decode on read,
 * so they sit in the file as Base64 text. Mobile, idea, user type, image host and the phone
 * identifiers are stored as given, and the MAC bytes have their own Base64 pair. A getter must
 * undo exactly what its saver did, so changing one side of a pair means changing the other. Every
 * save uses apply(), so the disk write is asynchronous, but later reads in the same process
 * already see the new value.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.blankj.utilcode.util.Utils

import java.nio.charset.Charset

object SpTool {
    @JvmField
    val USER_PHONE_MAC = "user_phone_mac_address"
    /**
     * 手机Mac地址字节的键
     */
    @JvmField
    val USER_PHONE_MAC_BYTE = "user_phone_mac_address_byte"
    /**
     * 手机IMEI的键
     */
    @JvmField
    val USER_PHONE_IMEI = "user_phone_imei"

    @JvmField
    val USER_PHONE_IMSI = "user_phone_imsi"
    /**
     * SP键值
     */
    private val TOKEN = "credential"
    private val HEAD_PORTRAIT = "headUrl"
    private val NICKNAME = "nickName"
    private val STUDENT_ID = "studentId"
    private val LOGIN_STATUS = "LOGIN_STATE"
    private val LOGIN_TYPE = "LoginType"
    private val SEX = "sex"
    private val AUTOMATIC_STATUS = "2790462FABC009AB"
    private val MOBILE = "mobile"
    /**
     * Kept apart from STUDENT_IDEA; the login screens store the user type under this key.
     */
    private val USER_TYPE = "UserType"
    private val STUDENT_IDEA = "studentIdeaId"//用户标识
    private val CATEGORY_ID = "16AD9C64C7D45726"//分类id
    private val USER_ID = "658FBD15557CF1C4"
    private val DEFAULT_CATEGORY_STATUS = "44F3594E3F230FE2"
    private val IS_GUDIE_FINISHED = "FD0433B20AC62D24" //新手指导是否完成
    private val Agreement="Agreement"
    /**
     * Shared single instance whose fields are the string values expected by savelogintype and
     * compared against getlogintype.
     */
    @JvmField
    val loginType =  LoginMode()
    private val ImgHost="ImgHost"
    /**
     * 登陆方式
     */
    class LoginMode(){
        val wexin="weixin"
        val phone="phone"
        val tourists="tourists"
    }

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline; decode accepts that layout, so
     * stored values round-trip.
     */
    fun encode(byteArray: ByteArray): String {
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    fun encode(str: String): String {
        return Base64.encodeToString(str.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
    }

    /**
     * Getters pass "" as their default; decoding it gives an empty string, so a missing key reads
     * as "".
     */
    fun decode(str: String): String {
        return String(Base64.decode(str, Base64.DEFAULT), Charset.defaultCharset())
    }

    fun getSp(): SharedPreferences{
        return Utils.getApp().getSharedPreferences("cswxLocalData", Context.MODE_PRIVATE)
    }

    /**
     * 存储用户登录后token
     */
    fun saveToken(token: String) {
        getSp().edit().putString(TOKEN, encode(token)).apply()
    }

    /**
     * 获取用户登录后token
     */
    val token: String
        get() = decode(getSp().getString(TOKEN, "")!!)

    /**
     * 清除数据
     */
    fun clear(): SharedPreferences.Editor {
        // Only builds the edit; nothing is removed until the caller calls apply() or commit() on
        // the returned editor.
        return getSp().edit().clear()
    }

    /**
     * 保存用户头像图片Url
     */
    fun saveHeadPortrait(headPortrait: String) {
        getSp().edit().putString(HEAD_PORTRAIT, encode(headPortrait)).apply()
    }

    /**
     * 获取用户图像
     */
    fun getHeadPortrait() =
        decode(getSp().getString(HEAD_PORTRAIT, "")!!)

    /**
     * 保存昵称
     */
    fun saveNickname(nickname: String) {
        getSp().edit().putString(NICKNAME, encode(nickname)).apply()
    }

    /**
     * 获取昵称
     */
    fun getNickname():String{
        return decode(getSp().getString(NICKNAME, "null")!!)
    }



    /**
     * 保存学生ID
     */
    fun saveStudentId(studentId: String) {
        getSp().edit().putString(STUDENT_ID, encode(studentId)).apply()
    }

    /**
     * 获取学生ID
     */
    fun getStudentId() =
        decode(getSp().getString(STUDENT_ID, "")!!)

    fun savelogintype(login_type:String) {
        getSp().edit().putString(LOGIN_TYPE, encode(login_type)).apply()

    }

    fun getlogintype():String{
        return decode(getSp().getString(LOGIN_TYPE, "")!!)

    }
    /**
     * Returns the constant holder, not the stored value; use getlogintype for what was saved.
     */
    fun getLoginType():LoginMode{
        return loginType

    }

    fun saveSex(sex : Int) {
        getSp().edit().putInt(SEX, sex).apply()
    }

    /**
     * Falls back to 1 when no sex has been saved.
     */
    fun getSex() = getSp().getInt(SEX, 1)

    fun saveAutomaticStatus(status : Int){
        getSp().edit().putInt(AUTOMATIC_STATUS, status).apply()
    }

    /**
     * Falls back to 0 when no status has been saved.
     */
    fun getAutomaticStatus() = getSp().getInt(AUTOMATIC_STATUS, 0)

    fun saveLoginStatus(status : Boolean){
        getSp().edit().putBoolean(LOGIN_STATUS, status).apply()
    }

    fun getLoginStatus() = getSp().getBoolean(LOGIN_STATUS,false)

    fun saveMobile(mobile:String){
        getSp().edit().putString(MOBILE,mobile).apply()
    }

    fun getMobile():String{
        // A stored literal "null" string is turned into "", as is a missing key.
        return if (getSp().getString(MOBILE,"")!="null") getSp().getString(MOBILE,"")!!
        else{
            ""
        }
    }

    fun saveIdea(idea:String){
        getSp().edit().putString(STUDENT_IDEA,idea).apply()
    }

    /**
     * Stored raw, without encode, and typed nullable because getString is.
     */
    fun getIdea():String?{
        return getSp().getString(STUDENT_IDEA,"")
    }

    fun saveUserType(userType:String){
        getSp().edit().putString(USER_TYPE,userType).apply()
    }

    fun getUserType(): String? {
        return getSp().getString(USER_TYPE,"")
    }

    fun saveCategoryId(id:String){
        getSp().edit().putString(CATEGORY_ID, encode(id)).apply()
    }

    fun getCategoryId():String{
        return decode(getSp().getString(CATEGORY_ID,"")!!)
    }

    fun saveUserId(id:String){
        getSp().edit().putString(USER_ID, encode(id)).apply()
    }

    fun getUserId():String{
        return decode(getSp().getString(USER_ID,"")!!)
    }
    fun saveDefaultCategoryStatus(status:Boolean){
        getSp().edit().putBoolean(DEFAULT_CATEGORY_STATUS,status).apply()
    }

    fun getDefaultCategoryStatus(): Boolean {
        return getSp().getBoolean(DEFAULT_CATEGORY_STATUS,false)
    }
    fun saveIsGuideFinished(status:Boolean){
        getSp().edit().putBoolean(IS_GUDIE_FINISHED,status).apply()
    }

    val isGuideFinished: Boolean
        get() = getSp().getBoolean(IS_GUDIE_FINISHED,false)
    fun saveIsAgreement(status:Boolean){
        getSp().edit().putBoolean(Agreement,status).apply()
    }

    val isAgreement: Boolean
        /**
         * Gives Java callers getIsAgreement() instead of the default isAgreement().
         */
        @JvmName("getIsAgreement") get() = getSp().getBoolean(Agreement,false)

    fun saveImgHost(url:String){
        getSp().edit().putString(ImgHost,url).apply()
    }

    val imgHost: String?
        get() = getSp().getString(ImgHost,"https://img-host.example")

    /**
     * 获取手机mac地址
     */
    fun getPhoneMac():String {
        return getSp().getString(USER_PHONE_MAC,"")!!
    }

    /**
     * 存储手机mac地址
     */
    fun savePhoneMac(address: String?) {
        // Passing null to putString removes the key, after which getPhoneMac returns "".
        getSp().edit().putString(USER_PHONE_MAC, address).apply()
    }

    /**
     * 获取手机mac地址字节，未存储时返回空数组
     */
    fun getPhoneMacByte(): ByteArray {
        val result = getSp().getString(USER_PHONE_MAC_BYTE, "")
        // Covers both a missing key and an empty stored string.
        if (result.isNullOrEmpty()) {
            return ByteArray(0)
        }
        // Reverses savePhoneMacByte, which stored the bytes as Base64 text.
        return Base64.decode(result.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }


    fun savePhoneMacByte(address: ByteArray?) {
        getSp().edit().putString(USER_PHONE_MAC_BYTE,String(android.util.Base64.encode(address, android.util.Base64.DEFAULT))).apply()
    }

    fun getPhoneIMEI():String?{
        return getSp().getString(USER_PHONE_IMEI,"")
    }

    fun savePhoneIMEI(IMEI:String?){
        getSp().edit().putString(USER_PHONE_IMEI,IMEI).apply()
    }

    fun getPhoneIMSI():String?{
        return getSp().getString(USER_PHONE_IMSI,"")
    }

    /**
     * The parameter name says IMEI, but the value goes under the IMSI key read by getPhoneIMSI.
     */
    fun savePhoneIMSI(IMEI:String?){
        getSp().edit().putString(USER_PHONE_IMSI,IMEI).apply()
    }
}
