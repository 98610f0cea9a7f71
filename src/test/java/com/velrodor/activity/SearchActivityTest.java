/*
 * Drives the search screen through the app's real start: open() starts the test servers and the
 * main screen, waits for the quote connection, then follows the intent the top bar's search button
 * records. type() switches to the letter keyboard, presses keys and polls until the first row's
 * name starts with 天通; names() reads every row's name. The tests then cover adding a result to the
 * watchlist, the no-match state, space and delete, a second search screen destroyed over the
 * first, and history kept in the database until cleared. Runs after each test through leave(), and
 * the watchlist test deletes its PT rows in finally.
 */
package com.velrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodor.SearchActivity;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.CodeEntity;
import com.velrodor.metal.R;
import com.velrodor.optional.module.Optional;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen as the main top bar opens it: its own keyboards, the results, add to watchlist, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	/** Starts the app (quote connection) and opens search from the top bar. */
	public static SearchActivity open() {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		// Search is opened only once the connection flag is true; the assert fails if until gives
		// up.
		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT, 5000));
		main.findViewById(R.id.stock_searchbtn).performClick();
		// The click only records the intent; Screens.open then builds the search screen from it,
		// so it gets the extras the main screen sent.
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		return Screens.open(SearchActivity.class, search);
	}

	/** Types on the letter keyboard (the code keyboard's abc key shows it) and waits for the results. */
	static ListView type(SearchActivity search, int... keys) {
		search.findViewById(R.id.num_key_abc).performClick();
		for (int key : keys) {
			search.findViewById(key).performClick();
		}
		final ListView list = search.findViewById(R.id.search_list);
		// Waiting for a first row named 天通…, not just for any rows, keeps an earlier list from
		// passing; type() therefore only suits queries whose top match has that prefix.
		assertTrue(Looper.until(() -> list.getAdapter().getCount() > 0
				&& ((CodeEntity) list.getAdapter().getItem(0)).getCodename() != null
				&& ((CodeEntity) list.getAdapter().getItem(0)).getCodename().startsWith("天通"), 4000));
		return list;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((CodeEntity) list.getAdapter().getItem(i)).getCodename());
		}
		return names;
	}

	@Test
	public void typedPinyinListsMatchesAndAddsOneToWatchlist() {
		SearchActivity search = open();
		ListView list = type(search, R.id.eng_key_T, R.id.eng_key_T);
		assertEquals("TT", ((EditText) search.findViewById(R.id.search_input)).getText().toString().toUpperCase());
		List<String> names = names(list);
		// The names are the assert message, so a failure shows the actual list.
		assertTrue(names.toString(), names.size() == 3 && names.contains("天通银") && names.contains("天通铂") && names.contains("天通钯"));
		final int row = names.indexOf("天通铂");
		DBHelper db = DBHelper.getInstance(search);
		try {
			// Status 0 before the click and 1 after it shows the add reached the watchlist for
			// code PT of set 10.
			assertEquals(0, OptionalOperation.getOptionalStatus(search, 10, "PT"));
			// getView with no view to reuse builds a fresh row, whose stock_op_layout is clicked
			// as a user would.
			View add = list.getAdapter().getView(row, null, list).findViewById(R.id.stock_op_layout);
			add.performClick();
			assertTrue(Looper.until(() -> OptionalOperation.getOptionalStatus(search, 10, "PT") == 1, 4000));
			// one more letter matches nothing: the list hides and says so
			search.findViewById(R.id.eng_key_Q).performClick();
			// The same view is expected to show the no-data text when nothing matches.
			TextView none = search.findViewById(R.id.clear_his_btn);
			assertTrue(Looper.until(() -> list.getVisibility() == View.GONE && none.getVisibility() == View.VISIBLE, 4000));
			assertEquals(search.getString(R.string.search_data_none), none.getText().toString());
		} finally {
			// Removes every watchlist entry labelled PT, even when an assert above failed, so the
			// next run again starts from status 0.
			for (Optional o : db.queryAll()) {
				if ("PT".equals(o.getSzLable())) {
					db.delete(o);
				}
			}
		}
	}

	/** A space typed at the end keeps its place: the next letter follows it, and deleting takes both off again. */
	@Test
	public void aSpaceAtTheEndIsFollowedByTheNextKey() {
		SearchActivity search = open();
		type(search, R.id.eng_key_T, R.id.eng_key_T);
		EditText input = search.findViewById(R.id.search_input);
		search.findViewById(R.id.eng_key_Space).performClick();
		search.findViewById(R.id.eng_key_B).performClick();
		// Upper-casing makes the check independent of the case the keyboard types.
		assertEquals("TT B", input.getText().toString().toUpperCase());
		// The first delete takes B, the second the space.
		search.findViewById(R.id.eng_key_Del).performClick();
		search.findViewById(R.id.eng_key_Del).performClick();
		assertEquals("TT", input.getText().toString().toUpperCase());
	}

	/** Search opened again over search (from a stock screen) and closed: the first screen still gets its results. */
	@Test
	public void aSearchScreenComeBackToGetsItsResults() {
		SearchActivity first = open();
		type(first, R.id.eng_key_T, R.id.eng_key_T);
		// A second search screen is fully set up and destroyed, as when search opened from a stock
		// screen is closed; that must not stop the first screen's results.
		Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
		Screens.comeBack(first);
		// TT plus Q matches nothing, so a list turning GONE proves the first screen still handles
		// results.
		first.findViewById(R.id.eng_key_Q).performClick();
		ListView list = first.findViewById(R.id.search_list);
		TextView none = first.findViewById(R.id.clear_his_btn);
		assertTrue(Looper.until(() -> list.getVisibility() == View.GONE && none.getVisibility() == View.VISIBLE, 4000));
	}

	@Test
	public void openedResultIsKeptInHistoryUntilCleared() {
		SearchActivity search = open();
		ListView list = type(search, R.id.eng_key_T, R.id.eng_key_T, R.id.eng_key_B);
		List<String> names = names(list);
		int row = names.indexOf("天通铂");
		// Position and id are both the row index, and getChildAt assumes that row is laid out.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent stock = shadowOf(search).getNextStartedActivity();
		assertEquals(StockViewPagerActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("PT", stock.getStringExtra("STOCK_CODE_TAG"));

		// Opened with no intent, the list shows the history rather than results.
		SearchActivity again = Screens.open(SearchActivity.class, null);
		ListView history = again.findViewById(R.id.search_list);
		assertTrue(names(history).contains("天通铂"));
		again.findViewById(R.id.clear_his_btn).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Clearing empties both the adapter and the stored CodeEntity table.
		assertTrue(DBHelper.getInstance(again).queryAll(CodeEntity.class).isEmpty());
	}
}
