package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import xs.View.XsAirline;
import xs.View.XsWeatherReport;

@RunWith(RobolectricTestRunner.class)
public class WeatherAirlineTest {
	private static final String BEIJING = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfString>"
			+ "<string>北京</string><string>Beijing</string><string>54511</string><string>2026-12-10</string>"
			+ "<string>今日天气：晴</string><string>空气质量：良</string><string>穿衣指数：冷</string>"
			+ "<string>12月10日 晴</string><string>-5℃/3℃</string><string>北风3级</string><string>0.gif</string><string>0.gif</string>"
			+ "<string>12月11日 多云</string><string>-4℃/2℃</string><string>微风</string><string>1.gif</string><string>1.gif</string>"
			+ "</ArrayOfString>";

	private final TestApp app;

	public WeatherAirlineTest() throws Exception {
		// The host serves a city's reply at weather/<city>.xml.
		app = new TestApp().file("weather/Beijing.xml", BEIJING);
	}

	private static String text(Object view, String field) {
		return ((TextView) ReflectionHelpers.getField(view, field)).getText().toString();
	}

	private static int rows(Object view, String list) {
		return ((ListView) ReflectionHelpers.getField(view, list)).getAdapter().getCount();
	}

	private XsWeatherReport weather(String city) throws Exception {
		app.start("name=\"W\"", "<page name=\"p\"><weatherreport x=\"0\" y=\"0\" width=\"320\" height=\"400\" city=\""
				+ city + "\"/></page>");
		XsWeatherReport view = app.page().weatherViewList.get(0);
		// The result of until is ignored, so a reply that never comes shows up only as a failed
		// assertion.
		app.device.until(() -> !((Dialog) ReflectionHelpers.getField(view, "waitDlgRefresh")).isShowing(), 10000);
		return view;
	}

	@Test
	public void theWeatherShowsTheCityTodayAndOneRowPerDay() throws Exception {
		XsWeatherReport view = weather("Beijing");
		// The expected text is string 0 (the name), three spaces, then string 3 (the date).
		assertEquals("北京   2026-12-10", text(view, "cityTextView"));
		assertEquals("今日天气：晴", text(view, "todayInfoTextView"));
		assertEquals("穿衣指数：冷", text(view, "otherIndexTextView"));
		// The reply has seven leading strings and then five per day, so (17 - 7) / 5 = 2 rows.
		assertEquals(2, rows(view, "weatherList"));
	}

	@Test
	public void aCityNameIsSentWholeAndAReplyThatFailsEmptiesTheList() throws Exception {
		// The file exists only under the name with the space, so two rows prove the whole name was
		// sent.
		app.file("weather/Hong Kong.xml", BEIJING);
		XsWeatherReport view = weather("Hong Kong");
		assertEquals(2, rows(view, "weatherList"));

		view.RefreshWeather("Nowhere");
		app.device.until(() -> !((Dialog) ReflectionHelpers.getField(view, "waitDlgRefresh")).isShowing(), 10000);
		// ListView.getCount needs no adapter, unlike rows(), which dereferences getAdapter().
		assertEquals(0, ((ListView) ReflectionHelpers.getField(view, "weatherList")).getCount());
	}

