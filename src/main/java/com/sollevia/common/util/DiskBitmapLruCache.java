/*
 * Stores and loads bitmaps in a size-limited disk LRU cache kept in a folder under the app's cache
 * directory. The constructor opens the cache. writeBitmapToFile gets an editor for a key and
 * compresses the bitmap into the entry's single value stream using the current format and quality,
 * then commits and flushes on success or aborts on failure. readBitmapFromFile decodes the stream
 * stored for a key and returns null on a miss or an I/O error. setCompressParams affects only
 * writes made after it is called.
 */
package com.sollevia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Use DiskLruCache to store Bitmaps.
 */
public class DiskBitmapLruCache {
    /**
     * Each cache entry holds exactly one value, which is why the streams below use index 0.
     */
    private static final int MAX_VALUE_COUNT = 1;
    
    private DiskLruCache cache;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 70;

    private static final int IO_BUFFER_SIZE = 8 * 1024;
    
    public DiskBitmapLruCache(Context context, String scale, int version, int maxsize) throws IOException {
        // Create DiskLruCache object
        File cacheLocation = new File(context.getCacheDir(), scale);
        // DiskLruCache discards existing entries when this version differs from the one the cache
        // was written with.
        cache = DiskLruCache.open(cacheLocation, version, MAX_VALUE_COUNT, maxsize);
    }
    
    public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }
    
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) {
        OutputStream out = null;
        boolean res = false;
        
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            res = bitmap.compress(mCompressFormat, mCompressQuality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
        
        return res;
    }
    
    public void writeBitmapToFile(Bitmap bitmap, String key) {
        DebugLog.d("writing image to cache");
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            // A null editor means the key is already being edited, so this write is skipped.
            if (editor == null) {
                return;
            }

            if (writeBitmap(bitmap, editor)) {
                editor.commit();
                // Flushing writes the journal to disk so the committed entry survives a restart.
                cache.flush();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public Bitmap readBitmapFromFile(String key) {
        DebugLog.d("reading image from cache");
        DiskLruCache.Snapshot snapshot = null;
        try {
            
            snapshot = cache.get(key);
            if(snapshot == null) {
                //Not found in the cache
                return null;
            }
            BufferedInputStream in = 
                    new BufferedInputStream(snapshot.getInputStream(0), IO_BUFFER_SIZE);
            // Decoding returns null if the stored bytes are not a valid image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            
            return bitmap;
            
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                snapshot.close();
            } catch (Exception e) {
            }
        }

    }
    
}
