/*
 * Shows one image full screen from a path or URL passed in the launching intent. It loads the
 * image with Glide and closes when the image is tapped. startImg builds that intent, and the lazy
 * properties read its extras on first use inside onCreate.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.animation.Interpolator

import com.bumptech.glide.Glide
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.alivod_view.ScreenUtils
import com.teldalin.caishiwangxiao.base.BaseActivity
import kotlinx.android.synthetic.main.browseimg.*

class BrowseIMG : BaseActivity() {


    private val IMG: String by lazy {
        intent.getStringExtra("IMG")
    }

    // Falls back to the screen size when the caller supplied no extra, and the same holds for
    // width below.
    private val height: Int by lazy {
        intent.getIntExtra("height", ScreenUtils.getHeight(this))
    }
    private val width: Int by lazy {
        intent.getIntExtra("width", ScreenUtils.getWidth(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.browseimg)

        imageView!!.setOnClickListener {
            finish()
        }
        Log.d("SeeImagePath",IMG)
        Glide.with(this).load(IMG).into(imageView!!)
        imageView.enable()
        val info = imageView.info
        imageView.animaFrom(info)
        imageView.animaTo(info, Runnable {  })
        imageView.animaDuring = 500
        imageView.getAnimaDuring()
        imageView.maxScale = 3f
        // Returns 1 for every input fraction, so any animation driven by this interpolator shows
        // its end state at once.
        imageView.interpolator = Interpolator {
            1f
        }
        imageView.maxScale
    }

    companion object {
        fun startImg(context: Context, img: String,width:Int,height:Int) {
            val intent = Intent(context, BrowseIMG::class.java)
            intent.putExtra("IMG", img)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            // Needed when context is not an Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
