/*
 * Reads one resource through a single underlying DataSource, tracking a current position and an
 * end position. The constructor takes the name from the URL, but openDataSource also needs a file
 * URL or a BT hash in info. openDataSource chooses a local-file, HTTP or BT reader, each with
 * optional decryption, and opens it from position to endPosition. getLength and seek both reopen
 * the reader, read advances position, and read returns 0 until one of them has opened a reader.
 */
package stream.resource;

import bt.BtTask;

import com.dravovio.dl.DownloadDispatcher;
import com.dravovio.dl.exception.DownloadException;
import com.dravovio.dl.exception.DownloadHttpException;

import core.IoUtils;
import core.Logger;
import core.Task;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.JsonUtils;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import monitor.ReadMonitorManager;

import provider.EncryptDataSourceFactory;
import provider.RequestSpec;

import source.DataSource;
import source.FileDataSource;
import source.HttpDataSource;

import stream.ReadMonitor;
import stream.StreamConfig;

/**
 * 用于读取资源数据
 */
public final class ResourceDataSource {

    public static final Companion Companion = new Companion(null);

    /**
     * 资源的远程地址
     */
    public final String resourceUrl;

    /**
     * 资源相关信息
     */
    public ResourceInfo info;

    /**
     * 当前读取到的位置
     */
    public long position;

    /**
     * 读取的结束位置
     */
    public long endPosition;

    /**
     * 实际的读取器
     */
    public DataSource dataSource;

    public ResourceDataSource(String resourceUrl) {
        this.resourceUrl = resourceUrl;
        this.info = new ResourceInfo();
        List<String> items =
                StringsKt.split(this.getResourceUrl(), new String[]{"/xdownload/"}, false, 0);
        this.info.setName(CollectionsKt.last(items));
        this.position = 0;
        this.endPosition = -1;
    }

    public final void close() {
        IoUtils.INSTANCE.closeQuietly(this.dataSource);
        // Clearing the field makes read return 0 afterwards and lets a later open start fresh.
        this.dataSource = null;
    }

    /**
     * 构建请求头
     */
    @SuppressWarnings("unchecked")
    public final Map<String, String> buildHeaders() {
        Map<String, String> result = new LinkedHashMap<>();
        RequestHeaders requestHeaders = new RequestHeaders();
        Set<String> names = requestHeaders.names();

        String headers = (String) this.info.getExtras().get("du_headers");
        if (headers != null) {
            Map<String, String> fromJson = JsonUtils.parseJsonMap(headers, String.class, String.class);
            Intrinsics.checkNotNullExpressionValue(fromJson, "parseJsonMap(downloadUrl\u2026java, String::class.java)");
            result.putAll(fromJson);
        }
        for (String name : names) {
            if (ArraysKt.contains(new String[]{"Range", "Host"}, name)) {
                continue;
            }
            String value = requestHeaders.get(name);
            if (value != null) {
                result.put(name, value);
            }
        }

        return result;
    }

