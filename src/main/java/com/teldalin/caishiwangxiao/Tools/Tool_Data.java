package com.teldalin.caishiwangxiao.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.utils.AppUtils;

import java.io.File;

public final class Tool_Data {
    private static Tool_Data mInstans;

    //实例化一个对象
    public static Tool_Data getInstance() {//使用单例模式
        // Double-checked locking: the unlocked test skips synchronization once the instance
        // exists, and the second test inside the lock stops two threads that both saw null from
        // each creating one.
        if (mInstans == null) {
            synchronized (Tool_Data.class) {
                if (mInstans == null) {
                    mInstans = new Tool_Data();
                }
            }
        }
        return mInstans;
    }

    private static final String FILE_NAME = "cswxLocalData";

    // Question-bank values the homework answer screen compares with: collect request (1, 0
    // cancels) and the collected / not collected label (the CodeConstant flags), the answer
    // modes (0 normal practice, 1 exam practice, 2 recite) and the auto-next setting that is on.
    public static final byte COLLECTION = 1;
    public static final byte COLLECTION_COLLECTION = 127;
    public static final byte COLLECTION_DEL = -128;
    public static final int QUESTION_NORMAL = 0;
    public static final int QUESTION_PRACTICE = 1;
    public static final int QUESTION_ANSWER = 2;
    public static final byte AUTOMATIC_SWITCH = 1;

    /**
     * 存放数据：存放Integer,String,Boolean
     **/
    public void put(Context context, String key, Object object) {
        // 得到SharedPreferences本地文件对象
        SharedPreferences localData = null;
        // 私有模式
        localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        //获取的数据类型
        String type = object.getClass().getSimpleName();
        //SharedPreferences.Editor 编辑器（编辑具体要存入的内容）
        SharedPreferences.Editor editor = localData.edit();
        // The type is chosen by simple class name, so only Integer, String and Boolean are
        // written; any other type, such as Long, reaches apply() with nothing put, and a null
        // object throws before any edit.
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        }
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        }
        if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        }
        editor.apply();
    }

    /**
     * 获得存放至本地的数据
     */
    public Object get(Context context, String key, Object object) {
        SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // 得到数据的类型
        String type = object.getClass().getSimpleName();
        // The default also decides the type read back: get(ctx, key, 0) reads an int and get(ctx,
        // key, false) a boolean, while a default of any other type returns null.
        if ("Integer".equals(type)) {
            return localData.getInt(key, (Integer) object);
        } else if ("String".equals(type)) {
            return localData.getString(key, (String) object);
        } else if ("Boolean".equals(type)) {
            return localData.getBoolean(key, (Boolean) object);
        }
        return null;
    }

    /**
     * 清空全部信息
     */
    public void clear(Context context) {
        new File("/data/data/" + AppUtils.getPackageName(context) + "/shared_prefs", "config.xml").exists();
        SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (localData != null) {
            // commit() writes synchronously, so the file is already cleared when clear() returns;
            // every key in FILE_NAME is removed, including the login state and the token.
            localData.edit().clear().commit();
        }
    }
    //整型
    //添加进去
    public void putInt(Context context, String key, int value) {
        // 得到SharedPreferences本地文件对象
        SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = localData.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    //取出来
    public int getInt(Context context, String key, int Value) {
        SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return localData.getInt(key, Value);
    }

    //长整型
    //添加进去
    public void putLong(Context context, String key, Long value) {
        // 得到SharedPreferences本地文件对象
        SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = localData.edit();
        // The Long parameter is unboxed here, so a null value throws a NullPointerException.
        editor.putLong(key, value);
        editor.apply();
    }

    //取出来
    public Long getLong(Context context, String key, Long Value) {
        SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return localData.getLong(key, Value);
    }

    // 字符串
    //取出来
    public String get(Context context, String key, String Value) {
        // Any exception, including one from a null default, makes this return null rather than the
        // stored string.
        try {
            SharedPreferences localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String type = Value.getClass().getSimpleName();
            if ("String".equals(type)) {
                return localData.getString(key, Value);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    //添加进去
    public void put(Context context, String key, String value) {
        // 得到SharedPreferences本地文件对象
        SharedPreferences localData;
        // 私有模式
        localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = localData.edit();
        if ("String".equals(type)) {
            editor.putString(key, value);
            editor.apply();
        }
    }
//-----------------------登陆状态------------------------------
    //取出来
    public Boolean get_State(Context context){

        // A missing key reads as false, so a fresh install or a cleared file counts as logged out.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("LOGIN_STATE",false);
    }

    //添加进去
    public void put_State(Context context, Boolean value){
        // 得到SharedPreferences本地文件对象
        SharedPreferences localData;
        // 私有模式
        localData = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = localData.edit();
        if ("Boolean".equals(type)) {
            editor.putBoolean("LOGIN_STATE",(boolean)value);
            editor.apply();
        }
    }

    //获取保存的登陆的唯一Token
    public String Get_Token(Context context){
        // This resolves to the String overload of get, so a missing token comes back as the
        // four-letter text "null" rather than a null reference, and callers must compare against
        // that text.
        return get(context,"Token","null");

    }
    //保存登陆的唯一Token
    public void Save_Token(Context context,String token){
        // This goes through put(Context, String, String), so a null token throws on getClass() and
        // nothing is stored.
        put(context,"Token",token);
    }
}
