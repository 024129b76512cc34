package com.rd.ydd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalCenterTest extends AppTest {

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
		int[] links = { R.id.personal_tv_recharge, R.id.personal_tv_withdrawal, R.id.personal_ll_account,
				R.id.personal_ll_password, R.id.personal_ll_automatic, R.id.personal_ll_borrow, R.id.include_iv_left,
				R.id.include_tv_right };
		Class<?>[] opens = { RechargeAct.class, WithdrawalAct.class, AccountAct.class, ChangePwdAct.class,
				AutomaticBidAct.class, MyBorrowAct.class, AnnouncementAct.class, OtherAct.class };
		for (int i = 0; i < links.length; i++) {
			click(center, links[i]);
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

		File picture = new File(center.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = next(center);
		assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), cropIntent.getStringExtra("path"));

		CropImageActivity crop = start(CropImageActivity.class, cropIntent);
		click(crop, R.id.gl_modify_avatar_save);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent cropped = shadowOf(crop).getResultIntent();
		File file = new File(cropped.getStringExtra("path"));
		assertTrue(file.length() > 0);

		shadowOf(center).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
		final View head = center.findViewById(R.id.personal_iv_head);
		waitFor(() -> head.getBackground() != null);	// 上传成功后显示裁好的图
		assertTrue(((BitmapDrawable) head.getBackground()).getBitmap().getWidth() > 0);
		StubServer.User demo = server.users.get("demo");
		assertTrue(demo.avatar.startsWith("img/upload/"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), server.uploads.get(demo.avatar));
	}
}
