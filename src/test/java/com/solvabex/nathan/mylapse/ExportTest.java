/*
 * Tests exporting from the Play screen: saving as MP4 or as GIF through the format popover, the
 * prompt when no format is chosen, and sharing a made video. Each test first plays a two-image
 * lapse built by twoImageLapse. Written files are checked in the image folder by their bytes. A
 * GIF is checked by its header and by the frame count that ImageIO reads; an MP4 is checked by
 * walking its top-level boxes to mdat.
 */
package com.solvabex.nathan.mylapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ExportTest extends AppTest {
    @Test
    public void savingAsMp4WritesAVideoIntoTheImageFolder() throws Exception {
        Activity play = playTwoImages();
        // a missing image is left out of the video
        new File(imageFolder(), "imglp1_2.jpg").delete();
        click(play, "Save");
        assertEquals(View.VISIBLE, play.findViewById(R.id.select_format_popover).getVisibility());
        // The check_mov box picks MP4; the file that it writes ends in vid.mp4.
        click(play, R.id.check_mov);
        click(play, "Save file");
        assertEquals(View.GONE, play.findViewById(R.id.select_format_popover).getVisibility());
        // The toast text begins with a space and is matched exactly.
        assertEquals(" Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertIsMp4(savedFile("vid.mp4"));
    }

    @Test
    public void savingAsGifWritesOneFramePerImage() throws Exception {
        Activity play = playTwoImages();
        click(play, "Save");
        click(play, R.id.check_gif);
        click(play, "Save file");
        File gif = savedFile("img.gif");
        assertEquals("GIF89a", new String(Files.readAllBytes(gif.toPath()), 0, 6, StandardCharsets.US_ASCII));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // getNumImages(true) reads the whole stream to count frames; 2 matches the lapse's two
        // images.
        assertEquals(2, reader.getNumImages(true));
    }

    @Test
    public void savingWithNoFormatGivesFormatNotSelected() {
        Activity play = playTwoImages();
        click(play, "Save");
        click(play, R.id.check_gif);
        ImageView gif = (ImageView) play.findViewById(R.id.check_gif);
        // The drawable's resource id shows the box's state, here marked after one tap.
        assertEquals(R.drawable.checkbox_marked, shadowOf(gif.getDrawable()).getCreatedFromResId());
        // a second tap clears the choice
        click(play, R.id.check_gif);
        assertEquals(R.drawable.check_box, shadowOf(gif.getDrawable()).getCreatedFromResId());
        click(play, "Save file");
        assertEquals("Format not selected!!", dialogTitle());
        // No file of either format was written by the failed save.
        assertEquals(0, imageFolder().list((dir, name) -> name.endsWith(".gif") || name.endsWith(".mp4")).length);
    }

    @Test
    public void sharingSendsTheLapseAsAnMp4() throws Exception {
        Activity play = playTwoImages();
        // the video is made off the UI thread, so the tap returns before it is shared
        find(play.getWindow().getDecorView(), "Share").performClick();
        assertNull(shadowOf(play).getNextStartedActivity());
        // opened() idles the main looper first, which lets the finished video's share intent be
        // started.
        Intent share = opened(play);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The stream extra is a Uri whose path is the video file in the image folder.
        File video = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(imageFolder(), video.getParentFile());
        assertIsMp4(video);
    }

    private Activity playTwoImages() {
        SelectedLapseActivity selected = twoImageLapse();
        click(selected, "Play");
        return next(selected);
    }

    private File savedFile(String suffix) {
        // Exactly one file in the folder must end with the suffix; the rest of its name is not
        // checked.
        File[] files = imageFolder().listFiles((dir, name) -> name.endsWith(suffix));
        assertEquals(1, files.length);
        return files[0];
    }

    /** An MP4 starts with its ftyp box and holds the frames in an mdat box, here with a 64-bit size. */
    private static void assertIsMp4(File file) throws Exception {
        // ByteBuffer reads big-endian by default, the byte order of MP4 box headers.
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        assertEquals("ftyp", boxType(bytes, 0));
        int offset = 0;
        // Each box starts with a 4-byte size that counts its own header, so adding the size jumps
        // to the next box; a 32-byte ftyp at 0 puts the next box at 32.
        while (!boxType(bytes, offset).equals("mdat")) {
            offset += bytes.getInt(offset);
        }
        // A size field of 1 means that the real size is the 64-bit value right after the type, at
        // offset plus 8.
        long size = bytes.getInt(offset) == 1 ? bytes.getLong(offset + 8) : bytes.getInt(offset);
        // The 64-bit header takes 16 bytes, so a larger size means the mdat holds frame data.
        assertTrue(size > 16);
    }

    private static String boxType(ByteBuffer bytes, int offset) {
        // The type is the four ASCII bytes that follow the size field.
        return new String(bytes.array(), offset + 4, 4, StandardCharsets.US_ASCII);
    }
}
