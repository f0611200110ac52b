// Stand-in for OpenCV's old Android helper (android-opencv): the wrapper of an image pointer, with
// the members image_pool calls. The pool frees nothing, so ownership is not kept.
package com.opencv.jni;

public class PtrMat {
  private long swigCPtr;

  public PtrMat(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(PtrMat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
