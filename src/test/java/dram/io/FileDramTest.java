/*
 * Checks that FileDram.converFile copies an uploaded MockMultipartFile into the system temp
 * directory with only its last extension kept, changes the bytes of JPEG uploads, and rejects
 * names containing a slash.
 */
package dram.io;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.Assert.*;

public class FileDramTest {

    /**
     * Every test goes through this helper, so each converted file is deleted when the JVM exits.
     */
    private File conver(String name, byte[] bytes) throws IOException {
        File f = new FileDram().converFile(new MockMultipartFile("file", name, null, bytes));
        f.deleteOnExit();
        return f;
    }

    @Test
    public void copiesUpload() throws IOException {
        File f = conver("a.b.txt", "hi".getBytes());
        // From "a.b.txt", only ".txt" survives, and the base name contains no dot.
        assertTrue(f.getName().matches("[^.]+\\.txt"));
        assertEquals(new File(System.getProperty("java.io.tmpdir")), f.getParentFile());
        assertArrayEquals("hi".getBytes(), Files.readAllBytes(f.toPath()));
    }

    @Test
    public void compressesImage() throws IOException {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A blank 64x64 RGB image, encoded as JPEG, supplies valid image bytes.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        File f = conver("p.jpg", jpg.toByteArray());
        assertFalse(Arrays.equals(jpg.toByteArray(), Files.readAllBytes(f.toPath())));
    }

    @Test
    public void refusesSeparator() {
        IOException e = assertThrows(IOException.class, () -> conver("a./b", new byte[0]));
        assertEquals("Invalid file name: a./b", e.getMessage());
    }
}
