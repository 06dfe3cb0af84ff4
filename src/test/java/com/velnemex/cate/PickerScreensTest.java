/*
 * Checks two picker screens under Robolectric. The search screen must refuse an empty keyword with
 * a toast and stay open, must empty its box on the clear button, and must finish with RESULT_OK
 * and the typed text in the "keyword" extra. The city screen must answer the Beijing, Shanghai and
 * Guangzhou rows with the same refusal toast and stay open, and must finish only for the Shenzhen
 * row, returning the city's name in the "cityName" extra.
 */
package com.velnemex.cate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.velnemex.AppCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The search and city screens, opened from the packaged resources. */
public class PickerScreensTest extends AppCase {

	@Test
	public void searchReturnsTheKeywordAndRefusesAnEmptyOne() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The box is still empty here, so the click must give the prompt toast and leave the
		// activity running.
		click(search, R.id.btn_search);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("Sunny");
		click(search, R.id.btn_clear);
		assertEquals("", box.getText().toString());

		box.setText("Sunny");
		click(search, R.id.btn_search);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("Sunny", shadowOf(search).getResultIntent().getStringExtra("keyword"));
	}

	@Test
	public void onlyShenzhenIsOpen() {
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		for (int row : new int[] { R.id.rl_select_city_beijing, R.id.rl_select_city_shanghai,
				R.id.rl_select_city_guangzhou }) {
			// Each row's toast is cleared first, so the assertion reads this row's toast and not
			// one left by the previous row.
			ShadowToast.reset();
			click(city, row);
			assertEquals("尚未开通", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(city.isFinishing());
		click(city, R.id.rl_select_city_shenzhen);
		assertTrue(city.isFinishing());
		assertEquals("深圳市", shadowOf(city).getResultIntent().getStringExtra("cityName"));
	}
}
