/*
 * Base class for image requests. It holds the caller's object and an MD5 key from which the local
 * cache file path is derived, and leaves producing the bitmap to fetchImage in subclasses. Two
 * requests of the same class are equal when their MD5 keys match, which the image pool uses to
 * drop duplicate tasks.
 */
package com.iqiyi.share.controller.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iqiyi.share.system.Tools;

/**
 * 图片请求的基类
 */
public abstract class BaseImageRequest
{
    private Object extraObj = null;
    private String imgPath = null;
    /**
     * Set only through generateImageCachePath, together with imgPath.
     */
    private String md5Code = null;

    /**
     * @return the extraObj 报存外面传进来的object的对象
     */
    public Object getExtraObj()
    {
        return extraObj;
    }

    /**
     * @param extraObj the extraObj to set
     */
    public void setExtraObj(Object extraObj)
    {
        this.extraObj = extraObj;
    }

    /**
     * @return the md5Code 当前这张图片md5后的结果
     */
    public String getMd5Code()
    {
        return md5Code;
    }

    /**
     * @return the imgPath 当前这张图片本地的路径
     */
    public String getImgPath()
    {
        return imgPath;
    }

    /**
     * @param md5Code 图片md5后的结果，用它拼出相应的本地缓存路径；为空时清空md5Code和路径
     */
    public void generateImageCachePath(String md5Code)
    {
        // Example: key abc gives IMAGE_CACHE_DIRECTORY + abc.cov; an empty or null key clears both
        // fields, so getImgPath then returns null.
        if (TextUtils.isEmpty(md5Code))
        {
            this.md5Code = null;
            this.imgPath = null;
        } else
        {
            String imgPath = Tools.IMAGE_CACHE_DIRECTORY + md5Code + ".cov";
            this.md5Code = md5Code;
            this.imgPath = imgPath;
        }
    }

    /**
     * 用来获取图片资源，不同的图片类的实现需要实现
     *
     * @return Bitmap
     */
    public abstract Bitmap fetchImage();

    /**
     * Only md5Code feeds the hash, matching equals; extraObj and imgPath play no part.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((md5Code == null) ? 0 : md5Code.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        BaseImageRequest other = (BaseImageRequest) obj;
        if (md5Code == null)
        {
            if (other.md5Code != null)
            {
                return false;
            }
        } else if (!md5Code.equals(other.md5Code))
        {
            return false;
        }
        return true;
    }
}
