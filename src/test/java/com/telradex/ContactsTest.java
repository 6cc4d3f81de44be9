package com.telradex;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.nimlib.local.Peer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.telradex.view.activity.contacts.officialAccount.wallet.dynamic.WalletDynamicActivity;
import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.telradex.view.activity.contacts.query.TeamQueryActivity;
import com.telradex.view.activity.general.BrowserActivity;
import com.telradex.view.activity.general.QRCodeActivity;
import com.telradex.view.activity.general.media.PickersTest;
import com.telradex.view.activity.home.PhoneContactsActivity;
import com.telradex.view.activity.profile.QRShowActivity;
import com.telradex.view.activity.general.GlobalSearchActivity;
import com.telradex.view.activity.general.VerifyFriendActivity;
import com.telradex.view.activity.profile.ProfileSettingActivity;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.view.activity.session.main.SessionActivity;
import com.telradex.view.activity.session.main.SessionHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tech.wangjie.qrcodetools.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts screens reached from the main screen. */
@RunWith(Host.class)
public class ContactsTest {

    @Test
    public void newFriendSearchFindsByPhoneAndAnswersUnknown() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        Activity search = FriendTest.newFriends(WalletTest.logIn(a.phone));
        searchedProfile(search, b.phone).findViewById(R.id.tv_profile_addFriend).performClick();
        Activity verify = Host.next(5000);
        assertTrue(String.valueOf(verify), verify instanceof VerifyFriendActivity);

        ((EditText) search.findViewById(R.id.mEditText)).setText("nobody" + a.phone);
        search.findViewById(R.id.rl_new_friend_control1).performClick();
        assertTrue(Host.await(() -> "未搜索到相关结果".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void teamListOpensTeamChatAndMyComputerOpensSelfSession() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.call("POST", "/im/team", "{\"name\":\"Hikers\",\"invite_users\":[" + b.uid + "],\"msg\":\"\"}");
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));

        WalletTest.tap(contacts.getWindow().getDecorView(), "群聊");
        Activity teams = Host.next(5000);
        assertTrue(String.valueOf(teams), teams instanceof TeamQueryActivity);
        assertTrue(Host.texts(teams).toString(), Host.await(() -> Host.texts(teams).contains("Hikers"), 5000));
        WalletTest.tap(teams.getWindow().getDecorView(), "Hikers");
        Activity teamChat = Host.next(5000);
        assertTrue(String.valueOf(teamChat), teamChat instanceof SessionActivity);
        assertTrue(Host.await(() -> Host.texts(teamChat).contains("Hikers"), 5000));

