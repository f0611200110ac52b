/*
 * Wraps objects in soft or weak references registered with reference queues. Each instance caches
 * one soft reference and its own lazily made queue, while weak references go to a static field and
 * queue shared by all instances.
 */
package com.EvlaRio;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class MemoryManager {

	static ReferenceQueue queue = new ReferenceQueue();
	static WeakReference wr = null;
	private ReferenceQueue referQueue = null; 
	private SoftReference softRefer = null;  
	  
	/**
	 * Created on first use; every soft reference this instance makes is registered with it.
	 */
	private ReferenceQueue getReferenceQueue() {  
	         if (referQueue == null) {  
	        	 referQueue = new ReferenceQueue();  
	              }  
	         return referQueue;  
	    }  

	/** 
	  * 申明软引用 
	  *  
	  * @param object 
	  *            引用类型对象 
	  * @return 软引用 
	  */  
	 public SoftReference useSoftReference(Object object) {  
	         // A new reference is made unless the cached one already holds this object.
	         if (softRefer == null || softRefer.get() != object) {  
	        	 softRefer = new SoftReference(object,  
	                          getReferenceQueue());  
	              }  
	         return softRefer;  
	    } 
	 
	 /**
	  * Same caching rule as the Object overload, comparing the array by identity.
	  */
	 public SoftReference useSoftReference(Object[] object) {  
         if (softRefer == null || softRefer.get() != object) {  
        	 softRefer = new SoftReference(object,  
                          getReferenceQueue());  
              }  
         return softRefer;  
    } 
     public void useweadrefference(Object object){
 		wr=new WeakReference(object,queue);
 	}
     
     /**
      * Shares the static wr and queue with useweadrefference, so each call from any instance
      * replaces wr.
      */
     public static WeakReference getuseweadrefference(Object objRefer){
    	 wr=new WeakReference(objRefer,queue);
         return wr;
     }
}
