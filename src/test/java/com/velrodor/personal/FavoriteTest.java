/*
 * Robolectric tests for the favourites list. setUp resets the personal state, signs in a new user
 * and keeps its uid. favorite writes records to j3-favorites under that uid before the screen
 * opens. titles reads the titles back from the screen's adapter, and deleteAllShown runs the edit,
 * select-all, delete and confirm steps. The checks compare the order shown, the server records and
 * the empty-state text.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalFavoriteActivity;
import com.velrodor.personal.module.Favorite;
import com.velrodor.testutil.Looper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favourites (N22): the signed-in user's list, newest first, and deleting the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
	/**
	 * The signed-in user's uid, used both as the UserName owner of each favourite and as a prefix
	 * that makes favourite ids unique per user.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
		uid = PersonalTests.signIn(PersonalTests.serverUser("j3v", "abc123")).getUid();
	}

	private void favorite(String id, String title, String created) {
		// %1$s reuses the id inside TextUrl; CreateTime is passed through unchanged, and the list
		// is expected to sort by it, newest first.
		PersonalTests.add("j3-favorites", String.format("{Id:'%s',Title:'%s',TextUrl:'http://app.metalnews.example/news/%1$s.html',"
				+ "ImgUrl:'',ArticleSource:'研究所',UserName:'%s',CreateTime:'%s'}", id, title, uid, created));
	}

	private static List<String> titles(PersonalFavoriteActivity screen) {
		return PersonalTests.items(screen, Favorite.class).stream().map(Favorite::getTitle).collect(Collectors.toList());
	}

	/** Edit, select all, delete and confirm. */
	private static void deleteAllShown(PersonalFavoriteActivity screen) {
		screen.findViewById(R.id.edit_btn).performClick();
		((CheckBox) screen.findViewById(R.id.selectall_checkbox)).setChecked(true);
		// Lets the select-all change reach the list before the delete button is pressed.
		PersonalTests.frame();
		screen.findViewById(R.id.delete_btn).performClick();
		PersonalTests.confirm();
	}

	@Test
	public void listIsNewestFirstAndChosenOnesAreDeleted() {
		// The second favourite has the later CreateTime, so its title is expected first.
		favorite(uid + "a", "白银夜盘回顾", "20261201080000");
		favorite(uid + "b", "黄金周报", "20261211080000");
		PersonalFavoriteActivity screen = Robolectric.buildActivity(PersonalFavoriteActivity.class,
				new Intent().putExtra("title", "我的收藏")).setup().get();
		assertTrue(Looper.until(() -> titles(screen).size() == 2
				&& screen.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE, 8000));
		assertEquals("黄金周报", titles(screen).get(0));

		deleteAllShown(screen);
		// Waits until both the screen and the server records hold no favourites for this user.
		assertTrue(Looper.until(() -> titles(screen).isEmpty() && PersonalTests.find("j3-favorites", "UserName", uid).isEmpty(), 8000));
		assertEquals(screen.getString(R.string.delete_succ), PersonalTests.toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_txt).getVisibility());
	}

	/** With more than a page, deleting the whole first page brings in the rest. */
	@Test
	public void deletingTheWholeFirstPageLoadsTheNext() {
		// Adds 21 favourites, i from 10 to 30, with CreateTime built from i, so a higher i is
		// newer. The first page shows the 20 newest, 30 down to 11.
		for (int i = 10; i <= 30; i++) {
			favorite(uid + i, "周报" + i, "202612" + i + "080000");
		}
		PersonalFavoriteActivity screen = Robolectric.buildActivity(PersonalFavoriteActivity.class,
				new Intent().putExtra("title", "我的收藏")).setup().get();
		assertTrue(Looper.until(() -> titles(screen).size() == 20
				&& screen.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE, 8000));
		deleteAllShown(screen);
		// Deleting those 20 leaves only 周报10, which must be loaded in without a manual refresh.
		assertTrue(Looper.until(() -> titles(screen).equals(Collections.singletonList("周报10")), 8000));
		// The list is not empty, so the no-data text stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.no_data_txt).getVisibility());
	}

	@Test
	public void titleKeepsItsSpaces() {
		// The title contains a space, and it must come back from the list unchanged.
		favorite(uid + "c", "金价震荡上行 关注美联储议息", "20261210093500");
		PersonalFavoriteActivity screen = Robolectric.buildActivity(PersonalFavoriteActivity.class,
				new Intent().putExtra("title", "我的收藏")).setup().get();
		assertTrue(Looper.until(() -> titles(screen).size() == 1
				&& screen.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE, 8000));
		assertEquals("金价震荡上行 关注美联储议息", titles(screen).get(0));
	}
}