        WalletTest.tap(contacts.getWindow().getDecorView(), "我的电脑");
        Activity self = Host.next(5000);
        assertTrue(String.valueOf(self), self instanceof SessionActivity);
        assertEquals(a.uid, self.getIntent().getStringExtra("sessionId"));
    }

    @Test
    public void globalSearchFindsFriendTeamAndMessage() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.befriend(b);
        a.call("POST", "/im/team", "{\"name\":\"crew " + b.phone + "\",\"invite_users\":[" + b.uid + "],\"msg\":\"\"}");
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));
        Peer.sendText(b.uid, a.uid, "call " + b.phone);
        FriendTest.tagged(contacts.getWindow().getDecorView(), 2).performClick();
        Activity search = Host.next(5000);
        assertTrue(String.valueOf(search), search instanceof GlobalSearchActivity);
        ((EditText) search.findViewById(R.id.et_global_search)).setText(b.phone);
        assertTrue(Host.texts(search).toString(), Host.await(() -> Host.texts(search).containsAll(
                Arrays.asList("联系人", "crew " + b.phone, "call " + b.phone)), 5000));
        WalletTest.tap(search.getWindow().getDecorView(), "crew " + b.phone);
        Activity teamChat = Host.next(5000);
        assertTrue(String.valueOf(teamChat), teamChat instanceof SessionActivity);
        WalletTest.tap(search.getWindow().getDecorView(), "call " + b.phone);
        Activity history = Host.next(5000);
        assertTrue(String.valueOf(history), history instanceof SessionHistoryActivity);
    }

    @Test
    public void friendsProfileChatsBlacklistsAndDeletes() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        a.befriend(b);
        Activity main = WalletTest.logIn(a.phone);
        UserProfileActivity.Companion.start(main, Integer.parseInt(b.uid));
        Activity profile = Host.next(5000);
        assertEquals("聊天", ((TextView) profile.findViewById(R.id.tv_profile_chat)).getText().toString());
        profile.findViewById(R.id.tv_profile_chat).performClick();
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);

        FriendTest.tagged(profile.getWindow().getDecorView(), 2).performClick();
        Activity setting = Host.next(5000);
        assertTrue(String.valueOf(setting), setting instanceof ProfileSettingActivity);
        Switch black = setting.findViewById(R.id.sw_profile_setting_black);
        black.performClick();
        assertTrue(Host.await(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(black.isChecked());
        setting.findViewById(R.id.tv_profile_setting_delete).performClick();
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(Host.await(setting::isFinishing, 5000));
        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        assertTrue(a.call("GET", "/im/friend/check/" + b.uid, null).contains("\"isFriend\":false"));
    }

    @Test
    public void friendsShowByNameUnderTheirInitialLetter() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false), c = new SignedIn(0, false);
        a.befriend(b);
        a.befriend(c);
        b.call("PUT", "/user?name=" + URLEncoder.encode("张三", "UTF-8"), null);
        c.call("PUT", "/user?name=" + URLEncoder.encode("李四", "UTF-8"), null);
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));
        assertTrue(Host.texts(contacts).toString(), Host.await(() -> Host.texts(contacts).contains("张三"), 15000));
        List<String> texts = Host.texts(contacts);
        assertTrue(texts.toString(), texts.indexOf("李四") < texts.indexOf("张三"));
        RecyclerView grid = contacts.findViewById(R.id.mRecyclerView);
        List<String> drawn = new ArrayList<>();   // the letters drawn over the grid
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("L", "Z", "共2个好友")) && drawn.indexOf("L") < drawn.indexOf("Z"));
    }

    @Test
    public void walletAccountInRecentContactsListsWalletMovements() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(20, false);
        Activity before = WalletTest.logIn(a.phone);
        Host.SERVER.credit(a.phone, 10);
        b.call("POST", "/pay/wallet/transfer/" + a.phone, "money=5&description=rent&password=123456");
        Host.settle(1000);   // the wallet's notices reach the app; the list shows them when it loads again
        Activity main = FriendTest.switchTo(before, a.phone);
        main.findViewById(R.id.tv_main_tab_message).performClick();
        assertTrue(Host.texts(main).toString(), Host.await(() -> Host.texts(main).contains("[秘图钱包]"), 5000));
        WalletTest.tap(main.getWindow().getDecorView(), "[秘图钱包]");
        Activity movements = Host.next(5000);
        assertTrue(String.valueOf(movements), movements instanceof WalletDynamicActivity);
        assertTrue(Host.texts(movements).toString(), Host.await(() -> Host.texts(movements).containsAll(
                Arrays.asList("收到转账通知", "￥5.0", b.phone, "rent")), 5000));
        ((RecyclerView) movements.findViewById(R.id.mRecyclerView)).scrollToPosition(1);   // the older one, above
        assertTrue(Host.texts(movements).toString(), Host.await(() -> Host.texts(movements).containsAll(
                Arrays.asList("收益转入通知", "￥10.0")), 5000));
    }

    /** The device's contacts provider: people and their numbers, in a database as the provider keeps them. */
    public static final class DeviceContacts extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        DeviceContacts(String... nameAndNumber) {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            for (int i = 0; i < nameAndNumber.length; i += 2) {
                db.execSQL("INSERT INTO contacts VALUES (?, ?)", new Object[]{i, nameAndNumber[i]});
                db.execSQL("INSERT INTO phones VALUES (?, ?)", new Object[]{i, nameAndNumber[i + 1]});
            }
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            String table = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? "contacts" : "phones";
            return db.query(table, columns, selection, args, null, null, order);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void phoneContactsWithAnAccountAreMarkedAndAddable() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false), c = new SignedIn(0, false);
        a.befriend(c);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                new DeviceContacts("Bob", "+86 " + b.phone, "Carol", c.phone, "Nobody", "13000000000"));
        Activity newFriends = FriendTest.newFriends(WalletTest.logIn(a.phone));
        WalletTest.tap(newFriends.getWindow().getDecorView(), "Phone contacts");
        Activity phones = Host.next(5000);
        assertTrue(String.valueOf(phones), phones instanceof PhoneContactsActivity);
        assertTrue(Host.texts(phones).toString(), Host.await(() -> Host.texts(phones).contains("手机联系人:Carol"), 5000));
        View bob = (View) SignedIn.find(phones.getWindow().getDecorView(), "手机联系人:Bob").getParent();
        View carol = (View) SignedIn.find(phones.getWindow().getDecorView(), "手机联系人:Carol").getParent();
        assertTrue(Host.texts(phones).toString(), Host.texts(phones).containsAll(Arrays.asList(b.phone, c.phone)));
        assertEquals(View.VISIBLE, carol.findViewById(R.id.tv_phone_contacts_added).getVisibility());
        assertEquals(View.GONE, carol.findViewById(R.id.iv_phone_contacts_add).getVisibility());
        bob.findViewById(R.id.iv_phone_contacts_add).performClick();
        Activity verify = Host.next(5000);
        assertTrue(String.valueOf(verify), verify instanceof VerifyFriendActivity);
    }

    @Test
    public void qrCodeShownByOneUserScannedFromAPictureOpensTheirProfile() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        Activity main = WalletTest.logIn(b.phone);
        main.findViewById(R.id.tv_main_tab_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.rl_personal_info).performClick();
        Activity info = Host.next(5000);
        info.findViewById(R.id.personal_qrcode).performClick();
        Activity show = Host.next(5000);
        assertTrue(String.valueOf(show), show instanceof QRShowActivity);
        ImageView code = show.findViewById(R.id.iv_qrshow_code);
        assertTrue(Host.await(() -> code.getDrawable() instanceof BitmapDrawable, 10000));
        File picture = kept(((BitmapDrawable) code.getDrawable()).getBitmap());
        Activity profile = scanned(FriendTest.newFriends(FriendTest.switchTo(show, a.phone)), picture);
        assertTrue(String.valueOf(profile), profile instanceof UserProfileActivity);
        assertEquals(Integer.parseInt(b.uid), profile.getIntent().getIntExtra("uid", -1));
    }

    @Test
    public void qrCodeOfAWebPageScannedFromAPictureOpensThePage() throws Exception {
        SignedIn a = new SignedIn(0, false);
        File picture = kept(new QRCodeEncoder.Builder().width(300).height(300).marginPt(3).build().encode("https://example.org/about"));
        Activity page = scanned(FriendTest.newFriends(WalletTest.logIn(a.phone)), picture);
        assertTrue(String.valueOf(page), page instanceof BrowserActivity);
        assertEquals("https://example.org/about", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void qrCodeOfAFreeJoinTeamScannedJoinsIt() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        String tid = new JSONObject(a.call("POST", "/im/team", "{\"name\":\"Open crew\",\"invite_users\":[],\"msg\":\"\",\"join_mode\":0}"))
                .getJSONObject("team").getString("tid");   // as the app's team picker makes it
        WalletTest.logIn(a.phone);
        Activity chat = SignedIn.open(SessionActivity.class, new Intent().putExtra("sessionId", tid).putExtra("sessionType", 1));
        Host.settle(500);
        chat.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity settings = Host.next(3000);
        Host.settle(500);
        settings.findViewById(R.id.qr_code).performClick();
        Activity show = Host.next(5000);
        assertTrue(String.valueOf(show), show instanceof QRShowActivity);
        ImageView code = show.findViewById(R.id.iv_qrshow_code);
        assertTrue(Host.await(() -> code.getDrawable() instanceof BitmapDrawable, 10000));
        scanned(FriendTest.newFriends(FriendTest.switchTo(show, b.phone)), kept(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertTrue(Host.await(() -> NIMClient.getService(TeamService.class).queryTeamListBlock().size() == 1, 5000));
    }

    /** The person keeps a picture of the code on the device (in its media store). */
    private static File kept(Bitmap code) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots/qr.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PickersTest.MediaStoreProvider(picture));
        return picture;
    }

    /** The new-friends screen's scan, the picture picked from the album; the screen the code opens. */
    private static Activity scanned(Activity newFriends, File picture) {
        newFriends.findViewById(R.id.rl_new_friend_saoyisao).performClick();
        Activity scan = Host.next(5000);
        assertTrue(String.valueOf(scan), scan instanceof QRCodeActivity);
        WalletTest.tap(scan.getWindow().getDecorView(), "Album");
        SignedIn.pickedPicture(scan);
        assertTrue(Host.texts(scan).toString(), Host.await(scan::isFinishing, 5000));
        Host.result(newFriends, scan);
        return Host.next(5000);
    }

    @Test
    public void friendsPickedFromTheContactsMenuMakeATeamChat() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false), c = new SignedIn(0, false);
        a.befriend(b);
        a.befriend(c);
        Activity contacts = FriendTest.contacts(WalletTest.logIn(a.phone));
        FriendTest.tagged(contacts.getWindow().getDecorView(), 3).performClick();
        Host.settle(300);
        WalletTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发起群聊");
        Activity picker = Host.next(5000);
        assertTrue(String.valueOf(picker), picker instanceof ContactsQueryActivity);
        assertTrue(Host.texts(picker).toString(), Host.await(() -> Host.texts(picker).containsAll(Arrays.asList(b.phone, c.phone)), 15000));
        WalletTest.tap(picker.getWindow().getDecorView(), b.phone);
        WalletTest.tap(picker.getWindow().getDecorView(), c.phone);
        FriendTest.tagged(picker.getWindow().getDecorView(), 2).performClick();
        Activity teamChat = Host.next(10000);
        assertTrue(String.valueOf(teamChat), teamChat instanceof SessionActivity);
        assertTrue("the picker closes, so back can't make the team again", picker.isFinishing());
        assertTrue(Host.texts(teamChat).toString(), Host.await(() -> Host.texts(teamChat).toString().contains("群组"), 5000));
    }

    @Test
    public void strangersProfileFollowsAndUnfollows() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        Activity profile = searchedProfile(FriendTest.newFriends(WalletTest.logIn(a.phone)), b.phone);
        TextView follow = profile.findViewById(R.id.tv_profile_focus);
        TextView fans = profile.findViewById(R.id.personal_item_fans);
        assertTrue(Host.await(() -> fans.length() > 0, 5000));   // the follow state has loaded
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertTrue(Host.await(() -> follows(a, b, true), 5000));
        assertTrue(Host.await(() -> "取消关注".contentEquals(follow.getText()), 5000));
        follow.performClick();
        assertEquals("关注", follow.getText().toString());
        assertTrue(Host.await(() -> follows(a, b, false), 5000));
    }

    @Test
    public void strangersGreetingCountsOnceAfterTheListIsFetchedAgain() throws Exception {
        SignedIn a = new SignedIn(0, false), b = new SignedIn(0, false);
        Activity profile = searchedProfile(FriendTest.newFriends(FindTest.located(a)), b.phone);   // a greeting carries a's position
        TextView hi = profile.findViewById(R.id.tv_profile_chat);
        assertTrue(Host.await(() -> "打招呼".contentEquals(hi.getText()), 5000));
        hi.performClick();
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        ((EditText) chat.findViewById(R.id.mEditInput)).setText("hi from a stranger");
        chat.findViewById(R.id.mBtnSend).performClick();
        assertTrue(Host.await(() -> Host.texts(chat).contains("hi from a stranger"), 5000));

        Activity main = FriendTest.switchTo(chat, b.phone);
        main.findViewById(R.id.tv_main_tab_message).performClick();
        assertTrue(Host.texts(main).toString(), Host.await(() -> Host.texts(main).contains("招呼"), 5000));
        assertEquals("1", greetingsUnread(main));
        FriendTest.renamed(main, b.phone, "Bob");   // b renames themself: the recent contacts are fetched again
        main.findViewById(R.id.tv_main_tab_message).performClick();
        Host.settle(300);
        assertEquals("still the one greeting", "1", greetingsUnread(main));
    }

    /** The unread count on the greetings row (strangers' messages, merged) of the message tab. */
    private static String greetingsUnread(Activity main) {
        View row = SignedIn.find(main.getWindow().getDecorView(), "招呼");
        while (row.findViewById(R.id.tv_recent_contacts_unread) == null) row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.tv_recent_contacts_unread)).getText().toString();
    }

    /** The profile of the user found by phone on the new-friends screen. */
    private static Activity searchedProfile(Activity search, String phone) {
        ((EditText) search.findViewById(R.id.mEditText)).setText(phone);
        search.findViewById(R.id.rl_new_friend_control1).performClick();
        assertTrue(Host.await(() -> search.findViewById(R.id.ll_friend_search) != null, 5000));
        search.findViewById(R.id.ll_friend_search).performClick();
        Activity profile = Host.next(5000);
        assertTrue(String.valueOf(profile), profile instanceof UserProfileActivity);
        return profile;
    }

    /** Whether the server has a following b as expected. */
    private static boolean follows(SignedIn a, SignedIn b, boolean expected) {
        try {
            return a.call("GET", "/squares/profile/" + b.uid, null).contains("\"is_follower\":" + expected);
        } catch (Exception e) {
            return false;
        }
    }
}
