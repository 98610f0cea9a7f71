package com.velrodor.butler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.butler.activity.AnalystActivity;
import com.velrodor.butler.activity.AnalystListActivity;
import com.velrodor.butler.activity.AppointmentActivity;
import com.velrodor.butler.activity.ButlerMainActivity;
import com.velrodor.butler.fragment.AppointmentFragment;
import com.velrodor.butler.fragment.LiveRoomFragment;
import com.velrodor.butler.module.Analyst;
import com.velrodor.butler.module.LiveInfo;
import com.velrodor.fragment.JewelBoxFragment;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The butler (VIP rooms) against ToolsRoutes (j6-analystlive.json); rights are granted only here, on the user. */
@RunWith(RobolectricTestRunner.class)
public class ButlerTest {
	private static final String UID = "13900000002";

	@Before
	public void setUp() {
		Servers.start();
		reset();
	}

	@After
	public void tearDown() {
		Screens.leaveAll();
		reset();
		User visitor = new User();
		visitor.setUid("visitor");
		visitor.setIs_visitor(1);
		PersonalCenterApp.setUSER(RuntimeEnvironment.getApplication(), visitor);
	}

	/** Drops this user's follows and orders from the records. */
	private static void reset() {
		JsonObject live = Records.get("j6-analystlive").getAsJsonObject();
		live.getAsJsonObject("attention").remove(UID);
		JsonArray orders = live.getAsJsonArray("orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (UID.equals(orders.get(i).getAsJsonObject().get("Username").getAsString())) {
				orders.remove(i);
			}
		}
	}

	/** Signs the user in with product dv and the given right (null: none) ending at endDate. */
	private static void signIn(String dv, String right, LocalDate endDate) {
		User user = new User();
		user.setUid(UID);
		user.setCid("28");
		user.setDv(dv);
		user.setRd("rd5b8e1d07");
		user.setHqrights("0");
		user.setIs_visitor(0);
		List<Rights> rights = new ArrayList<Rights>();
		if (right != null) {
			Rights r = new Rights();
			r.setMid(right);
			r.setEnd_date(endDate.toString());
			rights.add(r);
		}
		user.setRights(rights);
		PersonalCenterApp.setUSER(RuntimeEnvironment.getApplication(), user);
	}

	private static JsonArray follows() {
		JsonObject attention = Records.get("j6-analystlive").getAsJsonObject().getAsJsonObject("attention");
		return attention.has(UID) ? attention.getAsJsonArray(UID) : new JsonArray();
	}

	private static ListAdapter rows(View root) {
		return Screens.rows(root.findViewById(R.id.pulltorefresh_listview));
	}

	private static View shown(FragmentActivity a) {
		Fragment f = Screens.shown(a.getSupportFragmentManager(), Fragment.class);
		return f == null ? null : f.getView();
	}

	/** The butler home of a product with its VIP right shows that VIP's live room. */
	@Test
	public void homeShowsTheVipLiveRoom() {
		signIn("7001", "865", LocalDate.now().plusDays(30));
		ButlerMainActivity home = Screens.open(ButlerMainActivity.class, null);
		assertTrue(Looper.until(() -> shown(home) != null && rows(shown(home)).getCount() == 9, 3000));
		for (int i = 1; i <= 9; i++) {
			int analyst = ((LiveInfo) rows(shown(home)).getItem(i)).getAnalystId();
			assertTrue(analyst == 201 || analyst == 203);
		}
		// turned (rotated): the rebuilt page still loads that VIP's lives
		View turned = Screens.recreate(home).getSupportFragmentManager().getFragments().get(0).getView();
		assertTrue(Looper.until(() -> rows(turned).getCount() == 9, 3000));
	}

	/** A product's butler home with its live room and a sign-up tab, turned (rotated): both pages are rebuilt, the live room for its VIP. */
	@Test
	public void homeWithALiveRoomSurvivesRotation() {
		signIn("5001", "855", LocalDate.now().plusDays(30));
		ButlerMainActivity home = Screens.open(ButlerMainActivity.class, null);
		assertTrue(Looper.until(() -> shown(home) != null, 3000));
		home.findViewById(R.id.tv_tab2).performClick(); // VIP 12, without its right: the sign-up page
		List<Fragment> restored = Screens.recreate(home).getSupportFragmentManager().getFragments();
		assertEquals(11, ((LiveRoomFragment) restored.get(0)).vipType);
		assertTrue(restored.get(0).isVisible());
		assertTrue(restored.get(1) instanceof AppointmentFragment && restored.get(1).isVisible());
	}

	/** The butler entry of a user holding a VIP right under a pass code of no product opens a page. */
	@Test
	public void homeOfAPassCodeOfNoProductOpens() {
		signIn("7500", "865", LocalDate.now().plusDays(30));
		assertEquals(ButlerMainActivity.class, JewelBoxFragment.butlerActivity());
		ButlerMainActivity home = Screens.open(ButlerMainActivity.class, null);
		assertTrue(Looper.until(() -> shown(home) != null, 3000));
		assertFalse(home.isFinishing());
	}

	/** The ranking of the VIP's analysts, follow from the list, the analyst page (rank, lives) and unfollow. */
	@Test
	public void rankingFollowAnalystPageUnfollow() {
		signIn("7001", "865", LocalDate.now().plusDays(30));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalystListActivity.class);
		intent.putExtra("VipType", 4);
		AnalystListActivity ranking = Screens.open(AnalystListActivity.class, intent);
		View root = ranking.getWindow().getDecorView();
		// the list shows the user's follows once the follow list has answered (it redraws the rows)
		boolean[] marked = new boolean[1];
		rows(root).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				marked[0] = true;
			}
		});
		assertTrue(Looper.until(() -> rows(root).getCount() == 2, 3000));
		Looper.until(() -> marked[0], 1000); // unless the follow list answered while the screen opened
		assertEquals("刘金岗", ((Analyst) rows(root).getItem(1)).getAnalystName());
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		rows(root).getView(1, null, list).findViewById(R.id.btn_attention).performClick();
		String cancel = ranking.getString(R.string.butler_analyst_cancel_att);
		assertTrue(Looper.until(() -> follows().contains(new com.google.gson.JsonPrimitive(203))
				&& cancel.equals(((TextView) rows(root).getView(1, null, list).findViewById(R.id.btn_attention)).getText().toString()), 3000));

		shadowOf(list).performItemClick(2);
		Intent page = shadowOf(ranking).getNextStartedActivity();
		assertEquals(AnalystActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("sort", -1));
		assertTrue(page.getBooleanExtra("att", false));
		AnalystActivity analyst = Screens.open(AnalystActivity.class, page);
		assertEquals("2", ((TextView) analyst.findViewById(R.id.tv_sort)).getText().toString());
		assertEquals("渤海吴", ((TextView) analyst.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(Looper.until(() -> shown(analyst) != null && rows(shown(analyst)).getCount() == 4, 3000));

		analyst.findViewById(R.id.line_att).performClick();
		TextView att = (TextView) analyst.findViewById(R.id.tv_att);
		assertTrue(Looper.until(() -> analyst.getString(R.string.butler_analyst_att2).equals(att.getText().toString()), 3000));
		assertEquals(0, follows().size());

		// with the intro opened too, turned (rotated): the rebuilt pages keep the analyst and the intro
		analyst.findViewById(R.id.tv_intro).performClick();
		assertTrue(Looper.until(() -> shown(analyst).findViewById(R.id.web_intro) != null, 3000));
		String intro = ((TextView) shown(analyst).findViewById(R.id.web_intro)).getText().toString();
		List<Fragment> turned = Screens.recreate(analyst).getSupportFragmentManager().getFragments();
		assertTrue(Looper.until(() -> rows(turned.get(0).getView()).getCount() == 4, 3000));
		assertEquals(intro, ((TextView) turned.get(1).getView().findViewById(R.id.web_intro)).getText().toString());
	}

	/** An expired VIP right opens nothing: the ranking asks the server for no analysts. */
	@Test
	public void expiredRightShowsNoAnalysts() {
		signIn("7001", "865", LocalDate.now().minusDays(1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalystListActivity.class);
		intent.putExtra("VipType", 4);
		AnalystListActivity ranking = Screens.open(AnalystListActivity.class, intent);
		Looper.run(300);
		assertEquals(0, rows(ranking.getWindow().getDecorView()).getCount());
	}

	/** A user without the VIP signs up (nothing is granted); twice is refused, a bad phone is not sent. */
	@Test
	public void signUpForAVip() {
		signIn("8001", null, null);
		AppointmentActivity appointment = Screens.open(AppointmentActivity.class, null);
		View form = shown(appointment);
		EditText phone = (EditText) form.findViewById(R.id.edit_phone);
		phone.setText("12345");
		form.findViewById(R.id.btn_order).performClick();
		assertEquals(appointment.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());

		phone.setText("13912345678");
		form.findViewById(R.id.btn_order).performClick();
		assertTrue(Looper.until(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		JsonObject order = null;
		for (JsonElement e : Records.get("j6-analystlive").getAsJsonObject().getAsJsonArray("orders")) {
			if (UID.equals(e.getAsJsonObject().get("Username").getAsString())) {
				order = e.getAsJsonObject();
			}
		}
		assertEquals("silvervip_ysh", order.get("classid").getAsString());
		assertFalse(order.get("paid").getAsBoolean());

		form.findViewById(R.id.btn_order).performClick();
		assertTrue(Looper.until(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()), 3000));
	}
}
