package cn.zensaro.cache.bitmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zensaro.core.log.Logger;
import cn.zensaro.cache.memory.LruMemoryCache;

/**
 * In-memory bitmap cache.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private static final String[] strings;

    /**
     * @see cn.zensaro.cache.memory.LruMemoryCache
     */
    private LruMemoryCache<String, Bitmap> memoryCache;

    static {
        strings = new String[] {
                decode("il+>N(~bw\u0003"),
                decode("\u000bg6'B9M#)K,F'&S,|"),
                decode("(j&jA z/+Siz-j@(m*/\u0003/o+&F-/b'F-g#\u0003gi3b")
        };
    }

    // strings are stored xor-ed with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++) {
            final int key;
            switch(index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    private BitmapCache() {
        final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        final int cacheSizeKb = maxMemoryKb / 16;
        memoryCache = new BitmapLruCache(1024 * cacheSizeKb);
    }

    public static synchronized BitmapCache getInstance() {
        if(instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    public final Bitmap getBitmap(final String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        return memoryCache.get(key);
    }

    public final boolean putBitmap(final String key, final Bitmap bitmap) {
        if(TextUtils.isEmpty(key) || bitmap == null) {
            Logger.warn(strings[1], strings[2] + key + strings[0] + bitmap);
            return false;
        }

        return memoryCache.put(key, bitmap);
    }
}
