/*
 * Copies an uploaded file into the system temp directory under a random name that keeps its
 * extension, then tries to recompress it in place as an image and returns it.
 */
package dram.io;

import cn.hutool.core.lang.UUID;
import cn.hutool.core.text.StrFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.springframework.web.multipart.MultipartFile;

public class FileDram {

    public File converFile(final MultipartFile file) throws IOException {
        // Takes everything from the last dot, so "photo.jpg" gives ".jpg"; a name without a dot
        // makes substring(-1) throw.
        String suffix = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf("."));
        // A suffix containing a path separator, such as ".x/../a", has a different getName() and
        // is rejected.
        if (!new File(suffix).getName().equals(suffix)) {
            throw new IOException("Invalid file name: " + file.getOriginalFilename());
        }
        File filetemp = new File(System.getProperty("java.io.tmpdir"), StrFormatter.format("{}{}", UUID.fastUUID().toString(), suffix));
        try (FileOutputStream st = new FileOutputStream(filetemp)) {
            IOUtils.copy(file.getInputStream(), st);
        }
        try {
            // Scale 1 keeps dimensions; quality 0.5 overwrites the same file.
            Thumbnails.of(filetemp).scale(1).outputQuality(0.5f).toFile(filetemp);
        } catch (Exception e) {
            // compression failures are ignored; the upload stays as copied
        }
        return filetemp;
    }
}
