package com.sollevia.common.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects with Java serialization in the application's private files.
 */
public class SerializationUtils {

	public static void saveObject(Context ctx, String name, Object object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored under this name or it can't be read.
	 */
	public static Object loadObject(Context ctx, String name) {
		Object result = null;
		try {
			ObjectInputStream in = new ObjectInputStream(ctx.openFileInput(name));
			result = in.readObject();
			in.close();
		} catch (Exception e) {
			DebugLog.d("No object stored as " + name);
		}
		return result;
	}
}