	@Test
	public void aCityTheDataLacksLeavesTheViewEmpty() throws Exception {
		XsWeatherReport view = weather("Nowhere");
		// With no data, both the name and the date are empty, leaving only the three spaces.
		assertEquals("   ", text(view, "cityTextView"));
		assertEquals(0, rows(view, "weatherList"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static String flight(String from, String to, String code, String week) {
		// Each digit of week is a weekday the flight flies, with Monday as 1, as the Tuesday and
		// Wednesday checks below bear out.
		return "<airline startcity=\"" + from + "\" lastcity=\"" + to + "\" company=\"国航\" airlinecode=\"" + code
				+ "\" startdrome=\"首都机场\" arrivedrome=\"虹桥机场\" starttime=\"08:00\" arrivetime=\"10:10\""
				+ " mode=\"747\" airlinestop=\"0\" week=\"" + week + "\"/>";
	}

	private XsAirline airline(String flights, String attrs) throws Exception {
		app.file("airlines.xml", "<airlines>" + flights + "</airlines>");
		app.start("name=\"A\"", "<page name=\"p\"><airline x=\"0\" y=\"0\" width=\"320\" height=\"400\" " + attrs
				+ "/></page>");
		XsAirline view = app.page().airlineList.get(0);
		app.device.until(() -> !((Dialog) ReflectionHelpers.getField(view, "waitDlgCheck")).isShowing(), 10000);
		return view;
	}

	private void pickDate(Button date, int year, int month, int day) {
		date.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		// The date dialog confirms with its neutral button. run() then lets the date change reach
		// the view.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		app.device.run();
	}

	@Test
	public void theQueryListsTheFlightsOfTheChosenCitiesAndWeekday() throws Exception {
		XsAirline view = airline(flight("PEK", "SHA", "CA1501", "1234567") + flight("PEK", "SHA", "MU5100", "135")
				+ flight("PEK", "CAN", "CZ3100", "1234567") + flight("PEK", "CTU", "", "1234567"),
				"fromcity=\"PEK\" tocity=\"SHA\" date=\"2030-01-08\" showcontrol=\"1\"");
		Spinner from = ReflectionHelpers.getField(view, "spinnerStartCity");
		Spinner to = ReflectionHelpers.getField(view, "spinnerArriveCity");
		assertEquals(6, from.getAdapter().getCount());
		assertEquals("北京", from.getSelectedItem());
		assertEquals("上海", to.getSelectedItem());
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(view, "rlTopBar")).getVisibility());
		assertEquals(1, rows(view, "airLineList")); // a Tuesday: only the daily flight

		Button date = ReflectionHelpers.getField(view, "buttonAirDate");
		// DatePicker months count from 0, so 0 is January.
		pickDate(date, 2020, 0, 9); // a past day is refused
		assertEquals("不支持查询今天以前的航班！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("2030-01-08", date.getText().toString());
		pickDate(date, 2030, 0, 9); // a Wednesday
		// The button shows the picked date unpadded, unlike the "2030-01-08" given in the
		// attribute.
		assertEquals("2030-1-9", date.getText().toString());
		((View) ReflectionHelpers.getField(view, "imageButtonCheck")).performClick();
		// Wednesday is 3, which is in both "1234567" and "135", so both SHA flights are listed.
		app.device.until(() -> rows(view, "airLineList") == 2, 10000);
		assertEquals(2, rows(view, "airLineList"));

		// Index 2 must name a city with exactly one PEK flight, so this depends on the spinner's
		// order.
		to.setSelection(2);
		// The selection listener fires only after the next layout (see AbsSpinnerAsOnDevice), so
		// the looper runs before the query.
		app.device.run();
		((View) ReflectionHelpers.getField(view, "imageButtonCheck")).performClick();
		app.device.until(() -> rows(view, "airLineList") == 1, 10000);
		assertEquals(1, rows(view, "airLineList"));

		to.setSelection(4); // its only flight has no code: the list empties and says so
		app.device.run();
		((View) ReflectionHelpers.getField(view, "imageButtonCheck")).performClick();
		app.device.until(() -> rows(view, "airLineList") == 0, 10000);
		assertEquals(0, ((ListView) ReflectionHelpers.getField(view, "airLineList")).getCount());
	}

	@Test
	public void aFlightWithoutCodeShowsTheSourceDataErrorAndTheBarHides() throws Exception {
		airline(flight("PEK", "SHA", "", "1234567"), "fromcity=\"PEK\" tocity=\"SHA\" date=\"2030-01-08\" showcontrol=\"0\"");
		XsAirline view = app.page().airlineList.get(0);
		// showcontrol="0" hides the bar as INVISIBLE, which keeps its layout space, not GONE.
		assertEquals(View.INVISIBLE, ((View) ReflectionHelpers.getField(view, "rlTopBar")).getVisibility());
		assertEquals(MultiLanguage.txt_SourceDataError(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aReplyLongerThanOneReadListsToo() throws Exception {
		StringBuilder flights = new StringBuilder();
		// Forty flights make a reply long enough to take more than one read of the stream.
		for (int i = 0; i < 40; i++) {
			flights.append(flight("PEK", "CTU", "CA" + (4100 + i), "1234567"));
		}
		XsAirline view = airline(flights.toString(), "fromcity=\"PEK\" tocity=\"CTU\" date=\"2030-01-08\"");
		assertEquals(40, rows(view, "airLineList"));
	}
}
