/*
 * Robolectric tests drive the Manager activity through its start intent, its list, the confirm
 * dialogs and direct calls to its database methods. They check the listed titles, the page files
 * under external storage and the toast text. Each start() builds a new activity from the same
 * extras, so calling it again reloads rows that earlier calls stored.
 */
package com.fenrozo.app.offlineweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	// Starts Manager as its caller does: rows whose family is "news", titled by column 1 (name).
	private Manager start() {
		return start("family");
	}

	/**
	 * Only the failure test changes the column, passing one that the query rejects.
	 */
	private Manager start(String column) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Manager.class)
				.putExtra("column", column).putExtra("tokenname", "news")
				.putExtra("indes", 1).putExtra("type", "name");
		// setup() runs the activity through create, start and resume, so the list is filled before
		// it is returned.
		return Robolectric.buildActivity(Manager.class, intent).setup().get();
	}

	/**
	 * Each adapter item is followed by ';', so an empty list gives "" and two rows give
	 * "new;old;".
	 */
	private static String titles(Manager m) {
		ListAdapter adapter = ((ListView) m.findViewById(R.id.list2)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) s.append(adapter.getItem(i)).append(';');
		return s.toString();
	}

	private static File page(String name) {
		// page("") is the OfflineWeb folder itself, which the failure test replaces.
		return new File(Environment.getExternalStorageDirectory(), "OfflineWeb/" + name);
	}

	private static void tap(Manager m, int position, int button) {
		ListView list = m.findViewById(R.id.list2);
		list.performItemClick(null, position, position);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper lets work that the button posted finish before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartOnEmptyStorageCreatesTableAndShowsEmptyList() {
		Manager m = start();
		assertNotNull(m.getSupportActionBar());
		assertEquals("", titles(m));
		assertFalse(m.existtable());
	}

	@Test
	public void listShowsRowsOfItsTagNewestFirst() {
		Manager m = start();
		m.insertdata("old", "b1", "news", "http://a");
		m.insertdata("other", "b2", "sport", "http://b");
		m.insertdata("new", "b3", "news", "http://c");
		// The "sport" row is filtered out, and the newer "new" row comes before "old".
		assertEquals("new;old;", titles(start()));
	}

	@Test
	public void deleteRemovesFileAndRowOnlyWhenConfirmed() throws Exception {
		Manager m = start();
		// Newest first, the list reads kept(0), nofile(1), mht(2), xml(3), so confirming 3, 2 and
		// 1 deletes xml, mht and nofile.
		for (String t : new String[] {"xml", "mht", "nofile", "kept"}) m.insertdata(t, "", "news", "");
		assertTrue(page("xml.xml").createNewFile() && page("mht.mht").createNewFile()
				&& page("kept.xml").createNewFile());
		m = start();
		tap(m, 3, AlertDialog.BUTTON_POSITIVE);
		tap(m, 2, AlertDialog.BUTTON_POSITIVE);
		tap(m, 1, AlertDialog.BUTTON_POSITIVE);
		tap(m, 0, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(page("xml.xml").exists() || page("mht.mht").exists());
		assertTrue(page("kept.xml").exists());
		// The open list blanks deleted rows in place, leaving three empty titles, while a new
		// start shows only kept.
		assertEquals("kept;;;;", titles(m));
		assertEquals("kept;", titles(start()));
	}

	@Test
	public void unopenableDatabaseOrFailedQueryShowsEmptyListAndToast() throws Exception {
		start().insertdata("x", "", "news", "");
		Manager m = start();
		File folder = page("");
		for (File f : folder.listFiles()) f.delete();
		// A plain file takes the folder's name, so nothing below it can be opened.
		assertTrue(folder.delete() && folder.createNewFile());
		tap(m, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", titles(start()));
		m.insertdata("x", "", "news", "");
		m.createtablesd();
		assertTrue(folder.delete());
		// With no usable table, querying a column it lacks must still give an empty list and a
		// toast.
		assertEquals("", titles(start("title")));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no such column"));
	}

	@Test
	public void exitFinishes() {
		Manager m = start();
		m.findViewById(R.id.exit).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void createtablesdOnExistingTableToastsSqliteMessage() {
		Manager m = start();
		// Starting already made the table, so making it again sends SQLite's error to a toast.
		m.createtablesd();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"));
	}
}
