/*
 * Callback that receives an integer result code from an encoder.
 */
package com.iqiyi.video.camcorder;

public abstract interface IEncoderResultsListener
{
  public abstract void onEncoderResults(int resultCode);
}
