/*
 * Declares the native entry points behind the Java wrappers and loads their two libraries when the
 * class is first initialized. Each Processor_ method takes the raw pointer and then the wrapper
 * object, followed by the call's own arguments. The class is package-private, so code outside this
 * package reaches it only through Processor.
 */
package com.bravivan.cvcamera.jni;

import com.opencv.jni.image_pool;

class cvcameraJNI {
  /**
   * These three getters read constant values from the native library rather than holding them in
   * Java.
   */
  public final static native int DETECT_SURF_get();
  public final static native int DETECT_STAR_get();
  public final static native int DETECT_FAST_get();
  /**
   * Returns the address of a new native object; Processor's no-arg constructor takes ownership of
   * it.
   */
  public final static native long new_Processor();
  public final static native int Processor_test(long jarg1, Processor jarg1_, int jarg2, int jarg3);
  public final static native int Processor_convertToGray(long jarg1, Processor jarg1_, long jarg2, image_pool jarg2_, int jarg3, int jarg4);
  public final static native byte[] Processor_setSourceImage(long jarg1, Processor jarg1_, int[] jarg2, int jarg3, int jarg4);
  public final static native byte[] Processor_getPenDraw(long jarg1, Processor jarg1_, int[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6);
  public final static native byte[] Processor_filterBlurImageWithImage(long jarg1, Processor jarg1_, int[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, float jarg9);
  public final static native byte[] Processor_filterBlurLineWithImage(long jarg1, Processor jarg1_, int[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, int jarg9, int jarg10, float jarg11);
  public final static native void delete_Processor(long jarg1);

  static {
    // UnsatisfiedLinkError is an Error, so it leaves the static initializer unwrapped; later uses
    // of the class then fail with NoClassDefFoundError.
    try {
        System.loadLibrary("android-opencv");
        System.loadLibrary("cvcamera");
    } catch (UnsatisfiedLinkError e) {
      throw e;
    }
  }
}
