/*
 * Helpers for trade tests driven by Robolectric: they read shown list rows through AppTestBase's
 * rows, fetch pages over URL connections, swap a stub server cmd's handler, and deliver a finished
 * activity's result through shadows. failWhileSet needs the cmd registered first, and returnResult
 * needs the callee to have finished.
 */
package com.android.lixin.newagriculture.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.stub.StubServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Steps the trade and "my lists" tests share: reading a list's column, fetching a page, handing a result back. */
public abstract class TradeTestBase extends AppTestBase {

	/** The text of view id in each row of the list. */
	protected static List<String> column(Activity a, int listId, int id) {
		List<String> r = new ArrayList<>();
		for (View row : rows(a.findViewById(listId))) {
			// A row lacking a TextView with that id throws instead of being skipped.
			r.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return r;
	}

	/** The HTML the server gives for the URL. */
	protected static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Makes the server answer cmd with the failure result and note[0] while note[0] is set. */
	@SuppressWarnings("unchecked")
	protected void failWhileSet(String cmd, String[] note) throws Exception {
		Field f = StubServer.class.getDeclaredField("cmds");
		f.setAccessible(true);
		// Keeps the handler already registered, read from the private cmds map, so the wrapper can
		// fall back to it.
		StubServer.Cmd c = ((Map<String, StubServer.Cmd>) f.get(server)).get(cmd);
		// note[0] is checked on every request: set it to make the cmd fail, set it back to null to
		// restore the old answers.
		server.cmd(cmd, (req, files) -> note[0] != null ? StubServer.fail(note[0]) : c.run(req, files));
	}

	/** Hands the result the callee finished with back to the caller, as the system does. */
	protected static void returnResult(Activity caller, Intent request, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}
}
