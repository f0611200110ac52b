/*
 * Java handle to a native image pool, using the same ownership scheme as Processor: the no-arg
 * constructor creates and owns the native object, and delete or finalize frees it once. Images are
 * stored and fetched by integer index as PtrMat handles.
 */
package com.opencv.jni;

public class image_pool {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public image_pool(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(image_pool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        opencvJNI.delete_image_pool(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public image_pool() {
    this(opencvJNI.new_image_pool(), true);
  }

  public PtrMat getImage(int idx) {
    // Each call builds a fresh PtrMat with its ownership flag set to true.
    return new PtrMat(opencvJNI.image_pool_getImage(swigCPtr, this, idx), true);
  }

  public void addImage(int idx, PtrMat ptr) {
    // A null ptr is passed as pointer 0.
    opencvJNI.image_pool_addImage(swigCPtr, this, idx, PtrMat.getCPtr(ptr), ptr);
  }

}
