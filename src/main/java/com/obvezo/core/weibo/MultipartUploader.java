/*
 * Sends multipart/form-data POST requests through HttpURLConnection and returns the first line of
 * the response body. Every method follows the same order: configure the connection, write one
 * form-data part per params entry, write a file part whose filename is the last path segment and
 * whose type is image/jpeg, write the closing boundary, then read the response. All methods share
 * the BOUNDARY constant, which must match the Content-Type header. They differ in timeouts,
 * whether "/" is appended to the URL, whether the status code is logged, and whether failures are
 * thrown or turned into a fixed JSON string.
 */
package com.obvezo.core.weibo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import com.obvezo.core.util.Logger2;

public class MultipartUploader {
    /**
     * Uploads the given stream as a part named "pic". Any network failure, including an HTTP error
     * status, is thrown as IOException. An empty string comes back only when actionUrl is empty.
     */
    public static String postMultipartStream(String actionUrl, Map<String, String> params, ByteArrayInputStream stream) throws IOException {
        // 发送图片流的逻辑，文件名取自固定的资源路径
        String serverFileName = "";
        // The filename is fixed, so the file part is always sent.
        String fName = "/assets/beiju.png";
        if (!fName.equals("")) {
            // Takes the text after the last "/": "/assets/beiju.png" becomes "beiju.png".
            serverFileName = fName.substring(fName.lastIndexOf("/") + 1);
        } else {
            Random random = new Random();
            serverFileName = random.nextInt() + "sdfse" + ".jpg";
        }
        // Checked after the filename is worked out but before any connection is opened; a null
        // actionUrl throws NullPointerException here.
        if (actionUrl.equals("")) {
            return "";
        }

        URL urlSS = new URL(actionUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) urlSS.openConnection();
        /* 允许Input、Output，不使用Cache */
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        /* 设置传送的method=POST */
        httpURLConnection.setConnectTimeout(45000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setRequestMethod("POST");
        /* setRequestProperty */
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        /* 设置contentType为multipart/form-data */
        httpURLConnection.setRequestProperty("Content-Type",
                "multipart/form-data" + "; boundary=" + BOUNDARY);

        // 加入其他参数值
        StringBuilder strBuff = new StringBuilder();

        // Each entry becomes "--BOUNDARY\r\nContent-Disposition: form-data;
        // name=\"k\"\r\n\r\nv\r\n", in the map's iteration order. For example, {"a":"1"} yields
        // one part with body "1". A null value is appended as the text "null".
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<String, String> kv = iter.next();

            String name = "--" + BOUNDARY + "\r\n";
            strBuff.append(name);
            String strTemp = "Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n";
            strBuff.append(strTemp);
            strBuff.append(kv.getValue());
            strBuff.append("\r\n");
        }
        // This trailing delimiter opens the file part, so the file headers follow directly. With
        // empty params, the body starts with this delimiter alone.
        StringBuilder sb = strBuff.append("--").append(BOUNDARY).append("\r\n");
        DataOutputStream output = new DataOutputStream(httpURLConnection.getOutputStream());
        // getBytes() without an argument encodes with the platform default charset.
        output.write(sb.toString().getBytes());
        /*
         * 发送文件数据
         */
        if (!fName.equals("") && !fName.equals(null)) {

            String strTempFile = "Content-Disposition: form-data; name=\"pic\"; filename=\"" + serverFileName + "\"\r\n" +
                    "Content-Type: image/jpeg" + "\r\n\r\n";

            // writeBytes keeps only the low eight bits of each char, so these headers pass through
            // intact only for characters up to U+00FF.
            output.writeBytes(strTempFile);

            // 文件
            byte[] buffer = new byte[8192]; // 8k
            int count = 0;
            // Copies in 8 KB chunks until read returns -1. The stream is read to its end and
            // closed here, so the caller must not reuse it.
            while ((count = stream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            // The CRLF ends the file data before the closing delimiter.
            output.writeBytes("\r\n");
            stream.close();
        }

        // The delimiter with a trailing "--" marks the end of the multipart body.
        output.writeBytes("--" + BOUNDARY + "--" + "\r\n");

        output.flush();

        // Completes the request and waits for the reply. For a status of 400 or above,
        // HttpURLConnection throws an IOException here instead of returning a stream.
        InputStream instream = httpURLConnection.getInputStream();

        InputStreamReader inr = new InputStreamReader(instream, "utf-8");
        BufferedReader bfReader = new BufferedReader(inr);
        // Only the first line is returned; it is null if the body is empty.
        String fPostMsge = bfReader.readLine();

        bfReader.close();
        inr.close();
        instream.close();
        output.close();
        // Only a request for garbage collection; the runtime may ignore it.
        System.gc();

        return fPostMsge;
    }

    /**
     * Used bare in the Content-Type header and prefixed with "--" in the body. It must not appear
     * inside any parameter value or file data, or the server will split the body in the wrong
     * place.
     */
    private static final String BOUNDARY = "---------7d4a6d158c9";

    /**
     * 上传数据WebService
     *
     * @param url    服务名称或者url
     * @param params 请求参数
     * @param filepath header上传文件的路径
     * @param headerUploadKey   header中对应上传服务器的字段key
     * @param inputStream 上传文件的流
     */
    public static String uploadFileStream(String url, Map<String, String> params,
                                           String filepath, String headerUploadKey, FileInputStream inputStream) {

        String requestUrl = url + "/";

        String fPostMsge = "";

        String serverFileName = "";
        // filepath only supplies the filename and decides whether a file part is sent; the bytes
        // come from inputStream. A null filepath throws here, outside the try, so the exception
        // reaches the caller instead of becoming the error JSON.
        String fName = filepath;
        if (!fName.equals("")) {
            serverFileName = fName.substring(fName.lastIndexOf("/") + 1);
        } else {
            serverFileName = "";
        }

        // Returns "" before any connection is made; this check is also outside the try.
        if (url.equals("")) {
            return "";
        }
        // Every exception inside, including an HTTP error status raised by getInputStream, is
        // caught and mapped to the fixed error string.
        try {
            URL urlSS = new URL(requestUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlSS.openConnection();

            /* 允许Input、Output，不使用Cache */
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            /* 设置传送的method=POST */
            httpURLConnection.setConnectTimeout(1000 * 30);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setRequestMethod("POST");
            /* setRequestProperty */
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            /* 设置contentType为multipart/form-data */
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data" + "; boundary=" + BOUNDARY);

            // 加入其他参数值
            StringBuilder strBuff = new StringBuilder();

            // Raw iterator with an unchecked cast; the part layout is the same as in
            // postMultipartStream.
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry<String, String> kv = (Map.Entry<String, String>) iter.next();

                String name = "--" + BOUNDARY + "\r\n";
                strBuff.append(name);
                String strTemp = "Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n";
                strBuff.append(strTemp);
                strBuff.append(kv.getValue());
                strBuff.append("\r\n");
            }
            StringBuilder sb = strBuff.append("--").append(BOUNDARY).append("\r\n");
            DataOutputStream output = new DataOutputStream(httpURLConnection.getOutputStream());
            output.write(sb.toString().getBytes());
            /*
             * 发送文件数据
             */
            if (!filepath.equals("") && !filepath.equals(null)) {

                // The part name comes from headerUploadKey; a null key is written as the text
                // "null".
                String strTempFile = "Content-Disposition: form-data; name=\"" + headerUploadKey + "\"; filename=\"" + serverFileName + "\"\r\n" +
                        "Content-Type: image/jpeg" + "\r\n\r\n";

                output.writeBytes(strTempFile);

                // 文件
                byte[] buffer = new byte[8192]; // 8k
                int count = 0;
                // The stream is read to its end and closed only when the file part is written. If
                // filepath is empty, it is left untouched and open.
                while ((count = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.writeBytes("\r\n");
                inputStream.close();
            }

            output.writeBytes("--" + BOUNDARY + "--" + "\r\n");

            output.flush();

            InputStream instream = httpURLConnection.getInputStream();

            InputStreamReader inr = new InputStreamReader(instream, "utf-8");
            BufferedReader bfReader = new BufferedReader(inr);
            String tmpMsge = "";

            // Only the first response line is kept; it is null if the body is empty.
            tmpMsge = bfReader.readLine();
            fPostMsge = tmpMsge;

        } catch (Exception e) {
            e.printStackTrace();
            // Fixed JSON returned on any failure, so callers tell errors apart by its "ret" value.
            fPostMsge = "{\"ret\":\"898\"}";
        }
        return fPostMsge;
    }

    /**
     * Works like uploadFileStream, but without the appended "/".
     */
    public static String uploadHttpsStream(String url, Map<String, String> params,
                                                 String filepath, String headerUploadKey, InputStream inputStream) {
        String fPostMsge = "";
        String fileName = "";
        // An empty filepath leaves fileName empty and later skips the file part.
        if (!filepath.equals("")) {
            fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
        }

        if (url.equals("")) {
            return "";
        }
        try {
            // The URL is used unchanged; the scheme decides the connection type, and an https URL
            // yields an HttpsURLConnection.
            URL urlSS = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlSS.openConnection();
            // 允许输入输出流
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // 不使用缓冲
            httpURLConnection.setUseCaches(false);
            // 使用POST方法
            httpURLConnection.setConnectTimeout(1000 * 60 * 10);
            httpURLConnection.setReadTimeout(1000 * 30);
            httpURLConnection.setRequestMethod("POST");

            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);
            httpURLConnection.setRequestProperty("accept", "*/*");
            // 加入其他参数值
            StringBuilder strBuff = new StringBuilder();

            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry<String, String> kv = iter.next();

                String name = "--" + BOUNDARY + "\r\n";
                strBuff.append(name);
                String strTemp = "Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n";
                strBuff.append(strTemp);
                strBuff.append(kv.getValue());
                strBuff.append("\r\n");
            }
            StringBuilder sb = strBuff.append("--").append(BOUNDARY).append("\r\n");

            // These repeat earlier settings and must come before getOutputStream, which opens the
            // connection.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            DataOutputStream output = new DataOutputStream(
                    httpURLConnection.getOutputStream());
            output.write(sb.toString().getBytes());
                /*
                 * 发送文件数据
                 */
            if (!filepath.equals("") && !filepath.equals(null)) {

                String strTempFile = "Content-Disposition: form-data; name=\"" + headerUploadKey + "\"; filename=\"" + fileName + "\"\r\n" +
                        "Content-Type: image/jpeg" + "\r\n\r\n";
                output.writeBytes(strTempFile);

                // 文件
                byte[] buffer = new byte[8192]; // 8k
                int count = 0;
                // Reads to the end of the stream and closes it only when the file part is sent.
                while ((count = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.writeBytes("\r\n");
                inputStream.close();
            }
            output.writeBytes("--" + BOUNDARY + "--" + "\r\n");

            // The output stream has already opened the connection, so connect() has no further
            // effect.
            httpURLConnection.connect();
            // Reading the status code completes the request. The code is logged, and a status of
            // 400 or above then makes getInputStream throw, which the catch turns into the error
            // JSON.
            int state = httpURLConnection.getResponseCode();
            Logger2.log("coder---->",state+"");

            InputStream instream = httpURLConnection.getInputStream();
            InputStreamReader inr = new InputStreamReader(instream, "utf-8");
            BufferedReader bfReader = new BufferedReader(inr);
            String tmpMsge = "";

            // First line of the reply, or null for an empty body.
            tmpMsge = bfReader.readLine();
            fPostMsge = tmpMsge;

        } catch (Exception e) {
            e.printStackTrace();
            fPostMsge = "{\"ret\":\"898\"}";
        }
        return fPostMsge;
    }

    /**
     * Sends the same request as uploadFileStream ("/" appended, 30 s connect, 15 s read), but the
     * file content is a byte array written in one call, and IOException reaches the caller instead
     * of becoming the error JSON.
     */
    public static String uploadBytes(String url, Map<String, String> params,
                                           String filepath, String headerUploadKey, byte[] data) throws IOException {
        String requestUrl = url + "/";

        String fPostMsge = "";

        String serverFileName = "";
        String fName = filepath;
        if (!fName.equals("")) {
            serverFileName = fName.substring(fName.lastIndexOf("/") + 1);
        } else {
            serverFileName = "";
        }

        // Returns "" before any connection is opened.
        if (url.equals("")) {
            return "";
        }

        URL urlSS = new URL(requestUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) urlSS.openConnection();
        // 允许Input、Output，不使用Cache
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        /* 设置传送的method=POST */
        httpURLConnection.setConnectTimeout(1000 * 30);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setRequestMethod("POST");
        /* setRequestProperty */
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        /* 设置contentType为multipart/form-data */
        httpURLConnection.setRequestProperty("Content-Type",
                "multipart/form-data" + "; boundary=" + BOUNDARY);


        // 加入其他参数值
        StringBuilder strBuff = new StringBuilder();

        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<String, String> kv = (Map.Entry<String, String>) iter.next();

            String name = "--" + BOUNDARY + "\r\n";
            strBuff.append(name);
            String strTemp = "Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n";
            strBuff.append(strTemp);
            strBuff.append(kv.getValue());
            strBuff.append("\r\n");
        }
        StringBuilder sb = strBuff.append("--").append(BOUNDARY).append("\r\n");
        DataOutputStream output = new DataOutputStream(httpURLConnection.getOutputStream());
        output.write(sb.toString().getBytes());
            /*
             * 发送文件数据
             */
        if (!filepath.equals("") && !filepath.equals(null)) {

            String strTempFile = "Content-Disposition: form-data; name=\"" + headerUploadKey + "\"; filename=\"" + serverFileName + "\"\r\n" +
                    "Content-Type: image/jpeg" + "\r\n\r\n";

            output.writeBytes(strTempFile);

            // 文件
            byte[] buffer = data;
            // The whole array is written in one call; a null data with a non-empty filepath throws
            // NullPointerException.
            output.write(buffer, 0, buffer.length);
            output.writeBytes("\r\n");
        }

        output.writeBytes("--" + BOUNDARY + "--" + "\r\n");

        output.flush();

        InputStream instream = httpURLConnection.getInputStream();

        InputStreamReader inr = new InputStreamReader(instream, "utf-8");
        BufferedReader bfReader = new BufferedReader(inr);
        String tmpMsge = "";

        tmpMsge = bfReader.readLine();
        fPostMsge = tmpMsge;

        // Closes the reader chain and the request stream once the first line has been read.
        bfReader.close();
        inr.close();
        instream.close();
        output.close();
        System.gc();

        return fPostMsge;
    }

    /**
     * Sends the same request as uploadHttpsStream (URL unchanged, 10-minute connect, 30-second
     * read, status logged), but from a byte array, and any IOException reaches the caller.
     */
    public static String uploadBytesHttps(String url, Map<String, String> params,
                                                 String filepath, String headerUploadKey, byte[] data) throws IOException {
        String fPostMsge = "";
        String serverFileName = "";
        String fName = filepath;
        if (!fName.equals("")) {
            serverFileName = fName.substring(fName.lastIndexOf("/") + 1);
        } else {
            serverFileName = "";
        }
        // An empty url returns "" before any connection is opened.
        if (url.equals("")) {
            return "";
        }

        URL urlSS = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) urlSS.openConnection();
        // 允许输入输出流
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        // 不使用缓冲
        httpURLConnection.setUseCaches(false);
        // 使用POST方法
        httpURLConnection.setConnectTimeout(1000 * 60 * 10);
        httpURLConnection.setReadTimeout(1000 * 30);
        httpURLConnection.setRequestMethod("POST");


        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setRequestProperty("Content-Type",
                "multipart/form-data" + "; boundary=" + BOUNDARY);
        httpURLConnection.setRequestProperty("accept", "*/*");
        httpURLConnection.setUseCaches(false);
        // 加入其他参数值
        StringBuilder strBuff = new StringBuilder();

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<String, String> kv = iter.next();

            String name = "--" + BOUNDARY + "\r\n";
            strBuff.append(name);
            String strTemp = "Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n";
            strBuff.append(strTemp);
            strBuff.append(kv.getValue());
            strBuff.append("\r\n");
        }
        StringBuilder sb = strBuff.append("--").append(BOUNDARY).append("\r\n");

        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);

