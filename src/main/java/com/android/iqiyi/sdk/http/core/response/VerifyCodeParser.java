package com.android.iqiyi.sdk.http.core.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * A verification code picture: the body must be an image, the result is its Bitmap.
 */
public class VerifyCodeParser implements ResponseParser {

    @Override
    public Object parse(byte[] body, String contentType) throws Exception {
        Bitmap picture = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
        if (picture == null) {
            throw new IOException("not an image: " + contentType);
        }
        return picture;
    }
}
