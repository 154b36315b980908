package com.teldalin.caishiwangxiao.Tools;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.6f;
    private static final float MIN_ALPHA = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        if (!(position >= -1 || position <= 1)) {
            return;
        }
        //获取页面的宽高
        int pageWidthTmp = page.getWidth();
        int pageHeightTmp = page.getHeight();

        // At position 0 the scale is 1, and at 0.25 it is 0.75; from 0.4 outward it stays at
        // MIN_SCALE 0.6, so scaleDownY never exceeds 0.4.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float scaleDownY = 1 - scaleFactor;
        float vertMargin = pageHeightTmp * scaleDownY / 2;
        float horzMargin = pageWidthTmp * scaleDownY / 2;
        //设置缩放中心
        page.setPivotY(0.5f * pageHeightTmp);
        page.setPivotX(0.5f * pageWidthTmp);
        // Pages left of centre move right and pages on the right move left, by half the width
        // shrink less a quarter of the height shrink, pulling neighbours in toward the current
        // page.
        if (position < 0) {
            //往左滑动
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            //往右滑动
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }
        //设置动画效果
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

    }
}
