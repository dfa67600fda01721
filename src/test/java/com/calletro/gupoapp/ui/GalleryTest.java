/*
 * Robolectric tests of the open-eye lists and GalleryActivity. They cover opening a gallery from a
 * list row, sharing a case whose cover can't be fetched, and starting the gallery with pictures
 * passed in. They also cover swiping, hiding bars, downloading, sharing, favouriting, and sending
 * a logged-out user to login. Lists are driven with ListsTest helpers. A shown image is checked by
 * comparing the bytes of the file its Fresco controller loads with the bytes the test server
 * serves under files/. text, image, shown and favIcon read screen state back; served reads the
 * server.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static com.calletro.gupoapp.ui.ListsTest.openFromGrid;
import static com.calletro.gupoapp.ui.ListsTest.rows;
import static com.calletro.gupoapp.ui.ListsTest.scrollToEnd;
import static com.calletro.gupoapp.ui.ListsTest.shows;
import static com.calletro.gupoapp.ui.ListsTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.LMarketApplication;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.OpenEyeInfoReturn;
import com.calletro.gupoapp.utils.FileUtil;
import com.calletro.gupoapp.widget.mpimageloader.MPDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private static String text(GalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    /** The image view of a gallery page once Fresco (MPImageLoaderHelper) has fetched its picture and set it. */
    private static MPDraweeView image(GalleryActivity gallery, int position) {
        // ViewPager2's first child is its internal RecyclerView, so pages can be looked up as view
        // holders by adapter position.
        RecyclerView pages = (RecyclerView) ((ViewPager2) gallery.findViewById(R.id.pager)).getChildAt(0);
        waitFor(() -> {
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
            // A page counts as loaded only once its holder exists and its progress view is gone.
            return page != null && page.itemView.findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        // Looked up again after the wait, since the holder seen inside the lambda is not kept.
        return pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.drawee_view);
    }

    /** The bytes of the file an image view was set to show (Robolectric can't decode it into Fresco's pooled bitmaps). */
    private static byte[] shown(MPDraweeView image) throws Exception {
        // getMainUri is reached by reflection; the Uri it returns is read as a local file path.
        Uri file = ReflectionHelpers.callInstanceMethod(image.getController(), "getMainUri");
        return Files.readAllBytes(new File(file.getPath()).toPath());
    }

    private byte[] served(String name) throws Exception {
        // The same file the gallery was pointed at, fetched straight from the test server for
        // comparison.
        try (InputStream in = new URL(rule.server.baseUrl() + "files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    private static int favIcon(GalleryActivity gallery) {
        // The shadow keeps the resource id a drawable was made from, so the icon can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) gallery.findViewById(R.id.fav_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openEyeListsFetchTheGalleryAndOpenIt() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        OpenEyesActivity eyes = openFromGrid(main, "开眼看图", OpenEyesActivity.class);
        RecyclerView rv = eyes.findViewById(R.id.home_rv);
        // The first page holds 10 rows; scrolling to the end loads the next, bringing the list to
        // 16.
        shows(rv, 10, "北欧客厅灵感 1", "侘寂风卧室 2");
        scrollToEnd(rv);
        waitFor(() -> rows(rv) == 16);
        tapRow(rv, "侘寂风卧室 2");
        Intent gallery = opened(GalleryActivity.class);
        // The tapped row's details travel as JSON in the detailinfo extra; the second row carries
        // item id 4002.
        OpenEyeInfoReturn.OpenEyeInfoData info = JSON.parseObject(gallery.getStringExtra("detailinfo"), OpenEyeInfoReturn.OpenEyeInfoData.class);
        assertEquals(4002, info.getEyeItemId());
        assertEquals("https://www.example.com/openeye/2", info.getDetailUrl());
        // The picture list and its descriptions go through MMKV rather than the intent; index 1 is
        // the second picture.
        JSONArray images = JSON.parseArray(MMKVUtils.INSTANCE.getString("preview_images", ""));
        assertEquals(rule.server.baseUrl() + "files/eye-2-2.png", images.getJSONObject(1).getString("img_url"));
        JSONArray desc = JSON.parseArray(MMKVUtils.INSTANCE.getString("preview_images_desc", ""));
        assertEquals("衣帽间", desc.getJSONObject(1).getString("title"));

        // OpenEyesFragment (nothing in the app hosts it) lists the case galleries
        RecyclerView cases = ListsTest.host(main, new OpenEyesFragment()).findViewById(R.id.home_rv);
        shows(cases, 8, "案例：120 平三居改造 3");
        tapRow(cases, "案例：120 平三居改造 3");
        info = JSON.parseObject(opened(GalleryActivity.class).getStringExtra("detailinfo"), OpenEyeInfoReturn.OpenEyeInfoData.class);
        assertEquals(4003, info.getEyeItemId());

        // a case tapped and left before its gallery arrives opens nothing
        OpenEyesFragment left = new OpenEyesFragment();
        RecyclerView leftRv = ListsTest.host(main, left).findViewById(R.id.home_rv);
        shows(leftRv, 8, "案例：120 平三居改造 3");
        tapRow(leftRv, "案例：120 平三居改造 3");
        // commitNow removes the fragment at once, before the gallery request can answer.
        main.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        AppTestRule.waitForNetwork();
        // Lets the late answer arrive and the main looper run its callbacks before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        // The dropped answer starts no activity and shows no network-error toast either.
        assertNotEquals("网络异常，请稍后重试", AppTestRule.latestToast());
    }

    @Test
    public void aCaseWhoseCoverCannotBeFetchedIsSharedWithTheAppLogo() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        RecyclerView cases = ListsTest.host(main, new OpenEyesFragment()).findViewById(R.id.home_rv);
        shows(cases, 8, "案例：120 平三居改造 3");
        rule.server.stop();   // no network
        // The share control of the first case row is tapped after the server has stopped.
        cases.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.open_eye_share_layout).performClick();
        // The share panel appears asynchronously even though the cover fetch fails.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).isShown());
    }

    @Test
    public void galleryStartedWithPicturesShowsThem() throws Exception {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // With two URLs and 1 as the second argument the gallery opens on the second picture, as
        // the counter showing 2 of 2 confirms.
        GalleryActivity.startActivity(main, 1, new String[]{rule.server.baseUrl() + "files/eye-1-1.png",
                rule.server.baseUrl() + "files/eye-1-2.png"}, "circle", "");
        GalleryActivity gallery = follow(GalleryActivity.class);
        // Started with pictures and no detail info, the gallery stays open.
        assertFalse(gallery.isFinishing());
        assertEquals("2", text(gallery, R.id.tv_current));
        assertEquals("2", text(gallery, R.id.tv_max));
        assertArrayEquals(served("eye-1-2.png"), shown(image(gallery, 1)));
    }

    @Test
    public void galleryShowsSwipesSavesFavouritesAndShares() throws Exception {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        RecyclerView rv = openFromGrid(main, "开眼看图", OpenEyesActivity.class).findViewById(R.id.home_rv);
        shows(rv, 10, "侘寂风卧室 2");
        tapRow(rv, "侘寂风卧室 2");
        GalleryActivity gallery = follow(GalleryActivity.class);
        // A gallery opened from a row starts on its first picture, whose title is shown.
        assertArrayEquals(served("eye-2-1.png"), shown(image(gallery, 0)));
        assertEquals("1", text(gallery, R.id.tv_current));
        assertEquals("2", text(gallery, R.id.tv_max));
        assertEquals("卧室", text(gallery, R.id.galley_title_tv));

        // a swipe shows the next image and its title; a tap hides the bars and another shows them
        ViewPager2 pager = gallery.findViewById(R.id.pager);
        pager.beginFakeDrag();
        // Dragging left by 60% of the page width is enough for the pager to settle on the next
        // page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        waitFor(() -> "2".equals(text(gallery, R.id.tv_current)));
        assertEquals("衣帽间", text(gallery, R.id.galley_title_tv));
        MPDraweeView second = image(gallery, 1);
        assertArrayEquals(served("eye-2-2.png"), shown(second));
        // One tap hides the label, bottom bar and title; a second tap brings them back.
        second.performClick();
        assertEquals(View.GONE, gallery.findViewById(R.id.layout_label).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.detail_btm_layout).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.galley_title_tv).getVisibility());
        second.performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.detail_btm_layout).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galley_title_tv).getVisibility());

        // download saves the picture shown into the camera folder
        click(gallery, R.id.detail_download_layout);
        waitForToast("保存成功");
        File[] saved = new File(FileUtil.getCamaroDir("Camera", LMarketApplication.getBaseApplication())).listFiles();
        // Exactly one file is expected, since nothing else saves into the camera folder during
        // this test; its bytes are those of the picture on screen.
        assertEquals(1, saved.length);
        assertArrayEquals(served("eye-2-2.png"), Files.readAllBytes(saved[0].toPath()));

        // share goes to WeChat through ShareSDK's panel
        click(gallery, R.id.detail_share_layout);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.ll_share_weixin).performClick();
        // Choosing WeChat closes the panel.
        assertFalse(panel.isShowing());

        // favourite: the server keeps it, and the gallery opened again shows it
        assertEquals(R.drawable.new_fav_un, favIcon(gallery));
        click(gallery, R.id.detail_fav_layout);
        // The favourite control turns disabled once the server has accepted the favourite, so
        // waiting on that waits for the request.
        waitFor(() -> !gallery.findViewById(R.id.detail_fav_layout).isEnabled());
        assertEquals(R.drawable.new_fav_had, favIcon(gallery));
        gallery.finish();
        // A fresh gallery from the same row shows the favourite from server data, not from the
        // finished screen.
        tapRow(rv, "侘寂风卧室 2");
        GalleryActivity again = follow(GalleryActivity.class);
        assertFalse(again.findViewById(R.id.detail_fav_layout).isEnabled());
        assertEquals(R.drawable.new_fav_had, favIcon(again));
    }

    @Test
    public void galleryAsksALoggedOutUserToLogInToSaveOrFavourite() {
        MainTabActivity main = AppTestRule.startLoggedIn("13900000002", "abc12345");
        main.findViewById(R.id.tab_mine).performClick();
        // The mine tab is fragment index 4; its logout button is found by its text.
        clickText(main.getSupportFragmentManager().getFragments().get(4).getView(), "退出登录");
        RecyclerView rv = openFromGrid(main, "开眼看图", OpenEyesActivity.class).findViewById(R.id.home_rv);
        shows(rv, 10, "北欧客厅灵感 1");
        tapRow(rv, "北欧客厅灵感 1");
        GalleryActivity gallery = follow(GalleryActivity.class);
        click(gallery, R.id.detail_download_layout);
        // Both download and favourite open the login screen instead of acting.
        opened(LoginActivity.class);
        click(gallery, R.id.detail_fav_layout);
        opened(LoginActivity.class);
        // Nothing reached the camera folder.
        assertEquals(0, new File(FileUtil.getCamaroDir("Camera", LMarketApplication.getBaseApplication())).listFiles().length);
    }
}
