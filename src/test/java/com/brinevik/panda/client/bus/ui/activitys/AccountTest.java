/*
 * Walks the account screens through Robolectric against a BackendServer that is started before and
 * stopped after each test. The tests type into fields, click views and wait for the toasts that
 * report each server answer. Results are checked in three places: the toast text, what Prefs_
 * keeps on the device, and what the server holds, read through HttpConnectRest or loginOnServer.
 * Local form errors are asserted right after the click, while anything that needs the server goes
 * through waitForToast or waitFor, because those answers come later.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.app.activity.WebViewActivity_;
import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonPassengerDetailGetModel;
import com.brinevik.panda.client.bus.model.post.PostAddressAddModel;
import com.brinevik.panda.client.bus.model.post.PostAddressData;
import com.brinevik.panda.client.bus.model.post.PostPassengerDetailGetModel;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.easemob.chat.EMChatManager;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The account jobs against the backend replacement: log in, register, forgot and change
 * password, change mobile, name and gender, avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer server;
    private Application app;
    /**
     * Prefs_ over the test application, read to see what each screen saved on the device.
     */
    private Prefs_ prefs;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = app();
        prefs = new Prefs_(app);
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    @Test
    public void logInChecksFieldsThenSavesUserAndAddresses() throws Exception {
        // The account and one saved address (type 4, city dl) exist on the server before the login
        // screen opens, so a successful login has an address to bring down; the last assert finds
        // it through AddressDao under the new id and city dl.
        String id = registerOnServer(server, MOBILE, "张三");
        PostAddressData place = new PostAddressData();
        place.name = "星海广场";
        place.type = "4";
        place.cityCode = "dl";
        PostAddressAddModel save = new PostAddressAddModel();
        save.datas.passengerId = id;
        save.datas.addrs = Collections.singletonList(place);
        HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), save);
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();

        // An empty phone number or an empty password is rejected on the spot, so the toast is
        // checked without waiting.
        click(login, R.id.loginBtn);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneNumber, MOBILE);
        click(login, R.id.loginBtn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password goes to the server; the refusal arrives as a toast and leaves no user
        // id saved.
        type(login, R.id.password, "wrong");
        click(login, R.id.loginBtn);
        waitForToast("密码错误");
        assertEquals("", prefs.userId().get());

        type(login, R.id.password, PWD);
        click(login, R.id.loginBtn);
        waitForToast("登录成功");
        // A successful login finishes the screen and stores the id and name the server returned.
        assertTrue(login.isFinishing());
        assertEquals(id, prefs.userId().get());
        assertEquals("张三", prefs.username().get());
        assertEquals("", prefs.loginPwd().get()); // the password is not kept on the device
        // The chat sign-in uses the account that CommonUtils.getChatAccount derives from the
        // mobile number.
        assertEquals(CommonUtils.getChatAccount(MOBILE), EMChatManager.getInstance().getCurrentUser());
        // The push alias is polled because it may be set after the toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MOBILE.equals(JPushInterface.getAlias());
            }
        });
        assertEquals("星海广场", new AddressDao(app).findAllAddress(id, "dl").get(0).name);
    }

    @Test
    public void registerWithSmsCodeThenSuccessScreenLeadsToAddresses() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        RegisterActivity_ reg = next(login, R.id.registerAccount, RegisterActivity_.class);

        // A seven-digit number fails local validation with the verify_mobile toast.
        type(reg, R.id.phoneNumber, "1391234");
        click(reg, R.id.getCode);
        assertEquals(app.getString(R.string.verify_mobile), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phoneNumber, MOBILE);
        click(reg, R.id.getCode);
        // A valid number disables the code button at once, before the server's answer toast.
        assertFalse(reg.findViewById(R.id.getCode).isEnabled());
        waitForToast("验证码已发送，请注意查收短信");
        // the SMS as the phone's receiver passes it on: the code after the full-width colon
        app.sendBroadcast(new Intent("SECURITY.CODE.SMS_RECEIVED").putExtra("security_code",
                "您的验证码：" + server.smsCode(MOBILE) + "，10分钟内有效"));
        // Idling runs the SMS receiver, which puts the code into smsCode; the assertion shows it
        // took the digits the server generated.
        idle();
        assertEquals(server.smsCode(MOBILE), text(reg, R.id.smsCode));
        type(reg, R.id.userName, "李四");
        type(reg, R.id.password, PWD);
        // abc124 against PWD is a mismatch, caught without waiting for the server.
        type(reg, R.id.passwordCheck, "abc124");
        click(reg, R.id.registerBtn);
        assertEquals("输入的新密码与新密码确认不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.passwordCheck, PWD);
        click(reg, R.id.registerBtn);
        waitForToast("注册成功");

        // Registration leaves a passenger for the mobile on the server and its id in the prefs.
        String id = server.passengerId(MOBILE);
        assertNotNull(id);
        assertEquals(id, prefs.userId().get());
        Intent success = shadowOf(reg).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity_.class.getName(), success.getComponent().getClassName());
        // The success screen is built from the intent that started it; its complete button then
        // leads to the address screen for the new passenger id.
        RegisterSuccessActivity_ done = Robolectric.buildActivity(RegisterSuccessActivity_.class, success).setup().get();
        click(done, R.id.immediately_complete);
        Intent addresses = shadowOf(done).getNextStartedActivity();
        assertEquals(AddressActivity_.class.getName(), addresses.getComponent().getClassName());
        assertEquals(id, addresses.getStringExtra("passengerId"));
    }

    @Test
    public void registerRefusesBadSmsCodeAndShowsLicence() throws Exception {
        RegisterActivity_ reg = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        type(reg, R.id.phoneNumber, MOBILE);
        click(reg, R.id.getCode);
        waitForToast("验证码已发送，请注意查收短信");
        // Picks a code that can't equal the real one: 2222 if the server's code is 1111, otherwise
        // 1111.
        String wrong = server.smsCode(MOBILE).equals("1111") ? "2222" : "1111";
        type(reg, R.id.smsCode, wrong);
        type(reg, R.id.userName, "李四");
        type(reg, R.id.password, PWD);
        type(reg, R.id.passwordCheck, PWD);
        click(reg, R.id.registerBtn);
        waitForToast("验证码错误或已过期");
        // A refused code creates no passenger for the mobile.
        assertNull(server.passengerId(MOBILE));

        click(reg, R.id.registerLicense);
        Intent licence = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), licence.getComponent().getClassName());
        assertEquals("用户注册协议", licence.getStringExtra("title"));
    }

    @Test
    public void forgotPasswordResetsItWithSmsCode() throws Exception {
        registerOnServer(server, MOBILE, "张三");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ForgetPasswordActivity_ forget = next(login, R.id.forgetPassword, ForgetPasswordActivity_.class);
        type(forget, R.id.phoneNumber, MOBILE);
        click(forget, R.id.getCode);
        waitForToast("验证码已发送，请注意查收短信");
        // The code is typed in straight from the server rather than arriving through the SMS
        // broadcast.
        type(forget, R.id.smsCode, server.smsCode(MOBILE));
        type(forget, R.id.password, "new456");
        type(forget, R.id.passwordCheck, "new456");
        click(forget, R.id.confirmBtn);
        waitForToast("重置成功");
        assertTrue(forget.isFinishing());
        // Both logins go straight to the server: the new password works and the old one no longer
        // does.
        assertTrue(loginOnServer(MOBILE, "new456").success);
        assertFalse(loginOnServer(MOBILE, PWD).success);
    }

    @Test
    public void changePasswordChecksFormThenChangesIt() throws Exception {
        signedIn(server);
        AccountSettingActivity_ account = Robolectric.buildActivity(AccountSettingActivity_.class).setup().get();
        // The account screen loads passenger details first; waitForDetails holds until
        // DataMemeryInstance has them, so later steps don't run ahead of that load.
        waitForDetails(account);
        ChangePasswordActivity_ change = next(account, R.id.changePassword, ChangePasswordActivity_.class);
        // Confirm stays off while the fields are empty and turns on once all three have text, even
        // mismatched; the mismatch is caught on the click.
        assertFalse(change.findViewById(R.id.confirmBtn).isEnabled());
        type(change, R.id.pwdOld, PWD);
        type(change, R.id.pwdNew, "new456");
        type(change, R.id.pwdConfirm, "new457");
        assertTrue(change.findViewById(R.id.confirmBtn).isEnabled());
        click(change, R.id.confirmBtn);
        assertEquals("输入的新密码与新密码确认不一致", ShadowToast.getTextOfLatestToast());
        // A matching new pair with a wrong old password passes the form and is refused by the
        // server.
        type(change, R.id.pwdOld, "bad");
        type(change, R.id.pwdConfirm, "new456");
        click(change, R.id.confirmBtn);
        waitForToast("原密码错误");
        type(change, R.id.pwdOld, PWD);
        click(change, R.id.confirmBtn);
        waitForToast("修改密码成功");
        assertEquals("", prefs.loginPwd().get()); // neither the old password nor the new one is kept
        assertTrue(loginOnServer(MOBILE, "new456").success);
    }

    @Test
    public void changeMobileVerifiesAccountThenBindsNewNumber() throws Exception {
        String id = signedIn(server);
        AccountSettingActivity_ account = Robolectric.buildActivity(AccountSettingActivity_.class).setup().get();
        waitForDetails(account);
        ChangeBindMobileActivity_ change = next(account, R.id.changeMobile, ChangeBindMobileActivity_.class);
        // The server checks the old mobile and password first; a wrong password is refused there.
        type(change, R.id.oldLoginMobile, MOBILE);
        type(change, R.id.oldLoginPw, "bad");
        click(change, R.id.verifyAccount);
        waitForToast("密码错误");
        type(change, R.id.oldLoginPw, PWD);
        click(change, R.id.verifyAccount);
        final Activity a = change;
        // After verification the screen shows the new-mobile step, so the test polls until
        // bindNewMobile can be found.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.bindNewMobile) != null;
            }
        });
        String newMobile = "13800001111";
        type(change, R.id.bindNewMobile, newMobile);
        click(change, R.id.bindMobileGetCode);
        waitForToast("验证码已发送，请注意查收短信");
        // A shorter text than the one used in registration, still with the code after the
        // full-width colon.
        app.sendBroadcast(new Intent("SECURITY.CODE.SMS_RECEIVED").putExtra("security_code",
                "验证码：" + server.smsCode(newMobile)));
        idle();
        click(change, R.id.bindMobile);
        waitForToast("绑定新手机成功");
        assertTrue(change.isFinishing());
        // Binding moves the login id to the new number, and the server maps that number to the
        // same passenger id.
        assertEquals(newMobile, prefs.loginId().get());
        assertEquals(id, server.passengerId(newMobile));
    }

    @Test
    public void leavingChangeMobileWhileTheCodeCountdownRuns() throws Exception {
        signedIn(server);
        AccountSettingActivity_ account = Robolectric.buildActivity(AccountSettingActivity_.class).setup().get();
        waitForDetails(account);
        click(account, R.id.changeMobile);
        // The controller is kept so the test can take the screen through pause, stop and destroy
        // itself.
        ActivityController<ChangeBindMobileActivity_> screen = Robolectric.buildActivity(
                ChangeBindMobileActivity_.class, shadowOf(account).getNextStartedActivity()).setup();
        final Activity change = screen.get();
        type(change, R.id.oldLoginMobile, MOBILE);
        type(change, R.id.oldLoginPw, PWD);
        click(change, R.id.verifyAccount);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return change.findViewById(R.id.bindNewMobile) != null;
            }
        });
        type(change, R.id.bindNewMobile, "13800001111");
        click(change, R.id.bindMobileGetCode);
        waitForToast("验证码已发送，请注意查收短信");
        // Advancing the clock by one second shows 59 on the button, so the countdown starts at 60
        // and ticks once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(change, R.id.bindMobileGetCode));

        click(change, R.id.back);  // the title's back button, with the countdown running
        assertTrue(change.isFinishing());
        // The screen is destroyed with the countdown still pending, then three more seconds run
        // any ticks already posted; the test passes if none of them fails and the login id is
        // still the old mobile.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MOBILE, prefs.loginId().get());
    }

    @Test
    public void editNameAndGender() throws Exception {
        String id = signedIn(server);
        AccountSettingActivity_ account = Robolectric.buildActivity(AccountSettingActivity_.class).setup().get();
        waitForDetails(account);
        assertEquals("张三", text(account, R.id.pm_name_view));
        assertEquals("男", text(account, R.id.sex_view_));

        // The name is edited in a screen started for result with request code 101; its result is
        // handed back by hand through receiveResult.
        click(account, R.id.pm_name_layout);
        ShadowActivity.IntentForResult forName = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(101, forName.requestCode);
        MotificationNameActivity_ nameScreen = Robolectric.buildActivity(MotificationNameActivity_.class, forName.intent).setup().get();
        assertEquals("张三", text(nameScreen, R.id.userName));
        // Surrounding spaces are trimmed, so the account screen shows the name without them.
        type(nameScreen, R.id.userName, " 王五 ");
        click(nameScreen, R.id.saveBtn);
        shadowOf(account).receiveResult(forName.intent, shadowOf(nameScreen).getResultCode(), shadowOf(nameScreen).getResultIntent());
        assertEquals("王五", text(account, R.id.pm_name_view));

        click(account, R.id.sex_layout);
        idle();
        ListView genders = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 1 of the popup list gives the second gender, which is shown as the text checked
        // next and stored by the server as 2.
        genders.performItemClick(genders.getAdapter().getView(1, null, genders), 1, 1);
        assertEquals("女", text(account, R.id.sex_view_));

        // Save sends the name and gender together; success finishes the screen and updates the
        // saved user name.
        click(account, R.id.saveBtn);
        waitForToast("修改成功");
        assertTrue(account.isFinishing());
        assertEquals("王五", prefs.username().get());
        // The server's copy is read back with a passenger detail request, which shows both fields
        // were stored.
        PostPassengerDetailGetModel q = new PostPassengerDetailGetModel();
        q.datas.passengerId = id;
        JsonPassengerDetailGetModel detail = HttpConnectRest.getGson().fromJson(
                HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), q), JsonPassengerDetailGetModel.class);
        assertEquals("王五", detail.results.passengerName);
        assertEquals(2, detail.results.gender);
    }

    @Test
    public void changeAvatarFromCameraAndFromGallery() throws Exception {
        signedIn(server);
        AccountSettingActivity_ account = Robolectric.buildActivity(AccountSettingActivity_.class).setup().get();
        waitForDetails(account);

        // camera: the photo comes back as a bitmap, the crop writes the file it was given
        sheetItem(account, 0);
        // No camera or crop app runs here, so the test plays both: it returns a 100 by 100 bitmap
        // as the camera result, then writes the image file at imagePath before sending a crop
        // result with no data.
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File file = new File(prefs.imagePath().get());
        byte[] image = writeImage(file, 1);
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast("头像修改成功");
        String url = prefs.userHeadUrl().get();
        // The avatar URL is the server URL plus /portrait/ plus the image name kept in prefs.
        assertEquals(server.url() + "/portrait/" + prefs.imageName().get(), url);
        // ISO-8859-1 maps each byte to one character, so the two byte arrays compare byte for byte
        // as strings.
        assertEquals(new String(image, "ISO-8859-1"), new String(get(url), "ISO-8859-1"));
        // A fresh login returns the same URL, and the local file is gone after the upload.
        assertEquals(url, loginOnServer(MOBILE, PWD).results.imgUrl);
        assertFalse(file.exists());

        // gallery: the pick crops into the file itself
        ShadowToast.reset();
        // The toast history is reset just above so the wait below can't match the camera's success
        // toast; item 1 is the gallery.
        sheetItem(account, 1);
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 100; the pick result alone leads to the upload of the file written at
        // imagePath.
        assertEquals(100, pick.requestCode);
        // Shade 2 makes a different image from the first one, so the check shows the new upload
        // replaced it.
        image = writeImage(new File(prefs.imagePath().get()), 2);
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, null);
        waitForToast("头像修改成功");
        assertEquals(new String(image, "ISO-8859-1"), new String(get(prefs.userHeadUrl().get()), "ISO-8859-1"));
    }

    // ---------------------------------------------------------------- helpers

    private void waitForDetails(final AccountSettingActivity_ account) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DataMemeryInstance.getInstance().passengerDetail != null;
            }
        });
    }

    /**
     * Opens the avatar sheet from changeIcon and clicks the index-th child of the dialog content's
     * first view, where 0 is the camera and 1 the gallery; idling then runs whatever the click
     * posted.
     */
    private void sheetItem(Activity account, int index) {
        click(account, R.id.changeIcon);
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /**
     * Writes a 100 by 100 JPEG at quality 90 in a single grey, 0xFF404040 for shade 1 and
     * 0xFF808080 for shade 2, creating the parent folders, then returns the file's bytes.
     */
    private static byte[] writeImage(File file, int shade) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF000000 | shade * 0x404040);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        InputStream in = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        // read may return fewer bytes than asked for, so it loops until the array is full.
        for (int n = 0; n < bytes.length; ) n += in.read(bytes, n, bytes.length - n);
        in.close();
        return bytes;
    }

    /**
     * Downloads the whole body at url; the loop ends when read returns 0 or -1.
     */
    private static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
