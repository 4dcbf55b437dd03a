/*
 * Wraps Glide to load a drawable resource or a URL into an ImageView for the given context; the
 * overloads differ only in the options they add to the request.
 */
package com.selvavo.library.base.image

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object ImageHelper{

    fun loadImage(context: Context,imageView: ImageView,resId:Int){
        Glide.with(context).load(resId).into(imageView)
    }

    fun loadImage(context: Context,imageView: ImageView,imgUrl:String){
        Glide.with(context)
            .load(imgUrl)
            .into(imageView)
    }

    /**
     * The same drawable is used as placeholder and error image, shown while loading and if the
     * load fails.
     */
    fun loadImage(context: Context,imageView: ImageView,placeHolder:Int,imgUrl:String?){
        Glide.with(context)
            .load(imgUrl)
            .placeholder(placeHolder).error(placeHolder)
            .into(imageView)
    }

    /**
     * The image is center-cropped first, then its corners are rounded with radius roundCorner in
     * pixels, 8 by default.
     */
    fun loadRoundImage(context: Context,imageView: ImageView,imgUrl:String,roundCorner:Int = 8){
        Glide.with(context)
            .load(imgUrl)
            .apply(RequestOptions()
                .transform(CenterCrop(),RoundedCorners(roundCorner))
            )
            .into(imageView)
    }

}
