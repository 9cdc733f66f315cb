/*
 * A read-only content provider that maps a URI's path to an asset of the APK and returns its file
 * descriptor. Queries, inserts, updates and deletes do nothing.
 */
package com.sellerex.titan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets read-only at content://&lt;package&gt;.assetprovider/&lt;asset path&gt;, e.g. the
 * sounds of local notifications.
 */
public class AssetProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Asset paths are relative, so a leading slash is dropped: a path of /sounds/a.ogg opens
		// sounds/a.ogg.
		String path = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
		try {
			// openFd works only for assets stored uncompressed; in that case, or when the asset is
			// absent, the IOException becomes FileNotFoundException.
			return getContext().getAssets().openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(path);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Only .ogg paths get a MIME type; every other path yields null.
		return uri.getPath().endsWith(".ogg") ? "audio/ogg" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
