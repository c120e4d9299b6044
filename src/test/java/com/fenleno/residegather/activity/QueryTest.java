/*
 * Drives the registration query page against a RegistrationServer on the shared port, seeded with
 * one record per test. ask fills both fields, clears earlier dialogs and toasts, clicks query and
 * waits for either. A dialog means the server answered; a toast means the input was refused or the
 * network failed. Tests cover a match, a mismatch on either field, input checks that send nothing,
 * a page closed mid-request and a stopped server.
 */
package com.fenleno.residegather.activity;

import static com.fenleno.residegather.AppDriver.launch;
import static com.fenleno.residegather.AppDriver.open;
import static com.fenleno.residegather.AppDriver.type;
import static com.fenleno.residegather.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleno.residegather.AppDriver;
import com.fenleno.residegather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jzdj.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	private RegistrationServer server;
	private QueryActivity query;

	@Before
	public void setUp() throws Exception {
		// The server must be running before the page opens, and tearDown stops it so the next test
		// can bind the same port.
		server = AppDriver.startServer();
		RegistrationServer.Record record = new RegistrationServer.Record();
		record.fields.put("sfzh", "130102199003071233");
		record.fields.put("lxdh", "13900139000");
		server.records.add(record);
		query = open(launch(), R.id.btn_djcx, QueryActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The answer shown: the dialog's message, or else the toast. */
	private String ask(String sfzh, String lxdh) throws InterruptedException {
		type(query, R.id.et_sfzh, sfzh);
		type(query, R.id.et_lxdh, lxdh);
		// Resetting first makes the wait below react only to what this click produces, not to an
		// answer left from an earlier call.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		query.findViewById(R.id.btn_query).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
		if (ShadowAlertDialog.getLatestAlertDialog() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		ViewGroup answer = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The answer text is read from the dialog's custom view, whose first child holds the
		// message.
		return ((TextView) answer.getChildAt(0)).getText().toString();
	}

	@Test
	public void tellsRegisteredFromUnknown() throws Exception {
		assertEquals("该人员已登记", ask("130102199003071233", "13900139000"));
		// Only a record matching both the ID number and the phone counts; changing either one
		// gives the not-found answer.
		assertEquals("未查询到该人员的登记信息", ask("130102199003071233", "13900139001"));
		assertEquals("未查询到该人员的登记信息", ask("11010519491231002X", "13900139000"));
	}

	@Test
	public void rejectsEmptyOrWrongInputWithoutSending() throws Exception {
		assertEquals("身份证号或手机号码不能为空...", ask("130102199003071233", ""));
		assertEquals("身份证号长度错误！", ask("13010219900307123", "13900139000"));
		assertEquals("手机号码不对", ask("130102199003071233", "1390013900a"));
		// No dialog after three refusals shows that none of these inputs got a server answer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aClosedPageShowsNoAnswer() throws Exception {
		type(query, R.id.et_sfzh, "130102199003071233");
		type(query, R.id.et_lxdh, "13900139000");
		query.findViewById(R.id.btn_query).performClick();
		query.onBackPressed();
		// The query button becoming clickable again marks the request as over, and the closed page
		// must still show no dialog.
		waitFor(() -> query.findViewById(R.id.btn_query).isClickable());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsNetworkErrorWhenTheServerIsDown() throws Exception {
		// With the server stopped, the connection fails and the page reports it as a network-error
		// toast.
		server.stop();
		assertEquals("网络异常!", ask("130102199003071233", "13900139000"));
	}
}
