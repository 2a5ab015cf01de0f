/*
 * Holds constants for subclasses: known JVM vendor name strings and five properties of the running
 * JVM, which subclasses can compare to pick an instantiator.
 */
package org.objenesis.strategy;

/**
 * Base class for objenesis strategies
 */
public abstract class BaseInstantiatorStrategy implements InstantiatorStrategy {

   // Known JVM names
   protected static final String BEA_VENDOR = "BEA";
   protected static final String PERC_VENDOR = "PERC";   
   protected static final String DALVIK_VENDOR = "Dalvik";
   protected static final String GNU_LIBGCJ_VENDOR = "GNU libgcj";
   
   protected static final String HOTSPOT_VENDOR = "Java HotSpot";
   
   // Properties of the running JVM
   protected static final String RUNTIME_VERSION = System.getProperty("java.runtime.version");
   /**
    * These properties are read once when the class initializes; System.getProperty returns null
    * for any property the JVM does not set.
    */
   protected static final String VM_INFO = System.getProperty("java.vm.info");
   protected static final String VM_VERSION = System.getProperty("java.vm.version");
   protected static final String VM_VENDOR = System.getProperty("java.vm.vendor");
   protected static final String VM_NAME = System.getProperty("java.vm.name");

}
