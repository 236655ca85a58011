/*
 * Builds a multipart/form-data body in memory: addImagePart appends one file part to a byte
 * buffer, getContentType gives the header carrying the same boundary, and writeTo copies the
 * buffer and appends the closing delimiter. Call addImagePart before writeTo; writeTo does not
 * clear the buffer, so repeated calls write the same bytes.
 */
package cn.dratalix.dajia.request.base;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * multipart/form-data 请求体（头像上传用）
 */
public class MultipartEntity {
    /**
     * A random UUID with dashes removed makes it unlikely that the image bytes contain the
     * boundary.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * 添加图片部分：字段名 file，文件名 icon.jpg
     */
    public void addImagePart(byte[] jpeg) {
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"icon.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n"
                + "Content-Transfer-Encoding: binary\r\n\r\n";
        try {
            out.write(head.getBytes("UTF-8"));
            out.write(jpeg);
            out.write("\r\n".getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * 写出全部内容和结束分隔符
     */
    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(out.toByteArray());
        outStream.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
