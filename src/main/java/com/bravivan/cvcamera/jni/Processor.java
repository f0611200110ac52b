/*
 * Wraps a native image processor that the Java side holds only as a raw pointer, forwarding each
 * call to a static native method in cvcameraJNI along with the pointer and the wrapper itself. The
 * no-arg constructor creates a native object and owns it. delete, also reached from finalize,
 * frees it at most once.
 */
package com.bravivan.cvcamera.jni;

import com.opencv.jni.image_pool;

public class Processor {
  private long swigCPtr;
  /**
   * When true, delete frees the native object; the two-argument constructor lets a caller wrap an
   * existing pointer without taking ownership.
   */
  protected boolean swigCMemOwn;

  public Processor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Processor obj) {
    // A null wrapper maps to pointer 0, the same value that delete leaves behind.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the pointer is then zeroed, so a
   * second call (for example from finalize after an explicit delete) does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        cvcameraJNI.delete_Processor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Processor() {
    this(cvcameraJNI.new_Processor(), true);
  }

  public int test(int a, int b) {
    return cvcameraJNI.Processor_test(swigCPtr, this, a, b);
  }

  public int convertToGray(image_pool _pool, int width, int height) {
    // The pool is passed both as its raw pointer and as the object itself; a null pool gives
    // pointer 0.
    return cvcameraJNI.Processor_convertToGray(swigCPtr, this, image_pool.getCPtr(_pool), _pool, width, height);
  }

  public byte[] setSourceImage(int[] photo_data, int width, int height) {
    return cvcameraJNI.Processor_setSourceImage(swigCPtr, this, photo_data, width, height);
  }

  public byte[] getPenDraw(int[] buf, int w, int h, int cc, int cr) {
    return cvcameraJNI.Processor_getPenDraw(swigCPtr, this, buf, w, h, cc, cr);
  }

  public byte[] filterBlurImageWithImage(int[] buf, int w, int h, int filtersize, int cx, int cy, int range, float k) {
    return cvcameraJNI.Processor_filterBlurImageWithImage(swigCPtr, this, buf, w, h, filtersize, cx, cy, range, k);
  }

  public byte[] filterBlurLineWithImage(int[] buf, int w, int h, int filtersize, int cx1, int cy1, int cx2, int cy2, int range, float k) {
    return cvcameraJNI.Processor_filterBlurLineWithImage(swigCPtr, this, buf, w, h, filtersize, cx1, cy1, cx2, cy2, range, k);
  }

}
