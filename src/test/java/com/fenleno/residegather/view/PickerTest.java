/*
 * Exercises the registration form's two kinds of picker. SelectActivity lists open as a separate
 * activity, and the test hands their result back by hand. CodeTableView pop-ups are opened by a
 * TextViewListener and load their table off the main thread. Helpers open a pop-up and wait for
 * its first list, read a list's rows by abbreviation, and click a row or button and then run the
 * main looper. Tests cover region, date, grouped, region-filtered and one-level tables, buttons
 * pressed before loading, and lines the parsers skip.
 */
package com.fenleno.residegather.view;

import static com.fenleno.residegather.AppDriver.launch;
import static com.fenleno.residegather.AppDriver.open;
import static com.fenleno.residegather.AppDriver.text;
import static com.fenleno.residegather.AppDriver.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.residegather.R;
import com.fenleno.residegather.activity.GatherActivity;
import com.fenleno.residegather.activity.SelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	private static GatherActivity form() throws Exception {
		return open(launch(), R.id.btn_wydj, GatherActivity.class);
	}

	/** Picks a row of the list that the form's field opens and hands the result back to the form. */
	private static void pick(Activity form, int field, String title, int row) {
		// Opens the list as an activity started for a result, checks its title, and records the
		// row's shown text before clicking it.
		SelectActivity select = open(form, field, SelectActivity.class);
		assertEquals(title, text(select, R.id.tv_title));
		ListView rows = select.findViewById(R.id.listView1);
		String shown = ((TextView) rows.getAdapter().getView(row, null, rows)).getText().toString();
		rows.performItemClick(null, row, row);
		assertTrue(select.isFinishing());
		// The two activities were built separately, so the list's result code and intent are
		// passed to the form explicitly.
		shadowOf(form).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(shown, text(form, field));
	}

	@Test
	public void listPickersHandTheChoiceBack() throws Exception {
		GatherActivity form = form();
		// Choosing a bureau resets the station to that bureau's first station, with the station's
		// code as its tag.
		assertEquals("长安区建北派出所", text(form, R.id.tv_pcs));
		pick(form, R.id.tv_qy, "请选择公安局", 1);
		assertEquals("130200", form.findViewById(R.id.tv_qy).getTag());
		assertEquals("路南区学院南路派出所", text(form, R.id.tv_pcs));
		assertEquals("13020201", form.findViewById(R.id.tv_pcs).getTag());
		// The station list now holds the new bureau's stations, and its row 1 is another station
		// of that bureau.
		pick(form, R.id.tv_pcs, "请选择派出所", 1);
		assertEquals("路北区机场路派出所", text(form, R.id.tv_pcs));
		assertEquals("13020301", form.findViewById(R.id.tv_pcs).getTag());
		// Ethnic row 10 gives the text "满族" and code "11" as the tag.
		pick(form, R.id.tv_mz, "请选择民族", 10);
		assertEquals("满族", text(form, R.id.tv_mz));
		assertEquals("11", form.findViewById(R.id.tv_mz).getTag());
	}

	/** Clicks the field and waits until its picker, read on the listener's thread, shows its table. */
	private static CodeTableView openPicker(EditText field) throws InterruptedException {
		// The listener's picker view ctv and popup pw are read directly. The wait ends once the
		// background load has filled the first list.
		TextViewListener listener = (TextViewListener) shadowOf(field).getOnClickListener();
		field.performClick();
		waitFor(() -> listener.ctv.firstList.size() > 0);
		assertTrue(listener.pw.isShowing());
		return listener.ctv;
	}

	private static EditText field(String type, String table) {
		// A bare host activity lets a table be tested by type and name without the form; the table
		// name fills both of the listener's last two arguments.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(host);
		host.setContentView(field);
		field.setOnClickListener(new TextViewListener(host, type, table, table));
		return field;
	}

	private static List<String> rows(CodeTableView picker, int list) {
		ListView view = picker.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Each row is taken as the CodeTableData abbreviation returned by the adapter.
			rows.add(((CodeTableData) view.getAdapter().getItem(i)).getAbbreviation());
		}
		return rows;
	}

	private static void choose(CodeTableView picker, int list, int row) {
		((ListView) picker.findViewById(list)).performItemClick(null, row, row);
		// The idle after each click runs any work the click posted before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(CodeTableView picker, int button) {
		picker.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void regionPickerWritesTheChosenRegion() throws Exception {
		EditText hjqh = form().findViewById(R.id.tv_hjqh);
		CodeTableView picker = openPicker(hjqh);
		// The province list opens with row 1 preselected, and that province's cities and its first
		// city's districts are already listed.
		assertEquals(asList("北京", "河北", "内蒙古"), rows(picker, R.id.firstlistview));
		assertEquals(1, picker.firstAdapter.getSelectItem());
		assertEquals(asList("石家庄市", "唐山市", "保定市"), rows(picker, R.id.secondlistview));
		assertEquals(asList("长安区", "桥西区", "新华区", "辛集市"), rows(picker, R.id.thirdlistview));

		choose(picker, R.id.firstlistview, 0);
		// After a province is chosen, its city list starts with an empty row and the district list
		// stays empty until a city is chosen.
		assertEquals(asList("", "东城区", "西城区", "朝阳区"), rows(picker, R.id.secondlistview));
		assertEquals(asList(), rows(picker, R.id.thirdlistview));
		choose(picker, R.id.firstlistview, 2);
		assertEquals(asList("", "呼和浩特市", "包头市"), rows(picker, R.id.secondlistview));
		choose(picker, R.id.secondlistview, 2);
		assertEquals(asList("", "东河区"), rows(picker, R.id.thirdlistview));
		choose(picker, R.id.thirdlistview, 1);
		// Confirm joins the full province, city and district names into the text, stores the
		// district's code as the tag and closes the popup.
		press(picker, R.id.bt_jls);
		assertEquals("内蒙古自治区包头市东河区", hjqh.getText().toString());
		assertEquals("150202", hjqh.getTag());
		assertFalse(((TextViewListener) shadowOf(hjqh).getOnClickListener()).pw.isShowing());

		// The close button keeps the earlier tag, while the clear button empties both text and
		// tag.
		press(openPicker(hjqh), R.id.bt_gone);
		assertEquals("150202", hjqh.getTag());
		assertFalse(((TextViewListener) shadowOf(hjqh).getOnClickListener()).pw.isShowing());
		press(openPicker(hjqh), R.id.bt_clear);
		assertEquals("", hjqh.getText().toString());
		assertEquals("", hjqh.getTag());
	}

	@Test
	public void dateTableJoinsYearMonthAndDay() throws Exception {
		EditText field = field("D", "CSRQ");
		CodeTableView picker = openPicker(field);
		// Year rows count back from the current year, 100 of them.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(year + "年", rows(picker, R.id.firstlistview).get(0));
		assertEquals(100, rows(picker, R.id.firstlistview).size());
		// The day list follows the chosen month row: month rows 1, 3 and 4 give 29, 30 and 31 day
		// rows.
		choose(picker, R.id.secondlistview, 1);
		assertEquals(29, rows(picker, R.id.thirdlistview).size());
		choose(picker, R.id.secondlistview, 3);
		assertEquals(30, rows(picker, R.id.thirdlistview).size());
		choose(picker, R.id.secondlistview, 4);
		assertEquals(31, rows(picker, R.id.thirdlistview).size());
		// Day row 30 is picked and then a month with fewer days is chosen. Confirm then warns that
		// nothing is chosen, so the old day choice is dropped rather than kept out of range.
		choose(picker, R.id.thirdlistview, 30);
		choose(picker, R.id.secondlistview, 1);
		press(picker, R.id.bt_jls);
		assertEquals("没有选择具体值", ShadowToast.getTextOfLatestToast());
		choose(picker, R.id.secondlistview, 4);
		choose(picker, R.id.firstlistview, 10);
		choose(picker, R.id.thirdlistview, 6);
		press(picker, R.id.bt_jls);
		// Year row 10, month row 4 and day row 6 give the year ten back followed by "0507". The
		// result is the year, month and day joined without separators.
		assertEquals((year - 10) + "0507", field.getText().toString());
	}

	@Test
	public void tmtzTableGroupsCodesUnderTheirPrefix() throws Exception {
		EditText field = field("T", "TMTZ1");
		CodeTableView picker = openPicker(field);
		// Before any click, the second list already shows the first group's rows; switching group
		// swaps in that group's rows.
		assertEquals(asList("头部", "面部", "手部"), rows(picker, R.id.firstlistview));
		assertEquals(asList("光头", "秃顶"), rows(picker, R.id.secondlistview));
		choose(picker, R.id.firstlistview, 2);
		assertEquals(asList("六指"), rows(picker, R.id.secondlistview));
		choose(picker, R.id.firstlistview, 1);
		assertEquals(asList("麻脸"), rows(picker, R.id.secondlistview));
		// Confirm stores the chosen second-level code as the tag: group row 1 and its single row
		// give "201".
		press(picker, R.id.bt_jls);
		assertEquals("201", field.getTag());
	}

	@Test
	public void regionCodeTableFiltersByRegionAndSearches() throws Exception {
		EditText field = field("FQ", "WBMC");
		CodeTableView picker = openPicker(field);
		// This table type hides the third list and shows a search button. Regions fill the first
		// list, and the second list holds the chosen region's entries.
		assertEquals(View.GONE, picker.findViewById(R.id.thirdlistview).getVisibility());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.bt_dmb_query).getVisibility());
		assertEquals(asList("石家庄市", "唐山市"), rows(picker, R.id.firstlistview));
		choose(picker, R.id.firstlistview, 1);
		assertEquals(asList("路南网吧"), rows(picker, R.id.secondlistview));
		choose(picker, R.id.firstlistview, 0);
		assertEquals(asList("长安网吧", "桥西网吧"), rows(picker, R.id.secondlistview));
		// Choosing an entry and then switching region drops the choice, so confirm warns.
		choose(picker, R.id.secondlistview, 1);
		choose(picker, R.id.firstlistview, 1);
		press(picker, R.id.bt_jls);
		assertEquals("没有选择具体值", ShadowToast.getTextOfLatestToast());
		choose(picker, R.id.firstlistview, 0);
		// Searching with the typed text narrows the current region's entries to the one that
		// matches.
		choose(picker, R.id.secondlistview, 1);
		((EditText) picker.findViewById(R.id.et_checked_value)).setText("桥西");
		press(picker, R.id.bt_dmb_query);
		assertEquals(asList("桥西网吧"), rows(picker, R.id.secondlistview));
		// The search drops the row choice too, so this confirm gives a second warning toast. The
		// field is set only after the row is picked again.
		press(picker, R.id.bt_jls);
		assertEquals(2, ShadowToast.shownToastCount());
		choose(picker, R.id.secondlistview, 0);
		press(picker, R.id.bt_jls);
		assertEquals("桥西网吧", field.getText().toString());
		// Confirm writes the entry's name as the text and its code as the tag.
		assertEquals("W002", field.getTag());
	}

	@Test
	public void otherTablesHaveOneLevel() throws Exception {
		EditText field = field("Y", "ZJLX");
		CodeTableView picker = openPicker(field);
		// A one-level table fills only the first list, and confirm stores the chosen row's code.
		assertEquals(asList("居民身份证", "户口簿"), rows(picker, R.id.firstlistview));
		assertEquals(asList(), rows(picker, R.id.secondlistview));
		choose(picker, R.id.firstlistview, 1);
		press(picker, R.id.bt_jls);
		assertEquals("13", field.getTag());
	}

	@Test
	public void buttonsPressedBeforeTheTableLoadsDoNotCrash() throws Exception {
		// Confirming before the date table has loaded warns instead of failing.
		EditText date = field("D", "CSRQ");
		date.performClick();
		press(((TextViewListener) shadowOf(date).getOnClickListener()).ctv, R.id.bt_jls);
		assertEquals("没有选择具体值", ShadowToast.getTextOfLatestToast());
		EditText region = field("FQ", "WBMC");
		region.performClick();
		CodeTableView picker = ((TextViewListener) shadowOf(region).getOnClickListener()).ctv;
		press(picker, R.id.bt_dmb_query);
		// Searching before the region table has loaded still ends with both lists filled once the
		// load completes.
		waitFor(() -> picker.secondList.size() > 0);
		assertEquals(asList("石家庄市", "唐山市"), rows(picker, R.id.firstlistview));
	}

	@Test
	public void confirmingALevelWithNothingChosenWarns() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A picker given one row directly, with nothing selected, still warns on confirm, so a row
		// must be chosen explicitly.
		CodeTableView picker = new CodeTableView(host, CodeTableView.CodeTableType.S);
		CodeTableData row = new CodeTableData();
		row.setCode("11");
		row.setName("居民身份证");
		picker.setFirstData(new ArrayList<CodeTableData>(asList(row)));
		press(picker, R.id.bt_jls);
		assertEquals("没有选择具体值", ShadowToast.getTextOfLatestToast());
	}

	private static InputStream gbk(String text) {
		// Encodes test tables as GBK, the charset readFile decodes with.
		return new ByteArrayInputStream(text.getBytes(Charset.forName("GBK")));
	}

	@Test
	public void regionParsersSkipWhatTheyMust() {
		// Of four province lines one is skipped, leaving three entries with names shortened to
		// their abbreviation. The default province is found at index 2 of the kept list; a table
		// without it reports 0.
		Provinces provinces = new Provinces(gbk("110000=北京市\n662100=兵团\n650000=新疆维吾尔自治区\n130000=河北省\n"));
		provinces.readFile();
		assertEquals(3, provinces.getDataList().size());
		assertEquals("新疆", provinces.getDataList().get(1).getAbbreviation());
		assertEquals(2, provinces.getProvincePosition());
		Provinces noDefault = new Provinces(gbk("110000=北京市\n"));
		noDefault.readFile();
		assertEquals(0, noDefault.getProvincePosition());
		// A CitiesAndAreas table named "XZQH-71" yields no entries for its one line.
		CitiesAndAreas ignored = new CitiesAndAreas(gbk("710100=台湾省台北市\n"), "XZQH-71");
		ignored.readFile();
		assertTrue(ignored.getDataList().isEmpty());
	}
}
