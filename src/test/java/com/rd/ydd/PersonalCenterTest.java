/*
 * Tests the personal center tab and its avatar flow. openTab logs in, opens the account tab inside
 * MainTabAct and waits until the name and card count load. The first test then walks eight links
 * to their screens and sees the card link refused for an unverified user. The avatar tests pick a
 * gallery image or take a photo and feed the result back through the Robolectric shadow. The image
 * is then cropped in CropImageActivity and uploaded, and the stub server keeps the uploaded bytes.
 * Two nested content providers answer queries with no rows, and one of them also answers call with
 * a media content URI.
 */
package com.rd.ydd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.PersonalCenterAct;
import com.rd.ydd.activity.center.AccountAct;
import com.rd.ydd.activity.center.AnnouncementAct;
import com.rd.ydd.activity.center.AutomaticBidAct;
import com.rd.ydd.activity.center.ChangePwdAct;
import com.rd.ydd.activity.center.MyBorrowAct;
import com.rd.ydd.activity.center.OtherAct;
import com.rd.ydd.activity.center.RechargeAct;
import com.rd.ydd.activity.center.WithdrawalAct;
import com.rd.ydd.crop.CropImageActivity;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PersonalCenterTest extends AppTest {

	/**
	 * Returns the personal center once both of its loads are done; settle runs after the wait so
	 * pending work does not interfere with the clicks that follow.
	 */
	private PersonalCenterAct openTab() throws Exception {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		click(main, R.id.main_ll_account);
		final PersonalCenterAct center = (PersonalCenterAct) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> text(center, R.id.personal_tv_name).equals("demo")
				&& text(center, R.id.personal_tv_bank_number).equals("2张"));
		settle();
		return center;
	}

	@Test
	public void personalCenterShowsNameAndCardsAndOpensItsScreens() throws Exception {
		PersonalCenterAct center = openTab();
		// links and opens are parallel arrays: the view at index i must start the class at index
		// i, so the two must be edited together.
		int[] links = { R.id.personal_tv_recharge, R.id.personal_tv_withdrawal, R.id.personal_ll_account,
				R.id.personal_ll_password, R.id.personal_ll_automatic, R.id.personal_ll_borrow, R.id.include_iv_left,
				R.id.include_tv_right };
		Class<?>[] opens = { RechargeAct.class, WithdrawalAct.class, AccountAct.class, ChangePwdAct.class,
				AutomaticBidAct.class, MyBorrowAct.class, AnnouncementAct.class, OtherAct.class };
		for (int i = 0; i < links.length; i++) {
			click(center, links[i]);
			// next is read after each click, so every link's start is checked on its own.
			assertEquals(opens[i].getName(), next(center).getComponent().getClassName());
		}
		// 银行卡要先实名认证 (demo 未认证)
		click(center, R.id.personal_ll_card);
		assertNull(next(center));
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chosenPictureIsCroppedAndUploadedAsAvatar() throws Exception {
		PersonalCenterAct center = openTab();
		click(center, R.id.personal_iv_head);
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose.findViewById(R.id.choose_img).performClick());
		Intent pick = next(center);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A real 120x80 PNG is written to the cache directory so the crop screen has a decodable
		// file at the path it is given.
		File picture = new File(center.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked file URI is fed back as the pick result; the center turns it into a path and
		// starts the crop screen with that path.
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = next(center);
		assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), cropIntent.getStringExtra("path"));

		CropImageActivity crop = start(CropImageActivity.class, cropIntent);
		click(crop, R.id.gl_modify_avatar_save);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent cropped = shadowOf(crop).getResultIntent();
		File file = new File(cropped.getStringExtra("path"));
		// The crop result carries a file path; a non-empty file shows the crop wrote the image
		// out.
		assertTrue(file.length() > 0);

		// Feeding the crop result back starts the upload, and the head view only gets a background
		// after the upload succeeds.
		shadowOf(center).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
		final View head = center.findViewById(R.id.personal_iv_head);
		waitFor(() -> head.getBackground() != null);	// 上传成功后显示裁好的图
		assertTrue(((BitmapDrawable) head.getBackground()).getBitmap().getWidth() > 0);
		StubServer.User demo = server.users.get("demo");
		assertTrue(demo.avatar.startsWith("img/upload/"));
		// The stub keeps uploads keyed by the avatar path, and the stored bytes must match the
		// cropped file exactly.
		assertArrayEquals(Files.readAllBytes(file.toPath()), server.uploads.get(demo.avatar));
	}

	/** 图库里查不到的图片: 查询结果没有行 */
	public static class NoImages extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Building the cursor from the projection lets the caller look up its columns, while
			// moving to the first row finds nothing.
			return new MatrixCursor(projection);
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pictureThatIsNotFoundAndNullRealInfoShowNoCrop() throws Exception {
		// The stub is told to answer real-info with res_code 1 but a null real_info object, the
		// case the account link must survive.
		reply(BaseParam.URL_REAL_INFO, "{\"res_code\":1,\"res_msg\":\"成功\",\"real_info\":null}");
		PersonalCenterAct center = openTab();
		click(center, R.id.personal_ll_account);	// 认证信息没取到: 只再请求一次
		settle();
		// Nothing is started: with real info still null, the account screen is not opened.
		assertNull(next(center));

		// NoImages is registered under the authority of the content URI below, so the lookup of
		// image 7 returns no rows and the center shows a not-found toast instead of cropping.
		Robolectric.setupContentProvider(NoImages.class, "com.rd.ydd.noimages");
		click(center, R.id.personal_iv_head);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.choose_img).performClick());
		Intent pick = next(center);
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.rd.ydd.noimages/images/7")));
		assertEquals("未找到图片", ShadowToast.getTextOfLatestToast());
		assertNull(next(center));
	}

	/** 系统媒体库: 相机意图里的文件地址由它换成 content 地址 */
	public static class MediaScan extends NoImages {
		/**
		 * Every method name gets the same fixed media content URI in EXTRA_STREAM; query is
		 * inherited and still returns no rows.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	@Test
	public void photoTakenWhileTheAppWasClosedStillGoesToCrop() throws Exception {
		loginDemo();
		// Storage is marked mounted and MediaScan is registered under the media authority before
		// the activity is built, so the camera choice runs with both in place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScan.class, "media");
		// The controller is kept so the instance state can be saved and replayed into a second
		// activity.
		ActivityController<PersonalCenterAct> controller = Robolectric.buildActivity(PersonalCenterAct.class).setup();
		PersonalCenterAct center = controller.get();
		click(center, R.id.personal_iv_head);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone).performClick());
		Intent shoot = next(center);
		// The temp file name lives in a static field; it is read by reflection so the expected
		// crop path can be built later.
		String name = ReflectionHelpers.getStaticField(PersonalCenterAct.class, "localTempImageFileName");
		assertTrue(name.endsWith(".png"));
		// 相机在前台时进程被回收: 静态的文件名丢了, 活动从保存的状态重建
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Clearing the static field forces the rebuilt activity to take the name from the saved
		// bundle, which is what the crop path assertion proves.
		ReflectionHelpers.setStaticField(PersonalCenterAct.class, "localTempImageFileName", "");
		PersonalCenterAct again = Robolectric.buildActivity(PersonalCenterAct.class).setup(state).get();
		// A null result intent means the camera wrote to the file it was given; the center must
		// still start the crop.
		shadowOf(again).receiveResult(shoot, Activity.RESULT_OK, null);
		Intent cropIntent = next(again);
		assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
		// The expected path joins FILE_PIC_SCREENSHOT with the name read before the restart.
		assertEquals(new File(PersonalCenterAct.FILE_PIC_SCREENSHOT, name).getAbsolutePath(),
				cropIntent.getStringExtra("path"));
	}
}
