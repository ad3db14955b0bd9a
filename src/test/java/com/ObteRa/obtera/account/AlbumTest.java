/*
 * Checks the photo album screens against a fake media store that holds four small PNGs written to
 * the app's files directory. The content provider serves one fixed cursor, and the @Before method
 * fills it and registers it under the media authority. The album screen then groups the rows into
 * folders, a folder's grid lets the user pick images, and the picked paths go into the static
 * Bimp.drr list, which is cleared before and after each test. The second test fills one slot in
 * advance to check the limit of three.
 */
package com.ObteRa.obtera.account;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.ImageGridActivity;
import com.ObteRa.obtera.activity.PhotoAlbumActivity;
import com.ObteRa.obtera.utils.Bimp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static com.ObteRa.obtera.account.Account.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo album: the device's images by folder, then a folder's images picked (at most 3 in all).
 * Nothing in the app starts PhotoAlbumActivity, so the test opens it as its caller would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /** The device's media store: two folders, Camera with three pictures and Screenshots with one. */
    public static class Media extends ContentProvider {
        /**
         * The rows are added in mediaStore(); this single cursor object is returned for every
         * image query.
         */
        final MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // The same cursor is reused across queries, so it is rewound to before the first
                // row; otherwise a second query would begin at the end and see no images.
                images.moveToPosition(-1);
                return images;
            }
            // Any other URI gets an empty cursor with the requested columns, so screens that query
            // it find nothing instead of failing.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private String picture(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The red channel comes from the name's first character, so the four files differ in
            // colour and can be told apart in saved screens.
            bitmap.eraseColor(Color.rgb(name.charAt(0) * 2, 120, 200));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Before
    public void mediaStore() throws Exception {
        Media media = new Media();
        // Bucket 10 holds a, b and d, and bucket 20 holds only c; the rows are interleaved so that
        // grouping, not row order, has to produce Camera with 3 images and Screenshots with 1.
        media.images.addRow(new Object[]{1, "10", picture("a.png"), "Camera"});
        media.images.addRow(new Object[]{2, "10", picture("b.png"), "Camera"});
        media.images.addRow(new Object[]{3, "20", picture("c.png"), "Screenshots"});
        media.images.addRow(new Object[]{4, "10", picture("d.png"), "Camera"});
        // The media authority is the one MediaStore.Images URIs use, so the app's content resolver
        // queries reach this provider.
        ShadowContentResolver.registerProviderInternal("media", media);
        // Bimp.drr is static and outlives a single test, so it is emptied here and again after
        // each test.
        Bimp.drr.clear();
    }

    @After
    public void clearPicked() {
        Bimp.drr.clear();
    }

    private static void layOut() {
        // Idling 100 ms lets the grids lay out their child views, which getChildAt and
        // performClick below rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theAlbumListsTheFoldersAndUpToThreeImagesArePicked() throws Exception {
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        layOut();
        GridView folders = (GridView) album.findViewById(R.id.gridview);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("3", ((TextView) folders.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals("Screenshots", ((TextView) folders.getChildAt(1).findViewById(R.id.name)).getText().toString());
        ShopTestSupport.saveScreen(album, "account-album");

        // Choosing a folder finishes the album and starts the image grid for that folder's bucket.
        shadowOf(folders).performItemClick(0);
        assertTrue(album.isFinishing());
        ImageGridActivity grid = Account.open(album, ImageGridActivity.class).get();
        layOut();
        GridView images = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(3, images.getAdapter().getCount());
        images.getChildAt(0).performClick();
        // The grid lists Camera's images in cursor order a, b, d, so children 0 and 2 are a and d,
        // which is the order Bimp.drr is expected to hold below.
        images.getChildAt(2).performClick();
        assertEquals("完成(2)", Account.text(grid, R.id.bt));
        ShopTestSupport.saveScreen(grid, "account-album-images");
        Account.tap(grid, R.id.bt);

        assertTrue(grid.isFinishing());
        assertEquals(Arrays.asList(new File(app.getFilesDir(), "a.png").getAbsolutePath(),
                new File(app.getFilesDir(), "d.png").getAbsolutePath()), Bimp.drr);
    }

    @Test
    public void aFourthImageIsRefused() throws Exception {
        // One path already picked leaves room for two more; the third tap in this grid should be
        // refused.
        Bimp.drr.add("/sdcard/DCIM/old.png");
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        shadowOf((GridView) album.findViewById(R.id.gridview)).performItemClick(0);
        ImageGridActivity grid = Account.open(album, ImageGridActivity.class).get();
        layOut();
        GridView images = (GridView) grid.findViewById(R.id.gridview);
        images.getChildAt(0).performClick();
        images.getChildAt(1).performClick();
        images.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择3张图片", lastToast());
        // The label still reads 2, so the refused tap did not add the third image to the count.
        assertEquals("完成(2)", Account.text(grid, R.id.bt));
    }
}
