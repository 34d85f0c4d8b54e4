/*
 * A class loader that resolves each requested class in turn from the original app loader, then
 * from an "EGAMETV" jar under files/egame, then from the APK path itself. The DexClassLoader for
 * that jar is static, so it is built once per process and reused by every instance.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.entrance.GifFrame;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;

public class MyPathClassLoader extends PathClassLoader {

	private Context appContext;
	/**
	 * Shared across instances and built lazily on first use; once built it keeps the jar path it
	 * was first created with.
	 */
	private static DexClassLoader dexClassLoader = null;
	private ClassLoader localClassLoader;

	public MyPathClassLoader(Context application, String dexPath,
			PathClassLoader localLoader) {
		super(dexPath, localLoader);
		localClassLoader = localLoader;
		appContext = application;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		String coreJar = null;
		File jarFile = null;
		// Looks in files/egame for a name matching "EGAMETV" and "jar" through
		// GifFrame.findFirstMatch; jarFile stays null if the folder or a match is missing.
		String path = appContext.getFilesDir().toString() + File.separator
				+ "egame";
		File file = new File(path);
		if (file.exists()) {
			coreJar = GifFrame.findFirstMatch(path,"EGAMETV", "jar");
			if (coreJar != null) {
				Logger.lazy("find core jar = " + coreJar);
				jarFile = new File(path, coreJar);
			}
		}
		Class clazz = null;
		try{
			// The original loader is asked first, so any class it can resolve never comes from the
			// jar.
			clazz = localClassLoader.loadClass(name);
			Logger.lazy("local classLoader find ! ");
		}catch(Exception e){
			Logger.lazy("local classLoader find failed!");
		}
		if (clazz != null) {
			Logger.lazy("local classLoader find failed! class = " + appContext.toString());
			return clazz;
		}else if (jarFile == null){
			return super.findClass(name);
		}

		if(jarFile.exists()){
			Logger.lazy("Egame classLoader start find class = " + name);
			try{
				if(dexClassLoader==null){
					// Optimized dex output goes to the app's private "dex" directory; the local
					// loader is the parent, so parent-first delegation still applies.
					dexClassLoader = new DexClassLoader(jarFile.getAbsolutePath(), appContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null, localClassLoader);
				}
				Logger.lazy("Egame classLoader find !");
				return dexClassLoader.loadClass(name);
			}catch(Exception e){
				Logger.lazy("Egame classLoader find failed!");
			}
		}
		// Falls back to PathClassLoader's own lookup over the APK when the jar file is absent or
		// loading from it throws.
		return super.findClass(name);
	}
}
