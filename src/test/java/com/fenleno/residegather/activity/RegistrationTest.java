/*
 * Drives the registration form through three helpers. fill types the six free-text fields.
 * takePhoto clicks the photo view, checks that a camera intent started, and feeds back a 30×40
 * bitmap of one colour. send clicks submit and waits for a toast. Set-up mounts external storage,
 * gives the phone a fixed device ID and starts a RegistrationServer before the form opens. The
 * tests check the exact fields and JPEG the server receives, the form clearing afterwards,
 * refusals that send nothing, a dead or silent server, the sex dialog and the saved photo's life.
 */
package com.fenleno.residegather.activity;

import static com.fenleno.residegather.AppDriver.launch;
import static com.fenleno.residegather.AppDriver.open;
import static com.fenleno.residegather.AppDriver.tag;
import static com.fenleno.residegather.AppDriver.text;
import static com.fenleno.residegather.AppDriver.type;
import static com.fenleno.residegather.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.fenleno.residegather.AppDriver;
import com.fenleno.residegather.Config;
import com.fenleno.residegather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import jzdj.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * Fixed device ID; sendsTheFormWithItsPhoto expects it as the sent qtdzxz field.
	 */
	private static final String IMEI = "860000000000017";
	private RegistrationServer server;
	private GatherActivity form;

	@Before
	public void setUp() throws Exception {
		// Storage state and device ID are set through a first launched activity before the form's
		// own launch, so both are in place when the form reads them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) launch().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		server = AppDriver.startServer();
		form = open(launch(), R.id.btn_wydj, GatherActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void fill(String sfzh, String lxdh) {
		type(form, R.id.tv_xm, "张三");
		type(form, R.id.tv_sfzh, sfzh);
		type(form, R.id.tv_jzdz, "长安区建设北大街1号");
		type(form, R.id.tv_lxdh, lxdh);
		type(form, R.id.tv_gzdw, "石家庄市第一中学");
		type(form, R.id.tv_hjxz, "育才街2号");
	}

	private Bitmap takePhoto() {
		form.findViewById(R.id.iv_photo).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 40));
		// The bitmap comes back under the "data" extra with RESULT_OK, in the shape of a camera
		// thumbnail result.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return picture;
	}

	private String send() throws InterruptedException {
		ShadowToast.reset();
		form.findViewById(R.id.btn_sent).performClick();
		// Each send in these tests ends in a toast, whether it succeeds, is refused or hits a
		// network error, so waiting for one covers every outcome.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendsTheFormWithItsPhoto() throws Exception {
		fill("11010519491231002X", "13800138000");
		Bitmap picture = takePhoto();
		assertEquals("登记成功", send());

		// The expected request is built from name/value pairs. Sex, ethnic group, bureau, station
		// and household region carry the form's untouched defaults, and qtdzxz carries the device
		// ID.
		Map<String, String> sent = new HashMap<String, String>();
		String[] fields = { "sfzh", "11010519491231002X", "name", "张三", "xb", "1", "jzdz", "长安区建设北大街1号",
				"mz", "01", "ssfjdm", "130100", "ssfjmc", "石家庄市公安局", "sspcsdm", "13010201", "sspcsmc", "长安区建北派出所",
				"lxdh", "13800138000", "hjqh", "130102", "hjqh_desc", "河北石家庄市长安区", "hjxz", "育才街2号",
				"qtdzxz", IMEI, "fwcs", "石家庄市第一中学" };
		// Steps by two, taking each even entry as a key and the next as its value.
		for (int i = 0; i < fields.length; i += 2) {
			sent.put(fields[i], fields[i + 1]);
		}
		assertEquals(sent, server.records.get(0).fields);
		// The photo must arrive as the bitmap compressed to JPEG at quality 100, byte for byte.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		assertArrayEquals(jpeg.toByteArray(), server.records.get(0).photo);
		// After a success, the six typed fields are emptied but the bureau choice stays.
		for (int id : new int[] { R.id.tv_xm, R.id.tv_sfzh, R.id.tv_jzdz, R.id.tv_lxdh, R.id.tv_gzdw, R.id.tv_hjxz }) {
			assertEquals("", text(form, id));
		}
		assertEquals("石家庄市公安局", text(form, R.id.tv_qy));
		// Refilling every field without a new photo is refused as incomplete and adds no record,
		// so a successful send also clears the photo.
		fill("130102199003071233", "13900139000");
		assertEquals("必填项不能为空", send());
		assertEquals(1, server.records.size());
	}

	@Test
	public void rejectsIncompleteOrWrongInputWithoutSending() throws Exception {
		fill("11010519491231002X", "13800138000");
		// Without a photo, the form counts as incomplete even with every text field typed.
		assertEquals("必填项不能为空", send());
		takePhoto();
		type(form, R.id.tv_gzdw, "");
		assertEquals("必填项不能为空", send());
		// Once the form is complete, an ID with a wrong final check character and a ten-digit
		// phone are each refused by their own checks.
		fill("110105194912310021", "13800138000");
		assertEquals("身份证号错误！", send());
		fill("11010519491231002X", "1380013800");
		assertEquals("手机号码不对", send());
		fill("11010519491231002X", "13800138000");
		// Deleting the saved photo files makes the form incomplete again, so the check looks at
		// the file on disk, not only the shown image. The refusal must also not write a new file.
		for (File photo : new File(Config.photoFilePath).listFiles()) {
			photo.delete();
		}
		assertEquals("必填项不能为空", send());
		assertEquals(0, new File(Config.photoFilePath).listFiles().length);
		// No dialog and no record show that none of these refusals reached the server.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(server.records.isEmpty());
	}

	@Test
	public void showsNetworkErrorWhenTheServerIsDown() throws Exception {
		server.stop();
		fill("11010519491231002X", "13800138000");
		takePhoto();
		// With nothing listening the send fails, and the typed fields are kept.
		assertEquals("网络异常!", send());
		assertEquals("张三", text(form, R.id.tv_xm));
		// A server that answers 200 with no body (length -1) still yields the network-error
		// message.
		HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", AppDriver.PORT), 0);
		silent.createContext("/", exchange -> exchange.sendResponseHeaders(200, -1));
		silent.start();
		try {
			assertEquals("网络异常!", send());
		} finally {
			silent.stop(0);
		}
	}

	@Test
	public void sexDialogWritesTheChoiceAndItsTag() {
		// Sex starts on its first choice, which is sent as "1". Picking the second item and
		// pressing OK sets the text and stores "2" as the view's tag.
		assertEquals("男", text(form, R.id.tv_xb));
		form.findViewById(R.id.tv_xb).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the callbacks posted by the dialog run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女", text(form, R.id.tv_xb));
		assertEquals("2", tag(form, R.id.tv_xb));
	}

	@Test
	public void photoIsSavedShownAndDeletedOnRequest() throws Exception {
		File dir = new File(Config.photoFilePath);
		// Old photos are removed first so that exactly one file afterwards is the new capture; a
		// missing folder gives nothing to delete.
		for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
			old.delete();
		}
		Bitmap picture = takePhoto();
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// The first two bytes are the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		ImageView photo = form.findViewById(R.id.iv_photo);
		// The view shows the very bitmap the camera returned, not a reloaded copy.
		assertSame(picture, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		photo.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除图片?", shadowOf(ask).getMessage());
		// Confirming the deletion removes the file and puts the placeholder drawable back.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(saved[0].exists());
		assertEquals(R.drawable.sfzh, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}
}
