package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reads the generated boot.irf and lang.irf back through the program's own Resources. */
public class ResourcesTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("the first window", () -> WindowManager.getCurrentWindow() != null);
    }

    @Test
    public void everySpriteFontAndSoundLoads() {
        for (int i = 0; i < ContextHolder.SPRITE_COUNT; i++) {
            FrameImage sprite = Resources.getSprite(i);
            assertNotNull("sprite " + i, sprite);
            assertTrue("sprite " + i, sprite.getCellWidth() > 0 && sprite.getCellHeight() > 0);
        }
        for (int i = 0; i < Fonts.FONT_COUNT; i++) {
            assertTrue("font " + i, Resources.getFont(i).getLineHeight() > 0);
        }
        assertTrue(SoundLoader.players.length > 0);
        assertNotNull(SoundLoader.players[0]);
    }

    @Test
    public void everyEnglishStringIsTheSourceText() throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream("src/build/resources/strings-en.txt"), "UTF-8"))) {
            int n = 0;
            for (String line; (line = in.readLine()) != null;) {
                int tab = line.indexOf('\t');
                if (line.startsWith("#") || tab < 0 || line.startsWith("lang\t")) continue;
                assertEquals(line.substring(tab + 1), LocalizedStrings.getDefaultString(line.substring(0, tab)));
                n++;
            }
            assertTrue(n > 690);
        }
    }
}
