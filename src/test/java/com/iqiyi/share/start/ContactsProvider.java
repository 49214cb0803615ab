package com.iqiyi.share.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's address book (authority "com.android.contacts"), which Robolectric lacks: people
 * (Contacts: _id, display_name, has_phone_number) and their numbers (Phone: contact_id, data1
 * = the number, display_name), kept in SQLite for one run. Apps read it; the host puts people
 * on it with Device.addContact.
 */
public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int PHONES = 2;

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, "
				+ "has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
				+ "data1 TEXT, display_name TEXT)");
		return true;
	}

	/** A person with one number, as the phone's contacts app saves one. */
	void add(String name, String number) {
		ContentValues person = new ContentValues();
		person.put("display_name", name);
		person.put("has_phone_number", 1);
		long id = db.insert("contacts", null, person);
		ContentValues phone = new ContentValues();
		phone.put("contact_id", id);
		phone.put("data1", number);
		phone.put("display_name", name);
		db.insert("phones", null, phone);
	}

	private String table(Uri uri) {
		switch (matcher.match(uri)) {
		case CONTACTS:
			return "contacts";
		case PHONES:
			return "phones";
		default:
			throw new IllegalArgumentException("unknown contacts uri " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the address book is filled by the host");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}
}
