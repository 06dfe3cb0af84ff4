/*
 * Exercises MainActivity and the screens reached from it under Robolectric with the stub server:
 * the first-run guide, choosing a city, searching, paging the home list, the unread-message badge,
 * the service terms and leaving with back. The home tab is an embedded activity registered as
 * every, so homeList reaches it through the LocalActivityManager. rows counts list rows without
 * the footer.
 */
package com.velnemex.cate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnemex.AppCase;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Msg;
import com.velnemex.util.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen and its tabs, as WelcomeActivity and the manifest join them. */
public class MainActivityTest extends AppCase {

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListView homeList(MainActivity main) {
		return (ListView) main.getLocalActivityManager().getActivity("every").findViewById(R.id.lv_comp);
	}

	/**
	 * With 10 shops and a load-more footer the adapter counts 11, so this returns 10; before an
	 * adapter is set it returns 0, so waits can poll it safely.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void aFirstRunIsGuidedOnceThenGoesStraightToMain() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivity guide = waitForScreen(GuideActivity.class);
		// A fresh install must start the guide with isFirst set.
		assertTrue(guide.isFirst);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// The end button is on the third page, so the pager moves there before the click.
		pager.setCurrentItem(2);
		click(guide, R.id.btn_guide_item2_end);
		assertTrue(guide.isFinishing());
		open(MainActivity.class);
		// Clears the screens started so far, so the second run is judged only by what the second
		// WelcomeActivity starts: MainActivity directly, with no guide.
		shadowOf(app).clearNextStartedActivities();

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitForScreen(MainActivity.class);
	}

	@Test
	public void choosingShenzhenInSettingsLoadsItsShops() {
		MainActivity main = main();
		// no city yet: the home list asks for one
		SelectCityActivity asked = open(SelectCityActivity.class);
		// With no city chosen, opening MainActivity must start SelectCityActivity; that screen is
		// finished unused so the city can be chosen through settings instead.
		asked.finish();

		click(main, R.id.rb_main_set);
		click(main, R.id.rl_set_city);
		SelectCityActivity city = open(SelectCityActivity.class);
		click(city, R.id.rl_select_city_shenzhen);
		returnResult(main, city);
		assertEquals("440300", Constants.AREA_ID);
		// Choosing Shenzhen must set Constants.AREA_ID and save areaId and cityName in the cache
		// preferences.
		assertEquals("440300", main.getSharedPreferences("cache", 0).getString("areaId", null));
		assertEquals("深圳市", main.getSharedPreferences("cache", 0).getString("cityName", null));

		click(main, R.id.rb_main_every);
		// On the home tab the first page of ten shops must load, and the title must show the
		// chosen city.
		waitFor(() -> rows(homeList(main)) == 10);
		assertEquals("深圳市", ((TextView) view(main, R.id.tv_title3)).getText().toString());
	}

	@Test
	public void aKeywordNarrowsTheList() {
		returningUser();
		MainActivity main = main();
		waitFor(() -> rows(homeList(main)) == 10);
		click(main, R.id.btn_right3);
		SearchActivity search = open(SearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("Sunny");
		click(search, R.id.btn_search);
		returnResult(main, search);
		// Returning the search result must narrow the home list from ten rows to four.
		waitFor(() -> rows(homeList(main)) == 4);
	}

	@Test
	public void theFooterLoadsTheNextPageAndARowOpensItsShop() {
		returningUser();
		MainActivity main = main();
		ListView list = homeList(main);
		waitFor(() -> rows(list) == 10);
		View more = view(main, R.id.tv_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The footer fetches the second page, for 12 rows in all, and is hidden afterwards.
		waitFor(() -> rows(list) == 12);
		assertEquals(View.GONE, more.getVisibility());

		list.performItemClick(null, 11, 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(CompDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 11, the last on the second page, must open CompDetailActivity for branch 304.
		assertEquals(304, detail.getLongExtra("subbranchId", -1));
	}

	@Test
	public void markingRemindersReadClearsTheBadge() {
		// Two unread messages stored before MainActivity starts must show as a badge reading 2.
		for (long id = 1; id <= 2; id++) {
			Msg msg = new Msg();
			msg.setMsgId(id);
			DBHelper.savaMsg(msg);
		}
		MainActivity main = main();
		TextView badge = (TextView) main.findViewById(R.id.tv_main_news);
		assertEquals("2", badge.getText().toString());
		click(main, R.id.rb_main_news);
		MsgActivity news = (MsgActivity) main.getCurrentActivity();
		waitFor(() -> rows((ListView) news.findViewById(R.id.lv_compmsg)) == 2);
		click(news, R.id.btn_right);
		// Choosing mark-as-read from the popup menu must hide the badge.
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_pop_select_readed).performClick();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void serviceTermsShowTheirTextAndBackLeavesTheApp() {
		MainActivity main = main();
		click(main, R.id.rb_main_set);
		click(main, R.id.rl_set_service);
		ServiceActivity service = open(ServiceActivity.class);
		String terms = ((TextView) service.findViewById(R.id.tv_service)).getText().toString();
		// The terms must be a full text starting with 服务条款 rather than an empty view; the text is
		// also used as the failure message.
		assertTrue(terms, terms.startsWith("服务条款") && terms.length() > 100);

		// Back pressed on the current tab must finish the whole main screen, which leaves the app.
		main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
