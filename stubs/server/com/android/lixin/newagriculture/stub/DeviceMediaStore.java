/*
 * Stand-in for the device's media store, which Robolectric lacks. With targetSdk < 30 the framework hands a camera intent's file:// EXTRA_OUTPUT
 * to MediaStore.scanFile (ContentResolver.call "media" "scan_file") and puts the Uri it answers in place; a device gives a content Uri of that
 * file, this gives the file's own Uri, so the test can write the photo where the app will read it.
 * Tests that take photos register it: Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY).
 */
package com.android.lixin.newagriculture.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class DeviceMediaStore extends ContentProvider {
	@Override public Bundle call(String method, String arg, Bundle extras) {
		Bundle b = new Bundle();
		b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return b;
	}
	@Override public boolean onCreate() { return true; }
	/**
	 * Reads and writes of rows do nothing here and give null or 0, where the device's media store
	 * serves and stores real rows.
	 */
	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
