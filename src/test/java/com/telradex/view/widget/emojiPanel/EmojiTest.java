package com.telradex.view.widget.emojiPanel;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.telradex.extension.ContextExtKt;
import com.telradex.view.activity.session.function.stickerManager.EmojiManager;
import com.telradex.view.activity.session.main.support.TextFormatHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The emoji panel's list (res/xml/emoji.xml, assets/Emojis.zip) and the tag-to-image conversion of chat text. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File unpack() {
        ContextExtKt.unZipAssets(RuntimeEnvironment.getApplication(), "Emojis.zip", tmp.getRoot().getPath());
        return new File(tmp.getRoot(), "Emojis");
    }

    @Test
    public void tagsAndFilesAreReadFromEmojiXmlInOrder() {
        EmojiManager emoji = EmojiManager.INSTANCE;
        assertEquals("[e001]", emoji.getEmojiTagByPos(0));
        assertEquals("[e125]", emoji.getEmojiTagByPos(124));
        assertEquals(9, emoji.getEmojiPosByTag("[e010]"));
        assertEquals(-1, emoji.getEmojiPosByTag("[none]"));
        assertEquals(0, emoji.getPositionByEmojiName("emoji_001.png"));
    }

    @Test
    public void assetUnpacksToTheFolderEmojiManagerExpects() {
        File folder = unpack();
        assertEquals(126, folder.list().length);
        assertTrue(new File(folder, "emoji_delete.png").isFile());
        for (String name : EmojiManager.INSTANCE.getEmojiNames()) {
            assertTrue(name, new File(folder, name).length() > 0);
        }
    }

    @Test
    public void knownTagsBecomeImagesAndUnknownStayText() {
        String path = EmojiManager.INSTANCE.getUnCompressEmojiPath();
        EmojiManager.INSTANCE.setUnCompressEmojiPath(unpack().getPath());
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        TextFormatHelper.INSTANCE.formatEmojiText(text, "hi[e002][zz]", 8);
        EmojiManager.INSTANCE.setUnCompressEmojiPath(path);
        Spanned shown = (Spanned) text.getText();
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, shown.getSpanStart(spans[0]));
        assertEquals(8, shown.getSpanEnd(spans[0]));
        assertEquals("hi[e002][zz]", shown.toString());
        assertEquals(8, text.getSelectionEnd());
    }
}
