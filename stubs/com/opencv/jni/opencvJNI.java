// Stand-in for OpenCV's old Android helper (android-opencv): the natives image_pool calls, in the
// small C library stubs/jni/android-opencv (an image pool keeping image pointers by index).
package com.opencv.jni;

public class opencvJNI {
  public final static native long new_image_pool();
  public final static native void delete_image_pool(long jarg1);
  public final static native long image_pool_getImage(long jarg1, image_pool jarg1_, int jarg2);
  public final static native void image_pool_addImage(long jarg1, image_pool jarg1_, int jarg2, long jarg3, PtrMat jarg3_);

  static {
    System.loadLibrary("android-opencv");
  }
}
