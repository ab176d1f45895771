/*
 * Holds a fixed set of two classes, DexClassLoader and LoaderWrapper, filled once by the static
 * block; getLoaders returns them in a fresh array.
 */
package com.bralator.app;

import dalvik.system.DexClassLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * <p>
 * Description: 保存类加载器相关的类
 * </p>
 * 
 */
public class LoaderWrapper {

	private static Set<Class> classLoaders = new HashSet<Class>();
	
	static {
		classLoaders.clear();
		classLoaders.add(DexClassLoader.class);
		classLoaders.add(LoaderWrapper.class);
	}	
	
	public static Class[] getLoaders(){
		return classLoaders.toArray(new Class[classLoaders.size()]);
	}

}