    public final String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Any earlier reader is closed first, so a reopen at a new position does not leave the old one
     * open. Every throwable, including checked ones, leaves through sneakyThrow without being
     * declared.
     */
    public final void openDataSource() {
        try {
            // 先关闭输入流
            if (dataSource != null) {
                IoUtils.INSTANCE.closeQuietly(this.dataSource);
                this.dataSource = null;
            }
            String btHash = info.getBtHash();
            boolean emptyHash = btHash == null || StringsKt.isBlank(btHash);
            if (emptyHash) {
                String url = info.getFileUrl();
                Intrinsics.checkNotNull(url);
                boolean needDecrypt = Intrinsics.areEqual(info.getEncryptFlag(), "1");

                // With encryptFlag "1" and no factory configured, this fails before any reader is
                // created.
                if (needDecrypt && StreamConfig.INSTANCE.getEncryptVideoDataSourceFactory() == null) {
                    throw new RuntimeException("Please config encryptVideoDataSourceFactory first!!!");
                }

                // 本地文件直接读取
                if (StringsKt.startsWith(url, "file://", false)) {
                    String filePath = url.substring(7);
                    Intrinsics.checkNotNullExpressionValue(filePath, "this as java.lang.String).substring(startIndex)");
                    File localFile= new File(filePath);
                    if (needDecrypt) {
                        EncryptDataSourceFactory encryptFactory = StreamConfig.INSTANCE.getEncryptVideoDataSourceFactory();
                        Intrinsics.checkNotNull(encryptFactory);
                        dataSource = encryptFactory.createFileDataSource("", localFile, position, endPosition);
                    } else {
                        dataSource = new FileDataSource("", localFile, position, endPosition);
                    }

                } else {
                    String referer = info.getReferer();
                    Map<String, String> headers = buildHeaders();
                    RequestSpec stream = new RequestSpec(url, referer, headers, null);
                    // Whether the response may be cached is decided per URL, and the cache size
                    // comes from the shared StreamConfig.
                    boolean canCache = StreamConfig.INSTANCE.canCache(url);
                    long cacheSize = StreamConfig.INSTANCE.getCacheSize();
                    if (needDecrypt) {
                        EncryptDataSourceFactory encryptFactory = StreamConfig.INSTANCE.getEncryptVideoDataSourceFactory();
                        Intrinsics.checkNotNull(encryptFactory);
                        dataSource = encryptFactory.createHttpDataSource(stream, position, endPosition, true, canCache, cacheSize, true);
                    } else {
                        dataSource = new HttpDataSource(stream, position, endPosition, true, canCache, cacheSize, true);
                    }
                }

            } else {

                // 如果读取的是bt任务
                DownloadDispatcher dl = DownloadDispatcher.INSTANCE;
                String hash = info.getBtHash();
                Intrinsics.checkNotNull(hash);
                Task task = dl.getTask(hash);
                // A hash that maps to a missing task, or to a task of another type, fails here.
                if (!(task instanceof BtTask)) {
                    throw new Exception("is not btTask of the btHash = " + info.getBtHash());
                }
                BtTask btTask = (BtTask) task;
                String btIndex = info.getBtIndex();
                Intrinsics.checkNotNull(btIndex);
                // btIndex must be a decimal integer; otherwise Integer.parseInt throws
                // NumberFormatException.
                dataSource = btTask.createDataSource(Integer.parseInt(btIndex), position, endPosition);
                if (dataSource == null) {
                    throw new Exception("error create bt data source");
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    public final long getLength() throws DownloadException {
        // The reader is reopened with the old endPosition, and only afterwards is endPosition
        // replaced by the metadata length, or by -1 when there is no metadata.
        openDataSource();
        DataSource.Metadata metadata = dataSource != null ? dataSource.getMetadata() : null;
        endPosition = metadata != null ? metadata.getLength() : -1;
        return endPosition;
    }

    /**
     * Fills up to length bytes, looping over short reads until the requested count is reached or
     * the reader reports -1. The result is the number of bytes read, never -1, so end of data or a
     * swallowed DownloadHttpException can return 0.
     */
    public final int read(byte[] byteBuffer, int offset, int length) throws DownloadException {
        if (dataSource == null) {
            return 0;
        }
        ReadMonitor readMonitor = null;
        int count;
        int bytesRead = 0;
        try {
            // Past 200 * 1024 = 204800 bytes, a monitor is borrowed to time the reads; below that,
            // each call is only logged.
            if (position > 200 * 1024) {
                readMonitor = ReadMonitorManager.INSTANCE.acquire(this);
                // 开始读取
                if (readMonitor != null) {
                    readMonitor.markStart();
                }
            } else {
                Logger.log("ResourceStreamProvider loadStream position " + this.position);
            }

            do {
                // Each pass asks only for what remains: with length 8192 and a first read of 3000,
                // the next call asks for 5192 bytes at offset + 3000.
                count = dataSource.read(byteBuffer, offset, length - bytesRead);
                if (count == -1) {
                    break;
                }
                bytesRead += count;
                offset += count;
                // 更新读取的位置
                position = dataSource.getPosition();
                if (readMonitor != null) {
                    readMonitor.onRead(count);
                }
                // 开始读取
                if (readMonitor != null) {
                    readMonitor.markStart();
                }
            } while (bytesRead != length);
        } catch (DownloadHttpException ignore) {
        } finally {
            if (readMonitor != null) {
                // The monitor is released only when one was obtained, and this also runs when the
                // read fails.
                ReadMonitorManager.INSTANCE.release(this);
            }
        }
        return bytesRead;
    }

    /**
     * Reopens the reader at seekTo, keeping the current endPosition, and reads the new reader's
     * metadata without using the result.
     */
    public final void seek(long seekTo) throws DownloadException {
        this.position = seekTo;
        openDataSource();
        if (dataSource != null) {
            dataSource.getMetadata();
        }
    }

    // 抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static final class Companion {
        public Companion() {
        }

        public /*synthetic*/ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