        DataOutputStream output = new DataOutputStream(
                httpURLConnection.getOutputStream());
        output.write(sb.toString().getBytes());
            /*
             * 发送文件数据
             */
        if (!filepath.equals("") && !filepath.equals(null)) {

            String strTempFile = "Content-Disposition: form-data; name=\"" + headerUploadKey + "\"; filename=\"" + serverFileName + "\"\r\n" +
                    "Content-Type: image/jpeg" + "\r\n\r\n";
            output.writeBytes(strTempFile);
            // The whole array is written in one call; a null data throws NullPointerException.
            output.write(data, 0, data.length);
            output.writeBytes("\r\n");
        }
        output.writeBytes("--" + BOUNDARY + "--" + "\r\n");

        httpURLConnection.connect();
        // Reading the status completes the request. For a status of 400 or above, the following
        // getInputStream throws to the caller.
        int state = httpURLConnection.getResponseCode();
        Logger2.log("coder---->",state+"");

        InputStream instream = httpURLConnection.getInputStream();

        InputStreamReader inr = new InputStreamReader(instream, "utf-8");
        BufferedReader bfReader = new BufferedReader(inr);

        // First line of the reply, or null if the body is empty.
        String tmpMsge = bfReader.readLine();
        fPostMsge = tmpMsge;

        return fPostMsge;
    }
}
